/*
 * Sets the shared lifecycle of the episode cache dialogs. newInstance chooses the subclass and
 * packs the episodes and pid into the arguments. onCreate unpacks them and picks up a listener
 * from the activity. onCreateDialog builds a bottom-anchored window, binds the views and hands
 * over to the subclass's setupViews. The protected fields episodes, pid, totalCount and
 * cacheListener are all set before setupViews runs, and subclasses read them from there.
 */
package com.quadarix.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadarix.metis.R;
import com.quadarix.model.video.Episode;
import com.zenrevo.utils.DisplayUtils;
import com.zenrevo.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base bottom-sheet dialog for picking episodes of programme pid to cache. Its arguments come only
 * through newInstance, and subclasses supply the layout and setupViews.
 */
public abstract class EpisodesCacheDialog extends BaseDialog {

    /**
     * Argument keys: newInstance writes both and onCreate reads them back.
     */
    public static final String PID_KEY = "pid";
    public static final String EPISODE_LIST_KEY = "KEY_EPISODE_ARRAY";

    protected List<Episode> episodes;
    protected String pid;
    /**
     * Set once in onCreate from the episode list; subclasses use it as the number of episodes.
     */
    protected int totalCount = 0;
    protected CacheListener cacheListener;

    /**
     * Bound in onCreateDialog and used by subclasses for the resolution control.
     */
    TextView mMovieDetailTvResolution;

    /**
     * Callbacks for the dialog's buttons; cacheListener can stay null, so callers check it before
     * each call.
     */
    public interface CacheListener {
        void onResolutionClick();

        void onCacheListClick();

        void onStartCache();
    }

    /**
     * Type 0 builds the TV grid dialog and type 1 the variety list dialog; any other value throws
     * IllegalArgumentException.
     */
    public static EpisodesCacheDialog newInstance(ArrayList<Episode> episodes, int episodeType, String pid) {
        EpisodesCacheDialog dialog;
        if (episodeType == 0) {
            dialog = new EpisodesCacheDialogTv();
        } else if (episodeType == 1) {
            dialog = new EpisodesCacheDialogVariety();
        } else {
            throw new IllegalArgumentException("unknown episode type");
        }
        Bundle args = new Bundle();
        // Stored as Serializable so the list is kept with the fragment arguments when the fragment
        // is re-created.
        args.putSerializable(EPISODE_LIST_KEY, episodes);
        args.putString(PID_KEY, pid);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: the list given to newInstance comes back as List<Episode>.
        episodes = (List<Episode>) getArguments().getSerializable(EPISODE_LIST_KEY);
        totalCount = ListUtils.getSize(episodes);
        pid = getArguments().getString(PID_KEY);
        // The host activity becomes the listener when it implements the interface; a later
        // setCacheListener call replaces it.
        if (getActivity() instanceof CacheListener) {
            cacheListener = (CacheListener) getActivity();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MovieDetailSetDialog);
        dialog.setContentView(getLayoutId());
        // Views are bound before setupViews runs, because subclasses use the bound fields.
        ButterKnife.bind(this, dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A fixed 370 dp height whatever the content, converted to pixels for the current density.
        layoutParams.height = DisplayUtils.dpToPx(getActivity(), 370.0F);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        setupViews();
        return dialog;
    }

    protected void close() {
        dismiss();
    }

    public abstract int getLayoutId();

    public abstract void setupViews();

    public void setCacheListener(CacheListener cacheListener) {
        this.cacheListener = cacheListener;
    }
}
