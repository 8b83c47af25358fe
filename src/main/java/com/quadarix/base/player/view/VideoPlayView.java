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

import c.a.b_2;

import com.quadarix.base.player.MetisVideoPlayer;
import com.quadarix.base.player.MetisVideoPlayerPool;
import com.quadarix.base.player.controler.MediaController;
import com.quadarix.metis.R;
import com.zenrevo.utils.NetworkUtils;
import com.zenrevo.utils.ToastUtils;

/**
 * Video view that shares a pooled player per url and defers playback until the display surface and
 * the media are both ready.
 */
public class VideoPlayView extends FrameLayout {

    @BindView(R.id.video_texture)
    protected TextureView textureView;
    @BindView(R.id.loading)
    protected ProgressBar loadingView;

    protected MediaController controller;

    protected MetisVideoPlayer player;

    private boolean surfaceReady = false;
    private boolean sizeAdjusted;
    protected String url;

    private View displayView;
    private boolean attached;
    /**
     * Set when play() must wait for the surface or preparation; onPrepared2 and onSurfaceAvailable
     * call play() again only while it is true.
     */
    private boolean playRequested;
    private MetisVideoPlayer.PlayerListener playerListener;
    private boolean stopped = false;
    private boolean urlChanged = false;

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

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_player_view, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        b_2.b("on finish inflate");

