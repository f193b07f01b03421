/*
 * Dialog button handler that only dismisses its dialog; dismiss() closes it without running a
 * cancel listener.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final Main mainActivity;

    DismissClickListener(Main main) {
        this.mainActivity = main;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
