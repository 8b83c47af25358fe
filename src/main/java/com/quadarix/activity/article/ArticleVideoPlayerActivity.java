/*
 * Plays one article video full screen in sensor landscape. The url and title come from the intent
 * extras. A missing url closes the screen before playback; a present one is passed to
 * FullArticleDetailControler, which starts playing it.
 */
package com.quadarix.activity.article;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.quadarix.activity.R;
import com.quadarix.base.player.controler.FullArticleDetailControler;
import com.quadarix.base.player.view.VideoPlayView;

/**
 * 文章视频全屏播放
 */
public class ArticleVideoPlayerActivity extends Activity {
    /**
     * Extra keys that callers use to pass the video address and the title.
     */
    public static final String EXTRA_PLAY_URL = "PLAY_URL";
    public static final String EXTRA_PLAY_TITLE = "PLAY_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_article_video_player);

        VideoPlayView videoPlayView = (VideoPlayView) findViewById(R.id.article_video_player);
        // The controller closes this screen when playback stops, fails or the user leaves full
        // screen.
        FullArticleDetailControler controler = new FullArticleDetailControler(videoPlayView, this);
        // The title is set before the url check, so it is applied even when the screen then
        // closes.
        controler.setTitle(getIntent().getStringExtra(EXTRA_PLAY_TITLE));
        String url = getIntent().getStringExtra(EXTRA_PLAY_URL);
        if (url == null) {
            finish();
            return;
        }
        controler.setVideoUrl(url);
        controler.playVideoView();
    }
}
