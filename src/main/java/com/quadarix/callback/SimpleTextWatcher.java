/*
 * Adapter that lets a listener handle text changes through a single string method and leaves the
 * before and after hooks empty.
 */
package com.quadarix.callback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that hands each change to onTextChanged as the whole current text.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs once per edit, while the change is applied and before afterTextChanged.
        onTextChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public abstract void onTextChanged(String text);
}
