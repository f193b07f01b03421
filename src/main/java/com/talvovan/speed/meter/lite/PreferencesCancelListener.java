/*
 * Button handler for dialogs opened from Preferences that cancels the dialog, running any cancel
 * listener as it closes.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;

final class PreferencesCancelListener implements DialogInterface.OnClickListener {
    final Preferences preferences;

    PreferencesCancelListener(Preferences preferences) {
        this.preferences = preferences;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
