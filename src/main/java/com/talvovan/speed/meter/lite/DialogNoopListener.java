/*
 * Dialog click handler that does nothing; it keeps an EditUsageListener reference, and a click
 * changes no stored value.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;

// empty click listener
final class DialogNoopListener implements DialogInterface.OnClickListener {
   final EditUsageListener activity;
   
   DialogNoopListener(EditUsageListener activity) {
      this.activity = activity;
   }
   
   @Override
   public void onClick(final DialogInterface dialog, final int which) {
   
   }
}
