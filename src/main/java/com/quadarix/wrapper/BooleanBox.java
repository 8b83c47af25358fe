/*
 * Mutable holder for one boolean flag, set at construction and changed through setEnabled.
 */
package com.quadarix.wrapper;

public class BooleanBox {
    private boolean enabled;

    public BooleanBox(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
