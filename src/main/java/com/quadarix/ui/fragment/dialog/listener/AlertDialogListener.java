/*
 * Callbacks for the positive and negative buttons of an alert dialog.
 */
package com.quadarix.ui.fragment.dialog.listener;

public interface AlertDialogListener {
    void onPositiveClick();
    void onNegativeClick();
}
