/*
 * Handles a pick in the starting-day list and stores which+1 under "startingDay", so the first
 * item means day 1. It updates the summary row, then sends DATE_CHANGED_ACTION straight to
 * PermanentBroadcast in this package before closing the dialog.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.talvovan.speed.meter.go.R;

final class StartingDayClickListener implements DialogInterface.OnClickListener {
    final Preferences preferences;
    final TextView summaryView;

    StartingDayClickListener(Preferences preferences, TextView summaryView) {
        this.preferences = preferences;
        this.summaryView = summaryView;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String summary = this.preferences.resources.getString(R.string.starting_day_of_month_summary);
        this.preferences.prefs.edit().putInt("startingDay", which + 1).apply();
        // The value is read back from prefs; apply() has already updated the in-memory copy, so
        // this shows the new day.
        this.summaryView.setText(summary + " " + this.preferences.prefs.getInt("startingDay", 1));
        Intent intent = new Intent(this.preferences.getApplicationContext(), PermanentBroadcast.class);
        intent.setAction(PermanentBroadcast.DATE_CHANGED_ACTION);
        // The explicit class and package target only this app's receiver.
        intent.setPackage(this.preferences.getPackageName());
        this.preferences.sendBroadcast(intent);
        dialog.dismiss();
    }
}
