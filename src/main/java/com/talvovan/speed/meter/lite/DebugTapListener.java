/*
 * Counts taps on a button whose text holds an integer, and opens InterfaceDebug once the count
 * reaches 10, using the Preferences instance as the launching context.
 */
package com.talvovan.speed.meter.lite;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

final class DebugTapListener implements View.OnClickListener {
    final Preferences preferences;

    final Button tapCounter;

    DebugTapListener(Preferences preferences, Button tapCounter) {
        this.preferences = preferences;
        this.tapCounter = tapCounter;
    }

    @Override
    public final void onClick(View view) {
        // The check comes before the increment, so with text "10" this tap opens the screen and
        // then shows "11"; non-numeric text makes parseInt throw.
        if (Integer.parseInt(tapCounter.getText().toString()) >= 10) {
            preferences.startActivity(new Intent(
                    preferences, InterfaceDebug.class));
        }
        tapCounter.setText(""
                + (Integer.parseInt(tapCounter.getText().toString()) + 1));
    }
}
