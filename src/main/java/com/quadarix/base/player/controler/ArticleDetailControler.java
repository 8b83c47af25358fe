/*
 * Drives the inline video player for one article paragraph: it shows a cover and a play button,
 * and on tap it picks how to get a playable URL. URLs ending in ".mp4" or containing the media
 * host string go straight to the video view. Any other URL is parsed once through
 * VideoParserLoader, and the first segment URL is cached in parsedUrl for later taps and for full
 * screen. Parser results are posted to a main-looper handler before any view is touched. Playback
 * callbacks from the base class toggle the cover, play button and error frame, while full screen
 * passes the URL and title to ArticleVideoPlayerActivity.
 */
package com.quadarix.base.player.controler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quadarix.activity.article.ArticleVideoPlayerActivity;
import com.quadarix.base.player.VideoParserLoader;
import com.quadarix.base.player.view.VideoPlayView;
import com.quadarix.metis.R;
import com.quadarix.model.article.ArticleParagraph;
import com.belravex.videoParser.VideoParser;
import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.model.ParsedResult;
import com.zenrevo.utils.AppContext;
import com.zenrevo.utils.ListUtils;

/**
 * Views are bound by the base constructor, so the subclass fields below are usable as soon as
 * super(videoView) returns.
 */
public class ArticleDetailControler extends BaseMediaController {
    @BindView(R.id.video_cover)
    protected ImageView coverView;
    @BindView(R.id.play_action)
    protected ImageView playAction;
    @BindView(R.id.error_frame)
    protected View errorFrame;

    /**
     * Kept only for its title, which enterFullScreen sends along, so setArticle must run before
     * full screen is used.
     */
    private ArticleParagraph article;
    private String coverUrl;
    private String playUrl;

    private Handler handler2 = new Handler(Looper.getMainLooper());

    /**
     * Cache of the stream URL returned by the parser; empty or null means the current playUrl has
     * not been parsed yet.
     */
    private String parsedUrl;

    public ArticleDetailControler(VideoPlayView videoView) {
        super(videoView);
    }

    public void setArticle(ArticleParagraph article) {
        this.playUrl = article.getUrl();
        this.article = article;
        // Clears the cache so a new article is not played with the previous article's parsed
        // stream.
        this.parsedUrl = null;
    }

    @OnClick(R.id.play_action)
    protected void play() {
        // A null or empty URL makes the tap a no-op, leaving the cover and play button visible.
        if (!TextUtils.isEmpty(playUrl)) {

            coverView.setVisibility(View.GONE);
            playAction.setVisibility(View.GONE);
            // Direct file links need no parsing, for example "…/clip.mp4" is handed to the view as
            // is.
            if (playUrl.endsWith(".mp4")) {

                super.setVideoUrl(playUrl);
                playVideoView();
            } else if (playUrl.contains("media-host.example")) {
                super.setVideoUrl(playUrl);
                playVideoView();
            } else {
                // 解析过的url，不需要再解析直接播放
                if (!TextUtils.isEmpty(parsedUrl)) {
                    super.setVideoUrl(parsedUrl);
                    playVideoView();
                } else {
                    // First tap on any other URL; parsedUrl is filled only if parsing succeeds.
                    parseAndPlay(playUrl);
                }
            }
        }
    }

    @OnClick(R.id.error_frame)
    protected void retryPlay() {
        // The frame is hidden before replaying; if playback fails again, onError or the parser
        // failure path shows it again.
        hideErrorFrame();
        play();
    }

    @OnClick(R.id.play_full_screen)
    protected void enterFullScreen() {
        String url;
        // Only ".mp4" links and already parsed links can go full screen; a media-host link never
        // sets parsedUrl, so for it this returns without opening anything.
        if (playUrl.endsWith(".mp4")) {
            url = playUrl;
        } else {
            if (TextUtils.isEmpty(parsedUrl)) {
                return;
            }
            url = parsedUrl;
        }
        Intent intent = new Intent(AppContext.getContext(), ArticleVideoPlayerActivity.class);
        intent.putExtra("PLAY_URL", url);
        intent.putExtra("PLAY_TITLE", article.getTitle());
        // Required because the activity is started from the application context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }


    //解析mp4地址
    private void parseAndPlay(final String url) {

        // The loading indicator stays up while the parser works; start() in the base class hides
        // it once playback begins.
        if (videoView != null) {
            videoView.showLoading();
        }

        VideoParserLoader.withParser(new VideoParserLoader.ParserCallback() {
            @Override
            public void onParserReady(VideoParser videoParser) {
                // The suffix is appended verbatim to the source URL before it is handed to the
                // parser.
                videoParser.parse(url + "&flag=.moretv", new IParseCallback() {
                    @Override
                    public void onParseResult(final IParseCallback.ParseType parseType, final IParseCallback.ErrorType errorType, final ParsedResult parsedResult, final String errorMessage) {

                        // The callback's thread is not controlled here, so the result is moved
                        // onto the main looper before the views are changed.
                        handler2.post(new Runnable() {
                            @Override
                            public void run() {
                                // Success needs both a PARSE_OK type and a no-error code, plus at
                                // least one entry in urls.
                                if (parseType == IParseCallback.ParseType.PARSE_OK && errorType == IParseCallback.ErrorType.ERROR_PARSER_NOERROR) {
                                    if (parsedResult != null && !ListUtils.isEmpty(parsedResult.urls)) {
                                        // Takes the first segment of the first URL entry and
                                        // caches it, so later taps and full screen skip parsing.
                                        parsedUrl = parsedResult.urls.get(0).segments.get(0).url;
                                        videoView.setUrl(parsedUrl);
                                        videoView.play();
                                        return;
                                    }
                                }
                                // Any failure, whether a bad type, an error code or an empty
                                // result, ends here and lets the user tap to retry.
                                showErrorFrame();
                            }
                        });
                    }
                });
            }
        });
    }

    private void showErrorFrame() {
        // The null check covers calls that arrive after the binding has cleared errorFrame.
        if (errorFrame != null) {
            errorFrame.setVisibility(View.VISIBLE);
        }
    }

    private void hideErrorFrame() {
        if (errorFrame != null) {
            errorFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError() {
        super.onError();
        showErrorFrame();
    }

    @Override
    public void start() {
        // Swaps the small button to its pause image and hides the cover before the base class
        // starts progress updates.
        playSmallActionView.setImageResource(R.drawable.selector_player_pause);
        coverView.setVisibility(View.GONE);
        playAction.setVisibility(View.GONE);
        super.start();
    }

    @Override
    public void pause() {
        playSmallActionView.setImageResource(R.drawable.selector_player_start);
        super.pause();
    }

    public void setCoverUrl(String url) {
        // Glide reloads only when the URL changes, but the cover is made visible on every call.
        if (!url.equals(coverUrl)) {
            this.coverUrl = url;
            Glide.with(coverView.getContext()).load(url).into(coverView);
        }
        coverView.setVisibility(View.VISIBLE);
    }

    @Override
    public void stop() {
        super.stop();
        // Restores the cover and play button so the user can start again after a stop.
        coverView.setVisibility(View.VISIBLE);
        playAction.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Shows the cover and play button after the base class hides the controls.
        playAction.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
    }
}
