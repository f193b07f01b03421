/*
 * Handles a pick in the unit dialog. Item 0 stores "Use_bits" as true and item 1 stores it as
 * false; each shows the matching label and sets SpeedMeterService.useBits, so the running service
 * switches at once.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;
import android.widget.TextView;

final class UnitClickListener implements DialogInterface.OnClickListener {
    final Preferences preferences;
    final TextView unitView;
    final CharSequence[] unitLabels;

    UnitClickListener(Preferences preferences, TextView unitView, CharSequence[] unitLabels) {
        this.preferences = preferences;
        this.unitView = unitView;
        this.unitLabels = unitLabels;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if(which == 0) {
            this.preferences.prefs.edit().putBoolean("Use_bits", true).apply();
            this.unitView.setText(this.unitLabels[0]);
            SpeedMeterService.useBits = true;
        }else if(which == 1) {
            this.preferences.prefs.edit().putBoolean("Use_bits", false).apply();
            this.unitView.setText(this.unitLabels[1]);
            SpeedMeterService.useBits = false;
        }

        // This runs for any position, so a position other than 0 or 1 changes no unit but still
        // sets the refresh value and closes the dialog.
        SpeedMeterService.notifyRefreshValue=65;

        dialog.dismiss();
    }
}
