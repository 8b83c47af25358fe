/*
 * Callback with one method for each outcome of a user action.
 */
package com.quadarix.callback;

/**
 * Outcome of an action the user asked for: confirmed when it was done, cancelled when it was not.
 */
public interface ActionCallback {
    void onConfirm();

    void onCancel();
}
