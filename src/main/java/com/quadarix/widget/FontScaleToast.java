/*
 * A view that shows the current font size setting as an icon and a label, growing in on show and
 * shrinking out about a second later. show reads the size from FontSizeSettings, animates in, and
 * restarts a one-second timer on a main-thread handler whose runnable calls hide. keepVisible
 * links the two methods: show sets it, and the end callback of hide reads it, then clears it, to
 * decide whether to set the view GONE.
 */
package com.quadarix.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.display.FontSizeSettings;
import com.quadarix.metis.R;

public class FontScaleToast extends FrameLayout {

    @BindView(R.id.icon_font)
    protected ImageView fontScaleIcon;
    @BindView(R.id.tv_font_size)
    protected TextView fontSizeTextView;

    /**
     * Set by show and cleared at the end of every hide animation; only a hide that ends with the
     * flag already false sets the view GONE.
     */
    private boolean keepVisible = false;
    /**
     * Handler on the main looper; hideRunnable is a single field, so removeCallbacks can cancel
     * the exact instance posted earlier.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private static final int DISPLAY_DURATION = 1000;
    private static final int ANIM_DURATION = 250;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * This constructor inflates the layout and binds the views, as the other constructors do.
     */
    public FontScaleToast(Context context) {
        super(context);
        initViews(context, null, 0, 0);
    }

    public FontScaleToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0, 0);
    }

    public FontScaleToast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FontScaleToast(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // FrameLayout's four-argument constructor exists only from Lollipop on, hence the
        // TargetApi mark.
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this makes this view the parent of the layout; ButterKnife then binds the
        // fields from the inflated tree.
        View v = inflater.inflate(R.layout.custom_font_scale_toast, this, true);
        ButterKnife.bind(this, v);
    }

    public void show() {
        keepVisible = true;
        float size = FontSizeSettings.getFontSize(getContext());
        // Exact float matches: 14 and 16 use the small icon, 18 and 20 the big one, and any other
        // value falls back to the look used for 16.
        if (size == 14.0F) {
            fontScaleIcon.setImageResource(R.drawable.icon_font_toast_small);
            fontSizeTextView.setText("小号字体");
        } else if (size == 16.0F) {
            fontScaleIcon.setImageResource(R.drawable.icon_font_toast_small);
            fontSizeTextView.setText("中号字体");
        } else if (size == 18.0F) {
            fontScaleIcon.setImageResource(R.drawable.icon_font_toast_big);
            fontSizeTextView.setText("大号字体");
        } else if (size == 20.0F) {
            fontScaleIcon.setImageResource(R.drawable.icon_font_toast_big);
            fontSizeTextView.setText("超大号字体");
        } else {
            fontScaleIcon.setImageResource(R.drawable.icon_font_toast_small);
            fontSizeTextView.setText("中号字体");
        }
        setVisibility(View.VISIBLE);
        // Alpha and both scales go from 0 to 1 together over 250 ms, so the view grows from its
        // pivot while fading in.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f)
        );
        animatorSet.setDuration(ANIM_DURATION).start();
        // The pending hide is removed before a new one is posted, so repeated show calls keep the
        // view up, each one moving the hide to 1000 ms after the latest call.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, DISPLAY_DURATION);
    }

    public void hide() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f),
                ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f)
        );
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The shrink animation always runs; only the final visibility depends on the flag.
                if (!keepVisible) {
                    setVisibility(View.GONE);
                }
                keepVisible = false;
            }
        });
        animatorSet.setDuration(ANIM_DURATION).start();
    }

}
