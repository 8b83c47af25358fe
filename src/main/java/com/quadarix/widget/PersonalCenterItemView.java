/*
 * Shows a row with an icon, a title and a second FontTextView line, filled from XML attributes,
 * and overlays a badge managed by a helper object. Construction inflates the layout and reads the
 * attributes first, then creates the helper. After that, every touch event goes to the helper,
 * drawing paints the badge over the children, and the BadgeHost methods forward badge changes to
 * that same helper.
 */
package com.quadarix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadarix.metis.R;

public class PersonalCenterItemView extends AlphaRelativeLayout implements
        BadgeHost {

    private TextView titleText;
    private FontTextView englishText;
    private ImageView icon;
    /**
     * Created last in the constructor, so it is null while initViews runs. Every badge, touch and
     * draw method here dereferences it.
     */
    private BGABadgeViewHelper badgeHelper;

    public PersonalCenterItemView(Context context) {
        this(context, null);
    }

    public PersonalCenterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalCenterItemView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
        badgeHelper = new BGABadgeViewHelper(this, context, attrs,
                BGABadgeViewHelper.BadgeGravity.RightCenter);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.item_personal_center_view, this);
        titleText = (TextView) view.findViewById(R.id.personal_item_ftv_chinese);
        englishText = (FontTextView) view.findViewById(R.id.personal_item_ftv_english);
        icon = (ImageView) findViewById(R.id.personal_iv_ftv_icon);

        TypedArray array = context.obtainStyledAttributes(attrs,
                com.quadarix.activity.R.styleable.PersonalCenterItemView);
        int tid = array.getResourceId(com.quadarix.activity.R.styleable.PersonalCenterItemView_pcIcon, -1);
        String title = array.getString(com.quadarix.activity.R.styleable.PersonalCenterItemView_pcTitle);
        String englishStr = array.getString(com.quadarix.activity.R.styleable.PersonalCenterItemView_pcTitleEnglish);
        // Recycled once the strings and the icon ID have been copied into locals; the array must
        // not be read after this.
        array.recycle();

        titleText.setText(title);
        englishText.setText(englishStr);
        icon.setImageResource(tid);

        setBackgroundColor(getResources().getColor(R.color.colorf5));
        setGravity(Gravity.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling is routed through the helper. The layout's own RelativeLayout
        // handling is reachable only through superTouchEvent.
        return badgeHelper.onTouchEvent(event);
    }

    @Override
    public boolean superTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the badge painted afterwards sits on top of them.
        super.dispatchDraw(canvas);
        badgeHelper.drawBadge(canvas);
    }

    @Override
    public void resetBadge() {
        // Shows the helper's circle-point badge, a dot with no text.
        badgeHelper.showCirclePointBadge();
    }

    @Override
    public void setBadgeText(String text) {
        badgeHelper.showTextBadge(text);
    }

    @Override
    public void hideBadge() {
        badgeHelper.hiddenBadge();
    }

    @Override
    public void setBadgeBitmap(Bitmap bitmap) {
        badgeHelper.showDrawableBadge(bitmap);
    }

    @Override
    public void setDragDismissDelegage(DragDismissDelegate dragDismissDelegage) {
        badgeHelper.setDragDismissDelegage(dragDismissDelegage);
    }

    @Override
    public boolean isBadgeVisible() {
        return badgeHelper.isShowBadge();
    }

    @Override
    public BGABadgeViewHelper getBadgeViewHelper() {
        return badgeHelper;
    }

}
