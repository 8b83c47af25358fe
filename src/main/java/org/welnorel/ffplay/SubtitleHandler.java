/*
 * One shared instance, made lazily under the class lock, passes each subtitle call straight to
 * EventDispatcher.broadcastSubtitle with its mode and text unchanged.
 */
package org.welnorel.ffplay;

/**
 * Receives subtitle text from the native player and hands it to the event handlers as
 * LibFfplay.MSG_TIMED_TEXT. The native library (not in the tree) names the method it calls.
 */
public class SubtitleHandler {
    private static SubtitleHandler instance = null;

    private SubtitleHandler() {
    }

    public static synchronized SubtitleHandler getInstance() {
        // The synchronized getter keeps two first callers from making two instances.
        if (instance == null) {
            instance = new SubtitleHandler();
        }
        return instance;
    }

    /**
     * mode is read as arg1 of MSG_TIMED_TEXT: 1 for ASS text, 0 for plain text, -1 to clear.
     */
    public void onSubtitle(int mode, String text) {
        EventDispatcher.getInstance().broadcastSubtitle(mode, text);
    }
}
