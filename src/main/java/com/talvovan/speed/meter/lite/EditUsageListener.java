package com.talvovan.speed.meter.lite;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvovan.speed.meter.go.R;

import java.text.DecimalFormat;

/**
 * Opens a dialog to edit the stored mobile usage for one month, kept under the key "1" +
 * monthLabel.
 */
final class EditUsageListener implements View.OnClickListener {
    final EditorMain editorMain;

    final String monthLabel;
    final SharedPreferences preferences;

    EditUsageListener(EditorMain editorMain, String monthLabel, SharedPreferences preferences) {
        this.editorMain = editorMain;
        this.monthLabel = monthLabel;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View view) {
        final View mainLayout = View.inflate(editorMain, R.layout.edit_datausage,
                null);
        TextView tv = (TextView) mainLayout
                .findViewById(R.id.edit_usage_text);
        tv.setText("Enter Mobile Data Used On "+monthLabel+" in MB");
        EditText editText = (EditText) mainLayout
                .findViewById(R.id.edit_usage_editText);
        final TextView textView = (TextView) view;
        float totalData = preferences.getFloat("1"+monthLabel, 0)
                ;
        // Pre-fills with at most one decimal, e.g. 1234.56 shows "1234.6". If formatting fails,
        // the field stays empty.
        DecimalFormat twoDecimalFormat = new DecimalFormat("##.#");
        double actual = totalData;
        try {
            String str = twoDecimalFormat.format(actual);
            editText.setText(str);
        } catch (Exception ignored) {

        }
        // The OK handler receives the edit field and the tapped view; Cancel does nothing here.
        new AlertDialog.Builder(editorMain).setView(mainLayout).setPositiveButton("OK", new SaveMobileUsageListener(this, editText, textView))
                .setNegativeButton("Cancel", new DialogNoopListener(this))
                .create().show();
    }
}
