/*
 * Runs the full-screen player inside a host activity. It hides the inline play button and shows a
 * title frame whenever the controls are shown. The title view and the exit button finish the
 * activity, as do an error and a stop, so any of these ends the screen. start and pause swap the
 * small button between its pause and start images before the base behaviour runs.
 */
package com.quadarix.base.player.controler;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadarix.base.player.view.VideoPlayView;
import com.quadarix.metis.R;

public class FullArticleDetailControler extends BaseMediaController {
    @BindView(R.id.title_frame)
    View titleFrame;
    @BindView(R.id.video_title)
    TextView videoTitle;

    /**
     * May be null, in which case exit, onError and stop leave the screen open.
     */
    private Activity activity;

    public FullArticleDetailControler(VideoPlayView videoView, Activity activity) {
        super(videoView);
        this.activity = activity;
        // The inline play button is not used in full screen, so it is hidden once at construction.
        videoView.findViewById(R.id.play_action).setVisibility(View.GONE);
    }

    @OnClick({R.id.video_title, R.id.play_exit_full_screen})
    protected void exit() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void setTitle(String title) {
        // An empty or null title keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(title)) {
            videoTitle.setText(title);
        }
    }

    @Override
    public void onError() {
        super.onError();
        if (activity != null) {
            activity.finish();
        }
    }


    /**
     * 显示 controler
     */
    @Override
    public void showControls() {
        super.showControls();
        // The title frame follows the shared controls, so it also hides through the base auto-hide
        // timer.
        titleFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideControls() {
        super.hideControls();
        titleFrame.setVisibility(View.GONE);
    }

    @Override
    public void start() {
        playSmallActionView.setImageResource(R.drawable.selector_player_pause);
        super.start();
    }

    @Override
    public void pause() {
        playSmallActionView.setImageResource(R.drawable.selector_player_start);
        super.pause();
    }

    @Override
    public void stop() {
        // The base stop runs first, which rewinds the view, before the activity is closed.
        super.stop();
        if (activity != null) {
            activity.finish();
        }
    }
}
