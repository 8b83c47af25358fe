package org.welnorel.ffplay;

/**
 * {@code PlayerBase} holds the listeners of a MediaPlayerControl and notifies them.
 */
public abstract class PlayerBase extends PlayerDefaults implements MediaPlayerControl {

    /**
     * Each event has a single listener slot. The setters are final, so subclasses cannot bypass
     * these fields.
     */
    private MediaPlayerControl.OnPreparedListener preparedListener;
    private MediaPlayerControl.OnCompletionListener completionListener;
    private MediaPlayerControl.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayerControl.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayerControl.OnVideoSizeChangedListener videoSizeChangedListener;
    private MediaPlayerControl.OnErrorListener errorListener;
    private MediaPlayerControl.OnInfoListener infoListener;
    private MediaPlayerControl.OnTimedTextListener timedTextListener;
    
    @Override
    public final void setOnCompletionListener(MediaPlayerControl.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public final void setOnPreparedListener(MediaPlayerControl.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public final void setOnBufferingUpdateListener(MediaPlayerControl.OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public final void setOnSeekCompleteListener(MediaPlayerControl.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }
    
    @Override
    public final void setOnVideoSizeChangedListener(MediaPlayerControl.OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public final void setOnErrorListener(MediaPlayerControl.OnErrorListener listener) {
        errorListener = listener;
    }
    
    @Override
    public final void setOnInfoListener(MediaPlayerControl.OnInfoListener listener) {
        infoListener = listener;
    }
    
    @Override
    public final void setOnTimedTextListener(MediaPlayerControl.OnTimedTextListener listener) {
        timedTextListener = listener;
    }

    /**
     * After this call every notify* method does nothing until listeners are set again.
     */
    public void clearListeners() {
        completionListener = null;
        bufferingUpdateListener = null;
        preparedListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        errorListener = null;
        infoListener = null;
        timedTextListener = null;
    }

    /**
     * Overwrites every listener of other, including with nulls, so slots that are empty here
     * become empty there too. Useful when handing playback to another player.
     */
    public void copyListenersTo(MediaPlayerControl other) {
        other.setOnCompletionListener(completionListener);
        other.setOnBufferingUpdateListener(bufferingUpdateListener);
        other.setOnPreparedListener(preparedListener);
        other.setOnSeekCompleteListener(seekCompleteListener);
        other.setOnVideoSizeChangedListener(videoSizeChangedListener);
        other.setOnErrorListener(errorListener);
        other.setOnInfoListener(infoListener);
        other.setOnTimedTextListener(timedTextListener);
    }

    /**
     * Calls {@link MediaPlayerControl.OnCompletionListener#onCompletion(MediaPlayerControl)}
     */
    protected final void notifyCompletion() {
        if (this.completionListener != null) {
            this.completionListener.onCompletion(this);
        }
    }

    /**
     * Calls {@link MediaPlayerControl.OnPreparedListener#onPrepared(MediaPlayerControl)}
     */
    protected final void notifyPrepared() {
        if (this.preparedListener != null) {
            this.preparedListener.onPrepared(this);
        }
    }

    /**
     * Calls {@link MediaPlayerControl.OnBufferingUpdateListener#onBufferingUpdate(MediaPlayerControl, int)}
     *
     * @param percent to the callback
     */
    protected final void notifyBufferingUpdate(int percent) {
        if (this.bufferingUpdateListener != null) {
            this.bufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    /**
     * Calls {@link MediaPlayerControl.OnSeekCompleteListener#onSeekComplete(MediaPlayerControl)}
     */
    protected final void notifySeekComplete() {
        if (this.seekCompleteListener != null) {
            this.seekCompleteListener.onSeekComplete(this);
        }
    }

    /**
     * Calls {@link MediaPlayerControl.OnVideoSizeChangedListener#onVideoSizeChanged(MediaPlayerControl, int, int, int, int)}
     *
     * @param width   to the callback
     * @param height  to the callback
     * @param videoSarNum to the callback
     * @param videoSarDen to the callback
     */
    protected final void notifyVideoSizeChanged(int width, int height, int videoSarNum, int videoSarDen) {
        if (this.videoSizeChangedListener != null) {
            this.videoSizeChangedListener.onVideoSizeChanged(this, width, height, videoSarNum, videoSarDen);
        }
    }

    /**
     * Calls {@link MediaPlayerControl.OnTimedTextListener#onTimedText(MediaPlayerControl, String)}
     * @param text to the callback
     */
    protected final void notifyTimedText(String text) {
        if (this.timedTextListener != null) {
            this.timedTextListener.onTimedText(this, text);
        }
    }

    /**
     * Calls {@link MediaPlayerControl.OnErrorListener#onError(MediaPlayerControl, int, int)}
     *
     * @param what  to the callback
     * @param extra to the callback
     * @return a boolean indicating whether the error was handled
     */
    protected final boolean notifyError(int what, int extra) {
        // Returns false when no listener is set, so callers cannot tell "unhandled" from "no
        // listener".
        boolean handled = false;
        if (this.errorListener != null) {
            handled = this.errorListener.onError(this, what, extra);
        }
        return handled;
    }

    /**
     * Calls {@link MediaPlayerControl.OnInfoListener#onInfo(MediaPlayerControl, int, int)}
     *
     * @param what  to the callback
     * @param extra to the callback
     * @return a boolean indicating whether the info was handled
     */
    protected final boolean notifyInfo(int what, int extra) {
        // Same rule as notifyError: with no listener the result is false.
        boolean handled = false;
        if (this.infoListener != null) {
            handled = this.infoListener.onInfo(this, what, extra);
        }
        return handled;
    }

};
