/*
 * Debug screen that loads the test layout, binds two seek bars, and tints their progress drawables
 * with PorterDuff colour filters. The first bar keeps its own drawable and only its background
 * layer is recoloured. The second bar is given player_progress_md, and then its progress and
 * background layers are tinted. Tinting happens only when the drawable is a LayerDrawable;
 * otherwise the bar is left as it is.
 */
package com.quadarix.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

public class DebugActivity extends AppCompatActivity {

    @BindView(R.id.player_seekbar)
    SeekBar playerSeekbar;

    @BindView(R.id.player_seekbar2)
    SeekBar playerSeekbar2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        ButterKnife.bind(this);

        Drawable drawable = playerSeekbar.getProgressDrawable();

        if (drawable instanceof LayerDrawable) {
            Drawable background = ((LayerDrawable) drawable).findDrawableByLayerId(android.R.id.background);
            // SRC_IN keeps the layer's shape and alpha and replaces its colour with the filter
            // colour.
            background.setColorFilter(getResources().getColor(R.color.red_alpha_colorPrimaryDark), PorterDuff.Mode.SRC_IN);
        }

        // The drawable is replaced before it is read back, so the tinting below applies to
        // player_progress_md and not to the layout's drawable.
        playerSeekbar2.setProgressDrawable(getResources().getDrawable(R.drawable.player_progress_md));

        drawable = playerSeekbar2.getProgressDrawable();

        if (drawable instanceof LayerDrawable) {
            Drawable background = ((LayerDrawable) drawable).findDrawableByLayerId(android.R.id.background);
            Drawable progress = ((LayerDrawable) drawable).findDrawableByLayerId(android.R.id.progress);

            progress.setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN);
            background.setColorFilter(getResources().getColor(R.color.red_alpha_colorPrimaryDark), PorterDuff.Mode.SRC_IN);
        }
    }
}
