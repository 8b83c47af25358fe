/*
 * Shows a slide-in list of choices in a container view and reports the one the user taps. Each
 * show method starts a translationX-to-0 animation on the container. When that animation starts,
 * it rebuilds itemContainer as a header, a divider and one row per stream or media source, then
 * makes the container visible. hide slides the container out by its width and sets it GONE when
 * that ends. Rows mark the current choice with the selected state, and a click moves that state to
 * the clicked row before calling the listener.
 */
package com.quadarix.player.panel;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadarix.metis.R;
import com.quadarix.model.video.MediaSource;
import com.quadarix.player.PlayerLabels;
import com.belravex.videoParser.model.ParsedResult;
import com.belravex.videoParser.model.StreamInfo;
import com.zenrevo.utils.DisplayUtils;

import java.util.List;

public class QualityPanel {

    public interface QualitySelectListener {
        void onQualitySelected(MediaSource source);
    }
    public interface SourceSelectListener {
        void onSourceSelected(StreamInfo source);
    }
    private Context context;
    /**
     * The animated panel; itemContainer holds the rows and is emptied on every show.
     */
    private ViewGroup container;
    private LinearLayout itemContainer;

    public QualityPanel(Context context, ViewGroup container, LinearLayout itemContainer) {
        this.context = context;
        this.container = container;
        this.itemContainer = itemContainer;
    }

    /**
     * current must be non-null, because each row compares it with equalsIgnoreCase; a null result
     * makes this call do nothing.
     */
    public void showQualities(@NonNull final ParsedResult result, final String current, @NonNull final SourceSelectListener listener) {
        if (result != null) {
            // animate() returns the view's single animator, so this listener replaces the one a
            // previous show or hide set. It stays attached to later animations until another call
            // replaces it.
            container.animate().setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Rows are built when the slide starts, so they are in place before the
                    // container turns visible.
                    populateSources(result, current, listener);
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).translationX(0).setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    private void populateSources(ParsedResult result, String current, @NonNull final SourceSelectListener listener) {
        // Removing all views first means repeated shows never stack rows.
        itemContainer.removeAllViews();
        TextView headerView = new TextView(context);
        headerView.setTextColor(context.getResources().getColor(R.color.white54));
        headerView.setSingleLine();
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5f);
        headerView.setText("清晰度"); //HARDCODE
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 48f)));
        itemContainer.addView(headerView);

        View divider = new View(context);
        divider.setBackgroundResource(R.drawable.divider_h_white12);
        // The divider is 1 pixel high, not 1 dp, while the header uses 48 dp converted by
        // DisplayUtils.
        itemContainer.addView(divider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // Rows follow the order of result.getUrls(); a null quality looks up the "" key in
        // qualityLabels.
        for (final StreamInfo s : result.getUrls()) {
            final TextView optionView = createOptionView(context);
            optionView.setText(
                    PlayerLabels.qualityLabels.get(TextUtils.isEmpty(s.bitType) ? "" : s.bitType.toLowerCase())
            );

            // The match ignores case, so a bitType of "HD" selects the row when current is "hd". A
            // null bitType never matches, and every matching row is selected.
            if (current.equalsIgnoreCase(s.bitType))
                optionView.setSelected(true);

            itemContainer.addView(optionView);
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every child, header and divider included, leaves the clicked row as
                    // the only selected one until the list is rebuilt.
                    for (int i=0; i<itemContainer.getChildCount(); i++)
                        itemContainer.getChildAt(i).setSelected(false);
                    optionView.setSelected(true);
                    // The listener runs after the highlight moves and receives the StreamInfo the
                    // row was built from.
                    listener.onSourceSelected(s);
                }
            });
        }
    }

    /**
     * Same slide-in flow as showQualities but with no null check: mediaSources and current must
     * both be non-null once the animation starts.
     */
    public void showSources(final List<? extends MediaSource> mediaSources, final String current, @NonNull final QualitySelectListener listener) {
        container.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                populateQualities(mediaSources, current, listener);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).translationX(0).setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void populateQualities(List<? extends MediaSource> mediaSources, String current, @NonNull final QualitySelectListener listener) {
        itemContainer.removeAllViews();
        TextView headerView = new TextView(context);
        headerView.setTextColor(context.getResources().getColor(R.color.white54));
        headerView.setSingleLine();
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5f);
        headerView.setText("视频源"); //HARDCODE
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 48f)));
        itemContainer.addView(headerView);

        View divider = new View(context);
        divider.setBackgroundResource(R.drawable.divider_h_white12);
        itemContainer.addView(divider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // Falls back to the raw source name when sourceLabels has no entry or an empty one.
        for (final MediaSource s : mediaSources) {
            final TextView optionView = createOptionView(context);
            // The label lookup uses the raw source name, while the selection test below ignores
            // case. For a source "abc" with no sourceLabels entry, the row reads "abc".
            String label = PlayerLabels.sourceLabels.get(s.getSource());
            if (TextUtils.isEmpty(label))
                label = s.getSource();
            optionView.setText(label);

            if (current.equalsIgnoreCase(s.getSource()))
                optionView.setSelected(true);

            itemContainer.addView(optionView);
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i=0; i<itemContainer.getChildCount(); i++) {
                        itemContainer.getChildAt(i).setSelected(false);
                    }
                    optionView.setSelected(true);
                    // Reports the MediaSource object the row was built from.
                    listener.onQualitySelected(s);
                }
            });
        }
    }

    /**
     * Text color is a ColorStateList, so setSelected on a row switches its color; rows are 64 dp
     * high against the 48 dp header.
     */
    private TextView createOptionView(Context context) {
        TextView optionView = new TextView(context);
        optionView.setTextColor(context.getResources().getColorStateList(R.color.selector_quality_item));
        optionView.setSingleLine();
        optionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5f);
        optionView.setGravity(Gravity.CENTER);
        optionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 64f)));
        return optionView;
    }

    public void hide() {
        // A panel that is not VISIBLE is left as it is.
        if (container.getVisibility() == View.VISIBLE) {
            // translationX of the container's current width moves it right by its own width; the
            // show methods slide it back to 0 from there.
            container.animate().setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Going GONE only at the end keeps the panel drawn while it slides out.
                    container.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).translationX(container.getWidth()).setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }
}
