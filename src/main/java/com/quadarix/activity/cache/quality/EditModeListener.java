/*
 * Single-method callback that takes the edit state as a boolean named isEdit.
 */
package com.quadarix.activity.cache.quality;

public interface EditModeListener {
    void onEditModeChanged(boolean isEdit);
}
