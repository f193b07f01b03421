package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

final class SaveWifiUsageListener implements DialogInterface.OnClickListener {
   final EditText editText;
   final TextView textView;
   final UsageEditClickListener parent;

   SaveWifiUsageListener(UsageEditClickListener parent, EditText editText, TextView txtView) {
      this.parent = parent;
      this.editText = editText;
      this.textView = txtView;
   }

   /**
    * Invalid numbers return early, so the old value stays stored and the view is not updated.
    */
   @Override
   public void onClick(final DialogInterface dialog, final int which) {
      Float val;
      try {
         val = Float.parseFloat(editText.getText().toString());
      } catch (NumberFormatException e) {
         // not a number, keep the stored value
         return;
      }
      // Serves the Wi-Fi cell (UsageEditClickListener), so the value goes under "2". Unlike the
      // mobile save, no refresh broadcast is sent; only the clicked view changes.
      parent.preferences.edit().putFloat("2" + parent.date, val).apply();

      textView.setText(parent.editorMain.formatUsage(val));
   }
}
