/*
 * Handles a pick in the language list dialog. The values and labels arrays are parallel: the
 * clicked position selects both the stored "language" code and the label shown in the summary.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

final class LanguageClickListener implements DialogInterface.OnClickListener {
    final Preferences preferences;
    final String[] values;
    final TextView summaryView;
    final String[] labels;

    LanguageClickListener(Preferences preferences, String[] values, TextView summaryView, String[] labels) {
        this.preferences = preferences;
        this.values = values;
        this.summaryView = summaryView;
        this.labels = labels;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // which indexes both arrays, so they must have the same length and order. A position past
        // the end of either array throws here.
        this.preferences.prefs.edit().putString("language", this.values[which]).apply();
        this.summaryView.setText(this.labels[which]);
        // Stops the service, then relaunches Main with FLAG_ACTIVITY_CLEAR_TASK, and the
        // FLAG_ACTIVITY_NEW_TASK it needs, so screens rebuild with the new language.
        this.preferences.context.stopService(new Intent(this.preferences.context, SpeedMeterService.class));
        Intent intent = new Intent(this.preferences.getApplicationContext(), Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.preferences.startActivity(intent);
        // The dialog is dismissed last, after the new Main task has been requested.
        dialog.dismiss();
    }
}
