package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;

/**
 * Sends the feedback mail from the About dialog: sendFeedbackEmail with an empty message.
 */
final class SendFeedbackClickListener implements DialogInterface.OnClickListener {
    final Preferences preferences;

    SendFeedbackClickListener(Preferences preferences) {
        this.preferences = preferences;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Preferences.sendFeedbackEmail(this.preferences.context, "");
    }
}
