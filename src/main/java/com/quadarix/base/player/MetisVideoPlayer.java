/*
 * Wraps one Android MediaPlayer for video playback and tracks two states: the state the player is
 * actually in, and the target state callers last asked for. Start, pause and seek calls made
 * before the media is ready are applied once it is. load stores the URL and prepares
 * asynchronously, preferring a file at the cache path when one exists. The prepared and
 * seek-complete callbacks then replay the target state and any pending seek. The MediaPlayer is
 * created lazily by initPlayer, shared by every method and callback, and torn down by release,
 * including after a playback error.
 */
package com.quadarix.base.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.quadarix.base.player.cache.VideoCache;
import com.zenrevo.utils.AppContext;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;

public class MetisVideoPlayer implements PlayerControl {
    /**
     * Last percentage reported by the buffering callback; reset sets it back to zero.
     */
    private int bufferPercent;
    private View view;
    private PlayerListener listener;
    private MediaPlayer mediaPlayer;
    /**
     * Position in milliseconds requested before the player was ready; zero means no seek is
     * pending, so a request to seek to 0 is never deferred.
     */
    private int pendingSeek;
    private String dataSource;
    private int videoHeight;
    private int videoWidth;
    private boolean looping = false;
    /**
     * state is what the MediaPlayer is actually in; targetState is what callers last asked for,
     * and the prepared and seek-complete callbacks replay it.
     */
    private State state = State.IDLE;
    private State targetState = State.IDLE;

