/*
 * Runs on the UI thread after FocusShowKeyboardListener posts it. It gets the input method manager
 * from the Preferences activity and asks it to show the soft keyboard for the listener's edit
 * text. SHOW_IMPLICIT marks the request as not an explicit user demand.
 */
package com.talvovan.speed.meter.lite;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {
    final FocusShowKeyboardListener listener;

    ShowKeyboardRunnable(FocusShowKeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * The cast assumes the input method service is returned.
     */
    public final void run() {
        ((InputMethodManager)this.listener.preferences.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.listener.editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
