/*
 * Callback contract that hands an Android Message to whatever implements handle.
 */
package com.belravex.agent;

import android.os.Message;

public interface MessageHandler {
    void handle(Message msg);
}
