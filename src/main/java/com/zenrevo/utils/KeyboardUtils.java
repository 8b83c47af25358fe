/*
 * Opens the soft keyboard for a given view, and closes it for the activity's focused view, both
 * through the activity's InputMethodManager.
 */
package com.zenrevo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    public static void showSoftInput(Activity activity, View view) {
        // The input method shows the keyboard for the focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Closes the soft keyboard of the activity's focused view; does nothing without one.
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            // Flags 0 puts no HIDE_IMPLICIT_ONLY or HIDE_NOT_ALWAYS limit on the hide.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
