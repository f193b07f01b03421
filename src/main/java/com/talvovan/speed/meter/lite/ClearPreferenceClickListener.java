package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;

/**
 * Clears no preference. It only calls sendFeedbackEmail with an empty string.
 */
final class ClearPreferenceClickListener implements DialogInterface.OnClickListener {
    final Preferences preferences;

    ClearPreferenceClickListener(Preferences preferences) {
        this.preferences = preferences;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Preferences.sendFeedbackEmail(this.preferences.context, "");
    }
}
