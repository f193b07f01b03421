/*
 * Negative-button handler for the Wi-Fi usage dialog that performs no action, so Cancel only
 * closes the dialog and nothing stored changes.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;

// empty click listener for negative button
final class DialogCancelListener implements DialogInterface.OnClickListener {
   final UsageEditClickListener parent;

   DialogCancelListener(UsageEditClickListener parent) {
      this.parent = parent;
   }

   @Override
   public void onClick(final DialogInterface dialog, final int which) {
      // cancel
   }
}
