/*
 * Nests ToggleHolder, a mutable boolean flag given at construction, read through isEnabled and
 * changed through setEnabled.
 */
package com.quadarix.wrapper;

public class ToggleHolders {

    public static class ToggleHolder {
        private boolean enabled;

        public ToggleHolder(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

}
