/*
 * Saves a mobile usage value typed into the dialog for one date, then asks the app's receiver to
 * refresh. On OK the text is parsed as a float. Any unparsable text, including an empty field,
 * ends the handler with nothing stored and no broadcast.
 */
package com.talvovan.speed.meter.lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

final class SaveMobileUsageListener implements DialogInterface.OnClickListener {
   final EditText editText;
   final TextView textView;
   final EditUsageListener activity;
   
   SaveMobileUsageListener(EditUsageListener activity, EditText editText, TextView txtView) {
      this.activity = activity;
      this.editText = editText;
      this.textView = txtView;
   }
   
   @Override
   public void onClick(final DialogInterface dialog, final int which) {
      Float val;
      try {
         val = Float.parseFloat(editText.getText().toString());
      } catch (NumberFormatException e) {
         // not a number, keep the stored value
         return;
      }
      // Serves the mobile cell (EditUsageListener): mobile usage is stored under "1" plus the date.
      activity.preferences.edit().putFloat("1" + activity.date, val).apply();
      // The tapped cell shows the new value through EditorMain.formatUsage right away.
      textView.setText(activity.editorMain.formatUsage(val));
      // An explicit broadcast of DATE_CHANGED_ACTION to PermanentBroadcast, restricted to this
      // package, so only this app's receiver gets it.
      Intent refreshIntent = new Intent(activity.editorMain.getApplicationContext(), PermanentBroadcast.class);
      refreshIntent.setAction(PermanentBroadcast.DATE_CHANGED_ACTION);
      refreshIntent.setPackage(activity.editorMain.getPackageName());
      activity.editorMain.sendBroadcast(refreshIntent);
   }
}
