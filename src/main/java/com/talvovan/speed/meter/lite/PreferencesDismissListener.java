/*
 * Button handler for dialogs opened from Preferences that dismisses the dialog, closing it without
 * invoking a cancel listener.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;

final class PreferencesDismissListener implements DialogInterface.OnClickListener {
    final Preferences preferences;

    PreferencesDismissListener(Preferences preferences) {
        this.preferences = preferences;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