    // 播放器初始化
    private void initPlayer() {
        // The listener fields below are already set when this runs, because field initialisers run
        // at construction before any method can be called.
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(3);
            this.mediaPlayer.setOnPreparedListener(this.preparedListener);
            this.mediaPlayer.setOnSeekCompleteListener(this.seekCompleteListener);
            this.mediaPlayer.setOnInfoListener(this.infoListener);
            this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener);
            this.mediaPlayer.setOnCompletionListener(this.completionListener);
            this.mediaPlayer.setOnErrorListener(this.errorListener);
            this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingListener);
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            this.mediaPlayer.setWakeMode(AppContext.getContext(), 26);
            this.setLooping(this.looping);
        }
    }

    // (1) 播放完成
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            state = State.PLAYBACK_COMPLETED;
            targetState = State.PLAYBACK_COMPLETED;
            if (listener != null) {
                listener.onCompletion();
            }
        }
    };
    // (2) 缓冲监控
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };
    // (3) 播放器出错
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Timber.d("error: " + what + ", " + extra);
            state = State.ERROR;
            targetState = State.ERROR;
            if (listener != null)
                listener.onError(what, extra);
            // Returning true marks the error as handled, so MediaPlayer does not also fire the
            // completion callback. release() then sets state and targetState to IDLE, so after an
            // error the player reads as IDLE rather than ERROR. isUrlLoaded is then false, so the
            // next load prepares again.
            release();
            return true;
        }
    };
    // (4) 开始缓冲或者缓冲结束
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Only buffering start and end are forwarded; every other info code is ignored.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (listener != null) {
                        listener.onBufferingStart();
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (listener != null) {
                        listener.onBufferingEnd();
                    }
                    break;
            }
            return false;
        }
    };
    // (5) Seek完成
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            state = State.PREPARED;// 把状态 设置成已准备 表明可以开始播放
            // A seek made during playback leaves state at PREPARED until start() sets it back to
            // PLAYING.
            if (targetState == State.PLAYING) {
                start();
            } else if (targetState == State.PAUSED) {
                pause();
            }
        }
    };
    // (6) 播放器就绪
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Setting PREPARED first makes isInPlaybackState true, so the seekTo, start and pause
            // below act on the player instead of being deferred again.
            state = State.PREPARED;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // start() may run right after this seek is issued; when the seek completes, its
            // callback calls start() again.
            if (pendingSeek != 0) {
                seekTo(pendingSeek);
            }
            if (videoWidth != 0 && videoHeight != 0) {
                Timber.d("video size: " + videoWidth + ", " + videoHeight + " " + targetState);
            }
            if (targetState == State.PLAYING) {
                start();// 如果状态是正要播放 则调用start() 开始播放内容
            } else if (targetState == State.PAUSED) {
                pause();// 暂停状态
            }
            if (listener != null) {
                listener.onPrepared();
            }
        }
    };
    // (7) 视频尺寸改变
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                Timber.d("video size: " + videoWidth + ", " + videoHeight);
            }
            if (listener != null) {
                listener.onVideoSizeChanged(videoWidth, videoHeight);
            }
        }
    };

    // 检查播放器状态
    private boolean isPlayerValid() {
        // Unlike isInPlaybackState, this accepts a player that is still PREPARING, which lets load
        // skip a URL that is already loading.
        return this.mediaPlayer != null && this.state != State.ERROR && this.state != State.IDLE;
    }

    // 初始化播放器
    private void prepare(Context context) {
        // When a MediaPlayer already exists, reset clears targetState and pendingSeek. So start
        // and seekTo take effect on prepare only if they are called after load.
        this.reset();// 重置播放器
        this.initPlayer();
        try {
            String localCache = VideoCache.getCachePath(this.dataSource);
            File file = new File(localCache);
            // A file found at the cache path is played locally; otherwise the data source string
            // is handed to the player directly.
            if (file.exists()) {
                this.mediaPlayer.setDataSource(context, Uri.parse(file.getAbsolutePath()));
            } else {
                this.mediaPlayer.setDataSource(this.dataSource);
            }
            // prepareAsync returns at once; preparedListener finishes the setup when the media is
            // ready.
            this.mediaPlayer.prepareAsync();
            this.state = State.PREPARING;
        } catch (IOException e) {
            Timber.e("Unable to open content: %s", this.dataSource);
            this.state = State.ERROR;
            this.targetState = State.ERROR;
        } catch (IllegalArgumentException e) {
            Timber.e("Unable to open content: %s \r\n %s", this.dataSource, e.toString());
            this.state = State.ERROR;
            this.targetState = State.ERROR;
        }
    }

    // 获取当前播放数据内容的宽度
    public int getVideoWidth() {
        return this.videoWidth;
    }

    // 获取当前播放数据内容的高度
    public int getVideoHeight() {
        return this.videoHeight;
    }

    // 播放url是否已经在Player
    public boolean isUrlLoaded(String url) {
        return this.isPlayerValid() && url != null && url.equals(this.dataSource);
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    // 解除显示界面
    public void detachSurface() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setDisplay((SurfaceHolder) null);
        }
        this.view = null;
    }

    // 按偏移量快进或快退，仅在播放中生效
    public void seekBy(int offset) {
        if (this.mediaPlayer != null && this.state == State.PLAYING) {
            // Example: at 5000 ms an offset of -8000 gives -3000, which is clamped to 0. At 58000
            // ms in a 60000 ms clip, an offset of 5000 gives 63000, which is clamped to 60000.
            int position = this.mediaPlayer.getCurrentPosition() + offset;
            if (position < 0) {
                position = 0;
            }
            if (position > this.mediaPlayer.getDuration()) {
                position = this.mediaPlayer.getDuration();
            }
            if (this.state == State.PLAYING) {
                this.mediaPlayer.seekTo(position);
            }
        }
    }

    @Override
    public int getBufferPercentage() {
        return this.mediaPlayer != null ? this.bufferPercent : 0;
    }

    @Override
    public int getCurrentPosition() {
        return this.isInPlaybackState() ? this.mediaPlayer.getCurrentPosition() : 0;
    }

    public View getView() {
        return this.view;
    }

    @Override
    public int getDuration() {
        // Before preparation this returns -1 rather than 0, so an unknown duration stays distinct
        // from a real one.
        return this.isInPlaybackState() ? this.mediaPlayer.getDuration() : -1;
    }

    // 播放url是否已经准备就绪
    public boolean isUrlReady(String url) {
        // Unlike isUrlLoaded, this is false while the URL is still preparing.
        return this.isInPlaybackState() && url != null && url.equals(this.dataSource);
    }

    // 已准备完成，可以播放、暂停或seek
    public boolean isInPlaybackState() {
        return this.mediaPlayer != null && this.state != State.ERROR && this.state != State.IDLE
                && this.state != State.PREPARING;
    }

    @Override
    public boolean isLooping() {
        return this.looping;
    }

    @Override
    public boolean isPlaying() {
        return this.isInPlaybackState() && this.mediaPlayer.isPlaying();
    }

    @Override
    public void setLooping(boolean looping) {
    }

    @Override
    public void pause() {
        // Only a player that is actually playing is paused. targetState is set regardless, so a
        // pause requested before preparation is applied in onPrepared.
        if (this.isInPlaybackState() && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.state = State.PAUSED;
        }
        this.targetState = State.PAUSED;
    }

    // 暂停并通知监听者
    public void suspend() {
        this.pause();
        // The listener is notified even when nothing was playing.
        if (this.listener != null) {
            this.listener.onPaused();
        }
    }

    public void release() {
        // After this, the next setSurface or load creates a new MediaPlayer.
        this.detachSurface();
        if (this.mediaPlayer != null) {
            this.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.state = State.IDLE;
            this.targetState = State.IDLE;
        }
    }

    public void reset() {
        if (this.mediaPlayer != null) {
            this.bufferPercent = 0;
            this.mediaPlayer.reset();
            this.videoWidth = 0;
            this.videoHeight = 0;
            this.state = State.IDLE;
            this.targetState = State.IDLE;
            this.pendingSeek = 0;
        }
    }

    // 未准备好时记下位置，就绪后再seek
    @Override
    public void seekTo(int position) {
        // Example: seekTo(30000) during PREPARING stores 30000, and onPrepared issues it once the
        // media is ready.
        if (this.isInPlaybackState()) {
            this.mediaPlayer.seekTo(position);
            this.pendingSeek = 0;
        } else {
            this.pendingSeek = position;
        }
    }

    public void setSurface(Surface surface, View view) {
        // Creates the player if needed, so a surface can be attached before load.
        this.initPlayer();
        this.mediaPlayer.setSurface(surface);
        this.view = view;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    // 同一url已加载时不再重新准备
    public void load(Context context, String url) {
        // Loading the same URL while it is preparing or ready does nothing, keeping the current
        // position and state.
        if (!this.isUrlLoaded(url)) {
            this.dataSource = url;
            this.prepare(context);
        }
    }

    @Override
    public void start() {
        // Before preparation only targetState changes, and onPrepared then starts playback.
        if (this.isInPlaybackState()) {
            Timber.d("start play directly");
            this.mediaPlayer.start();
            this.state = State.PLAYING;
        }
        this.targetState = State.PLAYING;
    }

    private enum State {
        ERROR,
        IDLE,
        PAUSED,
        PLAYBACK_COMPLETED,
        PLAYING,
        PREPARED,
        PREPARING
    }

    public interface PlayerListener {// 播放器状态监听
        void onBufferingStart();

        void onBufferingEnd();

        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);

        void onVideoSizeChanged(int width, int height);

        void onPaused();
    }
}
