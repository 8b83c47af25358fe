/*
 * Mutable holder for a single boolean flag, given at construction and changed through setEnabled.
 */
package com.quadarix.wrapper;

public class BooleanHolder {

    private boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
