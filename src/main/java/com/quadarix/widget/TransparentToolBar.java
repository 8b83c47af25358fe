/*
 * A toolbar with back, favourite and share buttons whose background fades in as a transparency
 * value rises, and whose icons flip between light and dark variants at 0.7. currentState records
 * which set is showing; setBackGroundRes changes it and redraws the favourite and share icons.
 * updateFavoriteIcon also reads favoriteType and favorite. Views and colours are bound by
 * ButterKnife after inflation, and the toolbar can slide up out of its bounds and back through a
 * Scroller.
 */
package com.quadarix.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.quadarix.metis.R;

public class TransparentToolBar extends RelativeLayout {

    /**
     * Values accepted by setFavoriteType. Each picks a family of favourite icons, and only
     * TYPE_LIKE shows the like count.
     */
    public static final int TYPE_FAVORITE = 0;
    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_ORDER = 2;
    public static final int TYPE_LIKE = 3;
    /**
     * Light means the light back and share icons with the divider hidden; dark means the black
     * icons with the divider shown.
     */
    public static final int STATE_LIGHT = 1;
    public static final int STATE_DARK = 2;
    private boolean favorite = false;
    private int currentState = STATE_LIGHT;
    private int favoriteType = TYPE_FAVORITE;

    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;

    @BindView(R.id.toolbar_favorite)
    ImageView toolbarFavorite;

    @BindView(R.id.toolbar_share)
    ImageView toolbarShare;

    @BindColor(R.color.colorf5)
    int backgroundColor;

    @BindColor(R.color.toolbar_divider)
    int dividerColor;

    @BindView(R.id.toolbar_divider)
    View toolbarDivider;

    @BindView(R.id.toolbar_like_count)
    TextView toolbarLikeCount;

    private Scroller scroller;

    public TransparentToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TransparentToolBar(Context context) {
        this(context, null);
    }

