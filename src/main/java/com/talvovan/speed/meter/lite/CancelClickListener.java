/*
 * Dialog button handler that cancels the dialog it was clicked in, so any cancel listener on that
 * dialog runs before it closes.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final Main mainActivity;

    CancelClickListener(Main main) {
        this.mainActivity = main;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
