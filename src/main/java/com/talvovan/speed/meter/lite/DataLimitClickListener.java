/*
 * Handles the confirm button of the data-limit dialog. It parses the typed number as an int and
 * stores it under "limit", then shows the stored value in the summary row. It then copies that
 * value into the static SpeedMeterService.dataLimit, so the running service reads the new limit
 * without a restart.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.talvovan.speed.meter.go.R;

final class DataLimitClickListener implements DialogInterface.OnClickListener {
    final Preferences preferences;
    final EditText limitEditText;
    final TextView summaryView;

    DataLimitClickListener(Preferences preferences, EditText limitEditText, TextView summaryView) {
        this.preferences = preferences;
        this.limitEditText = limitEditText;
        this.summaryView = summaryView;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Text that is not a whole number, such as empty input or "1.5", throws here and is
            // ignored. The old limit stays stored and is what the summary shows below.
            this.preferences.prefs.edit().putInt("limit", Integer.parseInt(this.limitEditText.getText().toString())).apply();
        } catch (NumberFormatException ex) {
        }

        this.summaryView.setText(this.preferences.resources.getString(R.string.data_usage_limit_summary) + " " + this.preferences.prefs.getInt("limit", 0) + " " + this.preferences.resources.getString(R.string.MB));
        this.preferences.onCreate(null);
        SpeedMeterService.dataLimit = this.preferences.prefs.getInt("limit", 0);
        if(SpeedMeterService.dataLimit == 0) {
            SpeedMeterService.signalText = "";
        }
        SpeedMeterService.notifyRefreshValue=65;

    }
}