    public TransparentToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.toolbar_transparent, this);
        // Must follow the inflation so the annotated views exist; it also fills the bound colour
        // fields.
        ButterKnife.bind(this);
        setClickable(true);
        scroller = new Scroller(context);
    }

    public void setFavoriteType(int favoriteType) {
        this.favoriteType = favoriteType;
        updateFavoriteIcon();
    }

    public void showShareButton() {
        if (toolbarShare != null) {
            toolbarShare.setVisibility(View.VISIBLE);
        }
    }

    public void setLikeCount(int count) {
        if (toolbarLikeCount != null) {
            toolbarLikeCount.setText(String.valueOf(count));
        }
    }

    public void setBackGroundRes(boolean black) {
        // true selects the light icon set and hides the divider; false selects the black set and
        // shows it. Either way, the favourite and share icons are then refreshed for the new
        // state.
        if (black) {
            toolbarBack.setImageResource(R.drawable.icon_back_light_normal);
            currentState = STATE_LIGHT;
            toolbarDivider.setVisibility(INVISIBLE);
        } else {
            toolbarBack.setImageResource(R.drawable.icon_back_black_normal);
            currentState = STATE_DARK;
            toolbarDivider.setVisibility(VISIBLE);
        }
        updateFavoriteIcon();
        updateShareIcon();
    }

    public int getCuurentState() {
        return currentState;
    }

    public void slideIn(int duration) {
        // Runs only from the fully slid-out position, where scrollY equals the measured height,
        // and scrolls back to 0. slideOut below mirrors it and starts only from 0.
        if (getScrollY() != getMeasuredHeight()) {
            return;
        }
        scroller.startScroll(0, getScrollY(), 0, -getMeasuredHeight(), duration);
        invalidate();
    }

    public void slideOut(int duration) {
        if (getScrollY() != 0) {
            return;
        }
        scroller.startScroll(0, getScrollY(), 0, getMeasuredHeight(), duration);
        invalidate();
    }

    /**
     * The last alpha applied by setTransparency. -1 never matches a computed alpha, so the first
     * call always repaints.
     */
    int lastAlpha = -1;

    public void setTransparency(float transparency) {
        // Clamps the value to 0..1, then rounds it to a 0-255 alpha: 0.5 gives 255*0.5+0.5 = 128.
        transparency = transparency > 1 ? 1 : transparency;
        transparency = transparency < 0 ? 0 : transparency;

        int alpha = (int) (255 * transparency + 0.5f);

        if (lastAlpha != alpha) {
            lastAlpha = alpha;
            // The alpha goes in the top byte over a fixed light grey, so an alpha of 128 gives
            // 0x80f5f5f5.
            setBackgroundColor(0xf5f5f5 | (alpha << 24));
            toolbarDivider.setBackgroundColor(dividerColor | (alpha << 24));
        } else {
            // An unchanged alpha returns before the threshold check, so the icon set only switches
            // on a call that also changes the alpha.
            return;
        }

        // The state checks make each switch happen once per crossing: at 0.7 or more, light icons
        // become dark, and below 0.7 they switch back.
        if (transparency >= 0.7f && currentState == STATE_LIGHT) {
            setBackGroundRes(false);
        } else if (transparency < 0.7f && currentState == STATE_DARK) {
            setBackGroundRes(true);
        }
    }

    @OnClick(R.id.toolbar_back)
    void back() {
        Context context = getContext();
        // Only a context that is an Activity is finished; with any other context the back button
        // does nothing.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        updateFavoriteIcon();
    }

    public boolean isFavorite() {
        return favorite;
    }

    @OnTouch(R.id.toolbar_favorite)
    public boolean onTouchFavorite(View v, MotionEvent event) {
        switch (android.support.v4.view.MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                toolbarFavorite.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                toolbarFavorite.setAlpha(1.0f);
                updateFavoriteIcon();
                break;
        }
        // Returning false leaves the event to the view's own onTouchEvent, so its normal click
        // handling still runs.
        return false;
    }

    @OnTouch(R.id.toolbar_share)
    public boolean onTouchShare(View v, MotionEvent event) {
        switch (android.support.v4.view.MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // The pressed icon stays until up or cancel, when updateShareIcon picks the normal
                // icon for the current state.
                toolbarShare.setImageResource(R.drawable.icon_share_press);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateShareIcon();
                break;
        }
        return false;
    }

    private void updateFavoriteIcon() {
        // Each type uses its ok icon when favourite is set, and otherwise its light or black icon
        // according to currentState. A value outside the four types changes nothing.
        if (favoriteType == TYPE_FAVORITE) {
            toolbarFavorite.setImageResource(favorite ? R.drawable.icon_favorite_normal_ok : (currentState == STATE_LIGHT ? R.drawable.icon_favorite_normal_normal : R.drawable.icon_favorite_normal_black));
            toolbarLikeCount.setVisibility(GONE);
        } else if (favoriteType == TYPE_FOLLOW) {
            toolbarFavorite.setImageResource(favorite ? R.drawable.icon_favorite_follow_ok : (currentState == STATE_LIGHT ? R.drawable.icon_favorite_follow_normal : R.drawable.icon_favorite_follow_black));
            toolbarLikeCount.setVisibility(GONE);
        } else if (favoriteType == TYPE_ORDER) {
            toolbarFavorite.setImageResource(favorite ? R.drawable.icon_favorite_order_ok : (currentState == STATE_LIGHT ? R.drawable.icon_favorite_order_normal : R.drawable.icon_favorite_order_black));
            toolbarLikeCount.setVisibility(GONE);
        } else if (favoriteType == TYPE_LIKE) {
            toolbarFavorite.setImageResource(favorite ? R.drawable.icon_favorite_like_ok : (currentState == STATE_LIGHT ? R.drawable.icon_favorite_like_normal : R.drawable.icon_favorite_like_black));
            toolbarLikeCount.setVisibility(VISIBLE);
            // The count text follows the icon state: white beside the light icons, black beside
            // the dark ones.
            if (currentState == STATE_LIGHT) {
                toolbarLikeCount.setTextColor(Color.WHITE);
            } else {
                toolbarLikeCount.setTextColor(Color.BLACK);
            }
        }
    }

    private void updateShareIcon() {
        toolbarShare.setImageResource(currentState == STATE_LIGHT ? R.drawable.icon_share_light_normal : R.drawable.icon_share_black_normal);
    }

    public void showFavorite() {
        toolbarFavorite.setVisibility(VISIBLE);
    }

    public void hideFavorite() {
        toolbarFavorite.setVisibility(INVISIBLE);
    }
}
