/*
 * Drives one MetisVideoPlayer, taken from MetisVideoPlayerPool for the current url, onto an
 * inflated TextureView, and mirrors the player's state on a MediaController and a loading spinner.
 * play() works as a small state machine. It needs a non-empty url, a network and a controller set
 * through setMediaController. It then fetches the player, loads the url if it is not loaded, and
 * either starts playback or sets playRequested and waits. The waits are resumed by
 * onSurfaceAvailable, called from the TextureView listener that createDisplayView installs, and by
 * the player listener's onPrepared. Both call play() again only while playRequested is still set,
 * and stop(), release() and surface destruction clear it.
 */
package com.quadarix.base.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import timber.log.Timber;

import com.quadarix.base.player.MetisVideoPlayer;
import com.quadarix.base.player.MetisVideoPlayerPool;
import com.quadarix.base.player.controler.MediaController;
import com.quadarix.metis.R;
import com.zenrevo.utils.NetworkUtils;
import com.zenrevo.utils.ToastUtils;

public class VideoPlayView extends FrameLayout {

    /**
     * Filled by ButterKnife.bind in onFinishInflate and later returned by createDisplayView as the
     * display view.
     */
    @BindView(R.id.video_texture)
    protected TextureView textureView;
    @BindView(R.id.loading)
    protected ProgressBar loadingView;

    /**
     * Must be set through setMediaController before play(), which refuses to go on without it. The
     * listener callbacks call it without a null check.
     */
    protected MediaController controller;

    /**
     * Re-fetched from the pool on every createPlayer call and cleared by release(). pause() and
     * the listener paths expect it to be non-null.
     */
    protected MetisVideoPlayer player;

    /**
     * True between onSurfaceAvailable and onSurfaceDestroy; while it is false, play() only records
     * the request.
     */
    private boolean surfaceReady = false;
    /**
     * Lets updateLayoutSize resize the display view at most once, until release() clears the flag
     * for the next video.
     */
    private boolean sizeAdjusted;
    protected String url;

    /**
     * Null until the first play() that passes its checks. Once set, it is never reset, so later
     * play() calls skip the first waiting branch.
     */
    private View displayView;
    private boolean attached;
    /**
     * Set when play() must wait for the surface or preparation; onPrepared and onSurfaceAvailable
     * call play() again only while it is true.
     */
    private boolean playRequested;
    /**
     * Built once and reused for every player createPlayer fetches, so each callback reaches this
     * view's controller.
     */
    private MetisVideoPlayer.PlayerListener playerListener;
    /**
     * stopped and urlChanged together decide whether release() does its work. It runs on the first
     * call, after play() clears stopped, or after setUrl changes the url.
     */
    private boolean stopped = false;
    private boolean urlChanged = false;

    /**
     * Wraps the TextureView's SurfaceTexture. The destroy callback releases and nulls it, so each
     * new texture gets a fresh Surface.
     */
    private Surface surface;

    public VideoPlayView(Context context) {
        super(context);
        initView();
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Only inflates the children; they are bound to fields later, in onFinishInflate.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_player_view, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Timber.d("on finish inflate");

        // textureView and loadingView stay null until this runs, and showLoading, hideLoading and
        // createDisplayView depend on them.
        ButterKnife.bind(this);
        setBackgroundColor(getResources().getColor(R.color.black));
    }

    /**
     * Detaches the surface and drops the player reference. Clearing playRequested keeps a later
     * onPrepared or onSurfaceAvailable from restarting playback. Example: release(); release();
     * the second call does nothing because stopped is true and urlChanged is false.
     */
    @hugo.weaving.DebugLog
    public void release() {
        if (!stopped || urlChanged) {
            stopped = true;
            urlChanged = false;
            playRequested = false;
            if (player != null) {
                player.detachSurface();
                player = null;
            }
            sizeAdjusted = false;
        }
    }

    /**
     * url must not be null, since url.equals is called on it. Setting the same url again leaves
     * urlChanged as it was.
     */
    @hugo.weaving.DebugLog
    public void setUrl(String url) {
        if (!url.equals(this.url)) urlChanged = true;

        this.url = url;
    }

    /**
     * 暂停，并且释放surface
     * 视频源url仍保留
     */
    @hugo.weaving.DebugLog
    public void pause() {
        // Leaves playRequested, the url and the controller untouched, so only the surface link is
        // dropped.
        player.detachSurface();
    }

