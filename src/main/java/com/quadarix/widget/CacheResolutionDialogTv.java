/*
 * Drives a picker with three rows, keyed st, sd and hd, each holding a check icon and a label that
 * ButterKnife binds into the fields below. getLayoutId supplies the layout resource for the
 * inherited dialog. updateResolution marks at most one row as the current quality and wires every
 * row to report its key through the inherited callback. The bound fields must be set before
 * updateResolution runs.
 */
package com.quadarix.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quadarix.activity.cache.quality.Quality;
import com.quadarix.metis.R;

public class CacheResolutionDialogTv extends ResolutionDialog {
    /**
     * Check icons for the three levels; after updateResolution at most one of them is visible.
     */
    @BindView(R.id.cache_item_iv_resolution_st)
    ImageView cacheIvResolutionST;
    @BindView(R.id.cache_item_iv_resolution_sd)
    ImageView cacheIvResolutionSD;
    @BindView(R.id.cache_item_iv_resolution_hd)
    ImageView cacheIvResolutionHD;
    @BindView(R.id.cache_item_tv_resolution_st)
    TextView cacheTvResolutionST;
    @BindView(R.id.cache_item_tv_resolution_sd)
    TextView cacheTvResolutionSD;
    @BindView(R.id.cache_item_tv_resolution_hd)
    TextView cacheTvResolutionHD;
    /**
     * Whole-row containers, so a tap anywhere in a row selects it.
     */
    @BindView(R.id.cache_item_rv_resolution_st)
    RelativeLayout cacheRvResolutionST;
    @BindView(R.id.cache_item_rv_resolution_sd)
    RelativeLayout cacheRvResolutionSD;
    @BindView(R.id.cache_item_rv_resolution_hd)
    RelativeLayout cacheRvResolutionHD;


    @Override
    public int getLayoutId() {
        return R.layout.layout_movie_detail_set_cache_resolution_dialog;
    }

    /**
     * The quality string becomes a level through Quality.toQualityLevel: 3 shows the hd icon, 2 sd
     * and 1 st, each hiding the other two. Any other level hides all three, so no row looks
     * selected.
     */
    @Override
    public void updateResolution(String quality) {
        switch (Quality.toQualityLevel(quality)) {
            case 3:
                cacheIvResolutionHD.setVisibility(View.VISIBLE);
                cacheIvResolutionSD.setVisibility(View.GONE);
                cacheIvResolutionST.setVisibility(View.GONE);
                break;
            case 2:
                cacheIvResolutionSD.setVisibility(View.VISIBLE);
                cacheIvResolutionST.setVisibility(View.GONE);
                cacheIvResolutionHD.setVisibility(View.GONE);
                break;
            case 1:
                cacheIvResolutionST.setVisibility(View.VISIBLE);
                cacheIvResolutionSD.setVisibility(View.GONE);
                cacheIvResolutionHD.setVisibility(View.GONE);
                break;
            default:
                cacheIvResolutionST.setVisibility(View.GONE);
                cacheIvResolutionSD.setVisibility(View.GONE);
                cacheIvResolutionHD.setVisibility(View.GONE);
                break;
        }

        // Listeners are set again on each call, replacing the earlier ones. A tap reports the
        // lowercase key, not the level number, and is dropped while callback is null.
        cacheRvResolutionST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null)callback.onSelected("st");
            }
        });

        cacheRvResolutionSD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null)callback.onSelected("sd");
            }
        });

        cacheRvResolutionHD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null)callback.onSelected("hd");
            }
        });
    }
}
