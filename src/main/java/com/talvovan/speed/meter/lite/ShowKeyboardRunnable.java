package com.talvovan.speed.meter.lite;

import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {
    final FocusShowKeyboardListener listener;

    ShowKeyboardRunnable(FocusShowKeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Flag 1 is SHOW_IMPLICIT. The cast assumes the input method service is returned.
     */
    public final void run() {
        ((InputMethodManager)this.listener.preferences.getSystemService("input_method")).showSoftInput(this.listener.editText, 1);
    }
}
