/*
 * Opens a dialog for entering the Wi-Fi usage of one date when a usage cell is tapped. The field
 * starts with the value stored under "2" plus the date, formatted as "##.#": 12.34 shows as 12.3,
 * and a missing value as 0. OK hands the field and the tapped view to SaveWifiUsageListener, which
 * reads editorMain, date and preferences from this object. Cancel does nothing.
 */
package com.talvovan.speed.meter.lite;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvovan.speed.meter.go.R;

import java.text.DecimalFormat;

final class UsageEditClickListener implements View.OnClickListener {
   
   final EditorMain editorMain;
   final String date;
   final SharedPreferences preferences;
   
   UsageEditClickListener(EditorMain parent, String date, SharedPreferences sp) {
      this.editorMain = parent;
      this.date = date;
      preferences = sp;
   }
   
   @Override
   public void onClick(View arg0) {
      
      View promptsView = View.inflate(editorMain, R.layout.edit_datausage, null);
      
      ((TextView) promptsView.findViewById(R.id.edit_usage_text))
         .setText("Enter WiFi Data Used On " + date + " in MB");
      
      EditText editText = (EditText) promptsView.findViewById(R.id.edit_usage_editText);
      // The tapped view must be a TextView; it later shows the saved value.
      final TextView textView = (TextView) arg0;
      
      //set value when dialog is opened
      float val = preferences.getFloat("2" + date, 0f);
      
      DecimalFormat df = new DecimalFormat("##.#");
      try {
         editText.setText(df.format(val));
      } catch (Exception e) {
         
      }
      
      new AlertDialog.Builder(editorMain).setView(promptsView)
         .setPositiveButton("OK", new SaveWifiUsageListener(this, editText, textView))
         .setNegativeButton("Cancel", new DialogCancelListener(this)).create()
         .show();
   }
   
}
