/*
 * Shows an edit dialog for one day's stored mobile usage, filled in with the current value, when
 * clicked. On OK it hands the EditText and the clicked TextView to SaveMobileUsageListener.
 */
package com.talvovan.speed.meter.lite;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvovan.speed.meter.go.R;

import java.text.DecimalFormat;

/**
 * Opens a dialog to edit the stored mobile usage for one day, kept under the key "1" +
 * date.
 */
final class EditUsageListener implements View.OnClickListener {
    final EditorMain editorMain;

    final String date;
    final SharedPreferences preferences;

    EditUsageListener(EditorMain editorMain, String date, SharedPreferences preferences) {
        this.editorMain = editorMain;
        this.date = date;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View view) {
        final View mainLayout = View.inflate(editorMain, R.layout.edit_datausage,
                null);
        TextView tv = (TextView) mainLayout
                .findViewById(R.id.edit_usage_text);
        tv.setText("Enter Mobile Data Used On "+date+" in MB");
        EditText editText = (EditText) mainLayout
                .findViewById(R.id.edit_usage_editText);
        // The clicked view must be a TextView or this cast throws; it goes to the save listener
        // together with the EditText.
        final TextView textView = (TextView) view;
        // A day with no stored entry reads as 0 and appears as "0".
        float totalData = preferences.getFloat("1"+date, 0);
        // Shows at most one decimal place with no grouping: 12.34 appears as "12.3" and 7.0 as
        // "7".
        DecimalFormat oneDecimalFormat = new DecimalFormat("##.#");
        try {
            editText.setText(oneDecimalFormat.format(totalData));
        } catch (Exception ignored) {

        }
        // OK goes to SaveMobileUsageListener and Cancel to DialogNoopListener, with the EditorMain
        // activity as the dialog's context.
        new AlertDialog.Builder(editorMain).setView(mainLayout).setPositiveButton("OK", new SaveMobileUsageListener(this, editText, textView))
                .setNegativeButton("Cancel", new DialogNoopListener(this))
                .create().show();
    }
}
