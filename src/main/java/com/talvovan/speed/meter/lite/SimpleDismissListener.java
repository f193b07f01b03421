/*
 * Another Preferences dialog button handler that only dismisses its dialog, so no cancel listener
 * is run.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;

final class SimpleDismissListener implements DialogInterface.OnClickListener {
    final Preferences preferences;

    SimpleDismissListener(Preferences preferences) {
        this.preferences = preferences;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
