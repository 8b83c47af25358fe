package org.welnorel.ffplay;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Media player control interface.
 */
public interface MediaPlayerControl {
    /**
     * Each listener slot holds one callback. Setting a new one replaces the old one, and null
     * removes it.
     */
    interface OnPreparedListener {
        /**
         * Called when the media file is ready for playback.
         *
         * @param mp the MediaPlayer that is ready for playback
         */
        void onPrepared(MediaPlayerControl mp);
    }

    interface OnCompletionListener {
        /**
         * Called when the end of a media source has been reached
         * during playback.
         *
         * @param mp the MediaPlayer that has reached the end of the file
         */
        void onCompletion(MediaPlayerControl mp);
    }

    /**
     * Interface definition of a callback to be invoked indicating
     * buffering status of a media resource being streamed over the network.
     */
    interface OnBufferingUpdateListener {
        /**
         * Called to update status in buffering a media stream.
         *
         * @param mp      the MediaPlayer the update pertains to
         * @param percent the percentage (0-100) of the content
         *                that has been buffered thus far
         */
        void onBufferingUpdate(MediaPlayerControl mp, int percent);
    }

    interface OnSeekCompleteListener {
        /**
         * Called when a seek operation has been completed.
         *
         * @param mp the MediaPlayer that issued the seek operation
         */
        void onSeekComplete(MediaPlayerControl mp);
    }

    /**
     * An empty text means any subtitle on screen should be cleared.
     */
    interface OnTimedTextListener {
        /**
         * Called to indicate an avaliable timed text
         *
         * @param mp    the MediaPlayer associated with this callback
         * @param text  the timed text to be displayed
         */
        public void onTimedText(MediaPlayerControl mp, String text);
    }

    /**
     * Interface definition of a callback to be invoked when the video size is
     * first known or updated
     */
    interface OnVideoSizeChangedListener {
        /**
         * Called to indicate the video size
         *
         * @param mp      the MediaPlayer associated with this callback
         * @param width   the width of the video
         * @param height  the height of the video
         */
        void onVideoSizeChanged(MediaPlayerControl mp, int width, int height, int videoSarNum, int videoSarDen);
    }

    /**
     * Interface definition of a callback to be invoked when a media source
     * exception occurs during asynchronous operations.
     */
    interface OnErrorListener {
        /**
         * Return true if the error was handled. The value goes back to whoever raised it.
         */
        boolean onError(MediaPlayerControl mp, int what, int extra);
    }

    /**
     * Interface definition of a callback to be invoked to communicate some
     * info.
     */
    interface OnInfoListener {
        boolean onInfo(MediaPlayerControl mp, int what, int extra);
    }

    public static final int STATUS_ONE = 1;

    public static final int STATUS_TWO = 2;
    public static final int STATUS_THREE = 3;

    /**
     * These info, error and timeout codes use the same values as the matching
     * android.media.MediaPlayer constants. INFO_VIDEO_TRACK_LAGGING is also kept out of the
     * LibFfplay log.
     */
    public static final int INFO_VIDEO_TRACK_LAGGING = 700;

    public static final int INFO_BUFFERING_START = 701;

    public static final int INFO_BUFFERING_END = 702;

    public static final int ERROR_BAD_INTERLEAVING = 800;

    public static final int ERROR_NOT_SEEKABLE = 801;

    public static final int INFO_METADATA_UPDATE = 802;

    public static final int INFO_900 = 900;

    public static final int FLAG_ONE = 1;

    public static final int ERROR_SERVER_DIED = 100;

    public static final int ERROR_200 = 200;

    public static final int ERROR_IO = -1004;

    public static final int ERROR_MALFORMED = -1007;

    public static final int ERROR_UNSUPPORTED = -1010;

    public static final int ERROR_TIMED_OUT = -110;

    public void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    public void setOnPreparedListener(OnPreparedListener listener);
    public void setOnCompletionListener(OnCompletionListener listener);
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener);
    public void setOnTimedTextListener(OnTimedTextListener listener);
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
    public void setOnErrorListener(OnErrorListener listener);
    public void setOnInfoListener(OnInfoListener listener);

    public void setDisplay(SurfaceHolder sh);
    @TargetApi(14) public void setSurface(Surface surface);

    public void prepareAsync() throws IllegalStateException;
    public void start() throws IllegalStateException;
    public void stop() throws IllegalStateException;
    public void pause() throws IllegalStateException;
    public void setScreenOnWhilePlaying2(boolean screenOn);
    public int getVideoWidth();
    public int getVideoHeight();
    public int getVideoSarNum();
    public int getVideoSarDen();
    public boolean isPlaying();
    /**
     * msec is a position in milliseconds from the start of the media.
     */
    public void seekTo(long msec) throws IllegalStateException;
    public long getCurrentPosition();
    public long getDuration();
    public void release();
    public void reset();
    public void setAudioStreamType(int streamtype);
    public void setLooping(boolean looping);
    public boolean isSeekable();
    public void setCacheEnabled(boolean enable);
    public void setVolume(float leftVolume, float rightVolume);
    public String getDataSource();
    
    @Deprecated
    public void setWakeMode(Context context, int mode);
};