    /**
     * Runs on every play() that passes its checks. Calling updateControllerState before setPlayer
     * means the controller's state is set first.
     */
    @hugo.weaving.DebugLog
    private void createPlayer() {
        player = MetisVideoPlayerPool.getInstance().getPlayer(url);
        if (playerListener == null) {
            playerListener = new MetisVideoPlayer.PlayerListener() {
                @Override
                public void onCompletion() {
                    // A finished video puts the controller in its stopped state; the player
                    // reference is kept.
                    controller.stop();
                }

                @Override
                public void onError(int what, int extra) {
                    // stop() clears playRequested and pauses before the controller shows the
                    // error.
                    stop();
                    controller.onError();
                }

                @Override
                public void onPrepared() {
                    // Resumes a play() that was waiting for preparation; with no pending request,
                    // preparation starts nothing.
                    if (playRequested) play();
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {
                    //视频大小改变
                    updateLayoutSize(width, height);
                }

                @Override
                public void onPaused() {
                    controller.pause();
                }

                @Override
                public void onBufferingStart() {
                    showLoading();
                }

                @Override
                public void onBufferingEnd() {
                    hideLoading();
                }
            };
        }
        updateControllerState();

        controller.setPlayer(player);
        player.setListener(playerListener);
    }

    @hugo.weaving.DebugLog
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    @hugo.weaving.DebugLog
    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    @hugo.weaving.DebugLog
    private void updateLayoutSize(int videoWidth, int videoHeight) {
        // Skips zero or unknown sizes and views not yet laid out, so updateControllerState can
        // retry later. Example: a 1080x1920 view with 1920x1080 video gives ratios 0.5625 and
        // about 1.778, so the width is 1080 and the height is (int)(1080 / 1.778) = 607.
        if (videoWidth == 0 || videoHeight == 0 || displayView == null || getWidth() == 0 || getHeight() == 0 || sizeAdjusted) return;
        sizeAdjusted = true;

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float videoRatio = (float) videoWidth / videoHeight;
        float viewRatio = viewWidth / viewHeight;

        // Changes the existing LayoutParams object in place rather than setting a new one.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) displayView.getLayoutParams();

        if (videoRatio > viewRatio) {//以宽为基准
            params.width = (int) viewWidth;
            params.height = (int) (viewWidth / videoRatio);
        } else if (viewRatio > videoRatio) {//高为基准
            params.height = (int) viewHeight;
            params.width = (int) (viewHeight * videoRatio);
        } else {//基本刚好满屏
            params.width = (int) viewWidth;
            params.height = (int) viewHeight;
        }
    }

    @hugo.weaving.DebugLog
    private void attachSurface() {
        // Avoids setting the surface again when the player already reports this view.
        if (player.getView() != this) {
            player.setSurface(surface, this);
        }
    }

    @hugo.weaving.DebugLog
    private void setDataSource() {
        player.load(getContext(), url);
    }

    /**
     * Returns early until both player and controller exist. The controller starts only if the
     * player has this view's url loaded and is playing; otherwise it is paused.
     */
    @hugo.weaving.DebugLog
    private void updateControllerState() {
        if (player == null || controller == null) return;

        if (displayView != null) {//view加载完成之后
            updateLayoutSize(player.getVideoWidth(), player.getVideoHeight());
        }
        // todo 这里会有播放器当前url与controller的url不匹配的问题?
        if (player.isUrlLoaded(url) && player.isPlaying()) {
            if (player.isPlaying()) {
                controller.start();
            } else { //非播放状态
                controller.onPrepare();
            }
        } else { //如果为其他VideoPlayView正在播放视频
            controller.pause();
        }
    }

    @hugo.weaving.DebugLog
    public String getUrl() {
        return url;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Counts a pending request as playing, but only if the player has this view's url loaded. A
     * null player or url gives false.
     */
    public final boolean isPlaying() {
        return (player != null && (player.isPlaying() || playRequested)) && url != null && player.isUrlLoaded(url);
    }

    @Override
    @hugo.weaving.DebugLog
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only records window attachment; nothing here starts or stops playback.
        attached = true;
    }

    @Override
    @hugo.weaving.DebugLog
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @hugo.weaving.DebugLog
    protected void onSurfaceDestroy() {
        surfaceReady = false;
        Timber.d("on destroy. play? %s", playRequested);
        // A player now reporting a different view keeps its listener and surface. detachListener's
        // stop() clears playRequested, so a later surface will not resume on its own.
        if (player != null && player.getView() == this) {//只有当拥有player和是当前surface时才释放
            detachListener();
            pause();
        }
        if (controller != null) {
            controller.onStopPlayback();
        }
    }

    @hugo.weaving.DebugLog
    protected void onSurfaceAvailable() {
        surfaceReady = true;
        Timber.d("on available %s",  playRequested);
        // Creates the Surface only when missing, since the destroy callback nulls it.
        if(surface == null){
            surface =  new Surface(textureView.getSurfaceTexture());
        }
        if (player != null && playRequested) {
            play();
        }
    }

    @hugo.weaving.DebugLog
    public void stop() {
        // Unlike release(), this keeps the player reference and the url, so play() can resume with
        // them.
        playRequested = false;
        if (player != null ) {
            player.pause();
        }

        if (controller != null) {
            controller.pause();
        }
    }

    @hugo.weaving.DebugLog
    public void play() {
        if (TextUtils.isEmpty(url)) {
            Timber.e("playUrl is empty!");
        } else if (NetworkUtils.getNetworkType(getContext()) == 0) {
            ToastUtils.show("无网络");
            if (controller != null) controller.onError();
        } else if (controller == null) {
            Timber.e("controller is null!");
        } else {
            // Re-arms release(), which does nothing while stopped is set and the url is unchanged.
            stopped = false;
            createPlayer();

            // A player that already holds this url is reused without loading it again.
            if (!player.isUrlLoaded(url)) {
                setDataSource();
            }

            // The first play only creates the display view; playback resumes from
            // onSurfaceAvailable or onPrepared.
            if (displayView == null) {
                Timber.d("play. create display view");
                // When the texture already exists, createDisplayView calls onSurfaceAvailable at
                // once. playRequested is still false then, so there is no re-entry, and onPrepared
                // resumes play() later.
                displayView = createDisplayView();
                //等待显示部件和视频加载完成
                playRequested = true;
                controller.onPrepare();
            } else if (!surfaceReady) {
                Timber.d("play. display not ready");
                //等待显示（绑定surface）部件加载完成
                playRequested = true;
                controller.onPrepare();
                displayView.setVisibility(VISIBLE); //防止surfaceReady为false
            } else if (!player.isInPlaybackState()) {
                Timber.d("play. media player not ready");
                //等待视频加载完成
                playRequested = true;
                controller.onPrepare();
            } else if (surface!=null){
                Timber.d("play. start directly");
                //开始播放
                attachSurface();
                displayView.setVisibility(VISIBLE); //防止surfaceReady为false
                player.start();
                controller.start();
            }
        }
    }

    protected View createDisplayView() {
        Timber.d("prepare hareware? " + (isHardwareAccelerated()?"true":"false") + ".available? " + (textureView.isAvailable()) + " " + textureView.getSurfaceTexture());
        // The listener installed next only hears later availability, so an existing texture is
        // reported by hand.
        if (textureView.isAvailable()) onSurfaceAvailable();//在已有surface时，手动触发生命周期
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                onSurfaceAvailable();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                onSurfaceDestroy();
                // Frees the Surface wrapper so that onSurfaceAvailable builds a new one for the
                // next texture.
                if(VideoPlayView.this.surface != null) {
                    VideoPlayView.this.surface.release();
                    VideoPlayView.this.surface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself after this
                // callback.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        return textureView;
    }

    /**
     * 移除播放器
     */
    public void reset() {
        // Stops first, then calls the player's own release, but unlike release() it keeps the
        // player field.
        stop();
        if(player!=null){
            player.release();
        }
    }

    @hugo.weaving.DebugLog
    public void seekTo(int pos) {
        if (player != null) {
            player.seekTo(pos);
        }
    }

    @hugo.weaving.DebugLog
    public void setMediaController(MediaController controller) {
        this.controller = controller;
    }

    /**
     * Clears the player's listener before stop(), so callbacks the player sends afterwards no
     * longer reach this view's controller.
     */
    @hugo.weaving.DebugLog
    public void detachListener() {
        if (player != null) {
            player.setListener(null);
        }
        stop();
    }
}
