/*
 * Turns a millisecond count into a clock string for player time labels.
 */
package com.quadarix.base.player.format;

import java.util.Locale;

public class TimeFormatter {
    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String format(int ms) {
        // Negative input counts as zero and partial seconds are dropped: 3,725,999 ms gives 3725
        // s, which formats as "1:02:05".
        int totalSeconds = Math.max(ms, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