        ButterKnife.bind(this);
        setBackgroundColor(getResources().getColor(R.color.black));
    }

    /**
     * Runs its body only the first time after a start, or again once setUrl has given a different
     * url; clears the pending play and the one-shot size flag.
     */
    @b.a.a_2
    public void release() {
        if (!stopped || urlChanged) {
            stopped = true;
            urlChanged = false;
            playRequested = false;
            if (player != null) {
                player.releaseSurface();
                player = null;
            }
            sizeAdjusted = false;
        }
    }

    @b.a.a_2
    public void setUrl(String url) {
        // Throws on a null url, since equals is called on the argument.
        if (!url.equals(this.url)) urlChanged = true;

        this.url = url;
    }

    /**
     * 暂停，并且释放surface
     * 视频源url仍保留
     */
    @b.a.a_2
    public void pause() {
        // Throws if no player has been created yet; the url and player reference are kept.
        player.releaseSurface();
    }

    @b.a.a_2
    private void createPlayer() {
        // The pool may hand back a player another view already holds for this url, so its state is
        // read back into the controller below.
        player = MetisVideoPlayerPool.getInstance().getPlayer(url);
        // The listener is built once and reused across every player this view takes.
        if (playerListener == null) {
            playerListener = new MetisVideoPlayer.PlayerListener() {
                @Override
                public void onCompletion2() {
                    controller.onCompletion();
                }

                @Override
                public void onError2(int what, int extra) {
                    // On error the playback is stopped before the error view shows, so a pending
                    // play is dropped.
                    stop();
                    controller.showError();
                }

                @Override
                public void onPrepared2() {
                    if (playRequested) play();
                }

                @Override
                public void onVideoSizeChanged2(int width, int height) {
                    //视频大小改变
                    updateLayoutSize(width, height);
                }

                @Override
                public void onPaused() {
                    controller.showPaused();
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

    @b.a.a_2
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    @b.a.a_2
    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    /**
     * Fits the display view inside this view keeping the video aspect ratio, once per player; zero
     * sizes are ignored so no division by zero happens.
     */
    @b.a.a_2
    private void updateLayoutSize(int videoWidth, int videoHeight) {
        if (videoWidth == 0 || videoHeight == 0 || displayView == null || getWidth() == 0 || getHeight() == 0 || sizeAdjusted) return;
        sizeAdjusted = true;

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float videoRatio = (float) videoWidth / videoHeight;
        float viewRatio = viewWidth / viewHeight;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) displayView.getLayoutParams();

        // Example: video 1920x1080 (ratio 1.78) in a 1000x1000 view gives width 1000, height 562.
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

    @b.a.a_2
    private void attachSurface() {
        // Only rebinds when the player is drawing to another view, so the same view is not set
        // again.
        if (player.getView() != this) {
            player.setSurface(surface, this);
        }
    }

    @b.a.a_2
    private void setDataSource() {
        player.open(getContext(), url);
    }

    @b.a.a_2
    private void updateControllerState() {
        // Both are required; called from createPlayer right after the pool lookup.
        if (player == null || controller == null) return;

        if (displayView != null) {//view加载完成之后
            updateLayoutSize(player.getVideoWidth(), player.getVideoHeight());
        }
        // todo 这里会有播放器当前url与controller的url不匹配的问题?
        if (player.isCurrentUrl(url) && player.isPlaying()) {
            if (player.isPlaying()) {
                controller.showPlaying();
            } else { //非播放状态
                controller.showPreparing();
            }
        } else { //如果为其他VideoPlayView正在播放视频
            controller.showPaused();
        }
    }

    @b.a.a_2
    public String getUrl() {
        return url;
    }

    public boolean isAttached() {
        return attached;
    }

    public final boolean isPlaying() {
        // Counts a pending play as playing, but only when the player holds this view's url.
        return (player != null && (player.isPlaying() || playRequested)) && url != null && player.isUrlLoaded(url);
    }

    @Override
    @b.a.a_2
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    @b.a.a_2
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @b.a.a_2
    protected void onSurfaceDestroy() {
        surfaceReady = false;
        b_2.b("on destroy. play? %s", playRequested);
        // A shared player drawing into another view must not lose its surface here.
        if (player != null && player.getView() == this) {//只有当拥有player和是当前surface时才释放
            detachListener();
            pause();
        }
        if (controller != null) {
            controller.onSurfaceDestroyed();
        }
    }

    @b.a.a_2
    protected void onSurfaceAvailable() {
        surfaceReady = true;
        b_2.b("on available %s",  playRequested);
        // The Surface is made once per SurfaceTexture and is released and nulled when the texture
        // is destroyed.
        if(surface == null){
            surface =  new Surface(textureView.getSurfaceTexture());
        }
        if (player != null && playRequested) {
            play();
        }
    }

    @b.a.a_2
    public void stop() {
        playRequested = false;
        if (player != null ) {
            player.stop();
        }

        if (controller != null) {
            controller.showPaused();
        }
    }

    @b.a.a_2
    public void play() {
        // Checks run in order: empty url, no network (type 0), no controller; each stops playback
        // before a player is created.
        if (TextUtils.isEmpty(url)) {
            b_2.e("playUrl is empty!");
        } else if (NetworkUtils.getNetworkType(getContext()) == 0) {
            ToastUtils.show("无网络");
            if (controller != null) controller.showError();
        } else if (controller == null) {
            b_2.e("controller is null!");
        } else {
            createPlayer();

            if (!player.isUrlLoaded(url)) {
                setDataSource();
            }

            // The first play only creates the display view; playback resumes from
            // onSurfaceAvailable or onPrepared2.
            if (displayView == null) {
                b_2.b("play. create display view");
                displayView = createDisplayView();
                //等待显示部件和视频加载完成
                playRequested = true;
                controller.showPreparing();
            } else if (!surfaceReady) {
                b_2.b("play. display not ready");
                //等待显示（绑定surface）部件加载完成
                playRequested = true;
                controller.showPreparing();
                displayView.setVisibility(VISIBLE); //防止surfaceReady为false
            } else if (!player.isPrepared()) {
                b_2.b("play. media player not ready");
                //等待视频加载完成
                playRequested = true;
                controller.showPreparing();
            } else if (surface!=null){
                b_2.b("play. start directly");
                //开始播放
                attachSurface();
                displayView.setVisibility(VISIBLE); //防止surfaceReady为false
                player.start();
                controller.showPlaying();
            }
        }
    }

    protected View createDisplayView() {
        b_2.b("prepare hareware? " + (isHardwareAccelerated()?"true":"false") + ".available? " + (textureView.isAvailable()) + " " + textureView.getSurfaceTexture());
        // The texture may already be available, in which case the listener would never fire for
        // it, so the callback is run by hand.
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
                if(VideoPlayView.this.surface != null) {
                    VideoPlayView.this.surface.release();
                    VideoPlayView.this.surface = null;
                }
                // Returning true tells TextureView to release the SurfaceTexture itself.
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
        stop();
        if(player!=null){
            player.release();
        }
    }

    @b.a.a_2
    public void seekTo(int pos) {
        if (player != null) {
            player.seekTo(pos);
        }
    }

    @b.a.a_2
    public void setMediaController(MediaController controller) {
        this.controller = controller;
    }

    /**
     * Clears callbacks before stopping so the stop does not reach the controller through the
     * listener.
     */
    @b.a.a_2
    public void detachListener() {
        if (player != null) {
            player.setListener(null);
        }
        stop();
    }
}
