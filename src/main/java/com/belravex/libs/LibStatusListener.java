/*
 * Receives LibLoader status codes together with a progress value and one extra parameter.
 */
package com.belravex.libs;

public interface LibStatusListener {
    void onLibEvent(int status, int progress, int param2);
}
