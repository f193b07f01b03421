/*
 * Dialog button handler whose onClick is empty, so a click runs no code of its own.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    final Preferences preferences;

    NoOpClickListener(Preferences preferences) {
        this.preferences = preferences;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
