/*
 * Watches focus changes and posts a ShowKeyboardRunnable to the edit text's queue, so the keyboard
 * request runs after the current event. It fires on losing focus as well as gaining it, because
 * hasFocus is not checked.
 */
package com.talvovan.speed.meter.lite;

import android.view.View;
import android.widget.EditText;

final class FocusShowKeyboardListener implements View.OnFocusChangeListener {
    final Preferences preferences;
    final EditText editText;

    FocusShowKeyboardListener(Preferences preferences, EditText editText) {
        this.preferences = preferences;
        this.editText = editText;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        this.editText.post(new ShowKeyboardRunnable(this));
    }
}
