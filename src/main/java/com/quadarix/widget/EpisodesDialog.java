/*
 * Base dialog for choosing an episode. newInstance picks the concrete subclass and packs the
 * episode list, play target and pid into the arguments, and onCreate unpacks them into the shared
 * protected fields. onCreateDialog builds the window, binds the views and then calls the
 * subclass's setupViews. Subclasses supply the layout and the wiring, and report a choice through
 * callback, which comes from the host activity when it implements EpisodeSelectListener, or from
 * setCallback.
 */
package com.quadarix.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadarix.metis.R;
import com.quadarix.model.video.Episode;
import com.zenrevo.utils.DisplayUtils;
import com.zenrevo.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class EpisodesDialog extends BaseDialog {

    public static final String PID_KEY = "pid";
    public static final String EPISODE_LIST_KEY = "KEY_EPISODE_ARRAY";
    public static final String PLAY_TARGET_KEY = "KEY_PLAY_TARGET";

    /**
     * Shared state filled in by onCreate and read by subclasses; episodeCount is the size of the
     * list and drives their row and page counts.
     */
    protected List<Episode> episodes;
    protected int playTarget;
    protected String pid;
    protected int episodeCount = 0;
    protected EpisodeSelectListener callback;

    public interface EpisodeSelectListener {
        void onEpisodeSelected(Episode episode, int playTarget);
    }

    /**
     * episodeType 0 gives the paged TV grid and 1 gives the variety list; any other value throws
     * IllegalArgumentException before any arguments are built.
     */
    public static EpisodesDialog newInstance(ArrayList<Episode> episodes, int episodeType, int playTarget, String pid) {
        EpisodesDialog dialog;
        if (episodeType == 0) {
            dialog = new EpisodesDialogTv();
        } else if (episodeType == 1) {
            dialog = new EpisodesDialogVariety();
        } else {
            throw new IllegalArgumentException("unknown episode type");
        }
        Bundle args = new Bundle();
        args.putSerializable(EPISODE_LIST_KEY, episodes);
        args.putInt(PLAY_TARGET_KEY, playTarget);
        args.putString(PID_KEY, pid);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        episodes = (List<Episode>) getArguments().getSerializable(EPISODE_LIST_KEY);
        playTarget = getArguments().getInt(PLAY_TARGET_KEY);
        episodeCount = ListUtils.getSize(episodes);
        pid = getArguments().getString(PID_KEY);
        // A host activity that implements the listener becomes the callback; setCallback can
        // replace it later.
        if (getActivity() instanceof EpisodeSelectListener) {
            callback = (EpisodeSelectListener) getActivity();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MovieDetailSetDialog);
        // The content view must be set before ButterKnife.bind, and setupViews runs last because
        // subclasses use the bound views.
        dialog.setContentView(getLayoutId());
        ButterKnife.bind(this, dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Fixed height of 370 dp, anchored to the bottom edge of the window.
        layoutParams.height = DisplayUtils.dpToPx(getActivity(), 370.0F);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        setupViews();
        return dialog;
    }

    @OnClick(R.id.movie_detail_tv_close)
    protected void close(){
        dismiss();
    }

    public abstract int getLayoutId();
    public abstract void setupViews();

    public void setCallback(EpisodeSelectListener callback) {
        this.callback = callback;
    }

}
