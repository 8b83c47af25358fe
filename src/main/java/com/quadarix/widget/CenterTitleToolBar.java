/*
 * A toolbar that swaps the standard title and navigation for its own inflated layout: a title
 * text, a back icon, a right-hand text and icon, and an action button inflated on demand. Each
 * constructor calls init, which clears the content insets, inflates the layout into the toolbar
 * and binds the fields. A title set before binding is held in pendingTitle and applied by init.
 * The action-button accessors other than setActionButton need actionText to have been inflated
 * first.
 */
package com.quadarix.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.ViewStubCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.metis.R;

public class CenterTitleToolBar extends Toolbar {
    @BindView(R.id.toolbar_title)
    protected TextView titleTextView;
    @BindView(R.id.toolbar_back)
    protected ImageView backIcon;

    @BindView(R.id.toolbar_action)
    protected ViewStubCompat actionBtn;

    @BindView(R.id.toolbar_right_tv)
    public TextView toolbarRightTv;
    @BindView(R.id.toolbar_iv_right)
    ImageView toolbarIvRight;

    private TextView actionText;
    // Left without an initializer so a title set during super construction is kept.
    private CharSequence pendingTitle;

    public CenterTitleToolBar(Context context) {
        super(context);
        init();
    }

    public CenterTitleToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenterTitleToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // reset the toolbar's content insets
        setContentInsetsAbsolute(0, 0);
        // Inflating with this as root attaches the views to the toolbar. Binding has to come next
        // so the fields resolve, and only then can pendingTitle be shown.
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_title_center, this);
        ButterKnife.bind(this);
        if (pendingTitle != null)
            titleTextView.setText(pendingTitle);
    }

    @Override
    public void setTitle(CharSequence seq) {
        // Calls made before init has bound titleTextView are stored rather than shown; a later
        // call before binding overwrites the stored text.
        if (titleTextView == null) {
            pendingTitle = seq;
            return;
        }
        titleTextView.setText(seq);
    }

    /**
     * Navigation clicks go to the bound back icon, not to the toolbar's own navigation button, so
     * this works only after init.
     */
    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        backIcon.setOnClickListener(listener);
    }

    public void setActionButton(@StringRes int action, OnClickListener listener) {
        this.setActionButton(this.getResources().getString(action), listener);
    }

    /**
     * A stub can only be inflated once, so inflation happens only while actionText is still
     * null. Later calls reuse actionText.
     */
    public void setActionButton(String action, OnClickListener listener) {
        if (actionText == null)
            actionText = (TextView) actionBtn.inflate();
        actionText.setText(action);
        actionText.setOnClickListener(listener);
    }

    /**
     * Needs an earlier setActionButton call, since actionText stays null until then. The text
     * returned is trimmed of surrounding whitespace.
     */
    public String getActionBtnText() {
        return actionText.getText().toString().trim();
    }

    /**
     * Like getActionBtnText, this and setActionBtnColor need setActionButton to have inflated
     * actionText.
     */
    public void setActionBtnText(String action){
        actionText.setText(action);
    }

    public void setActionBtnColor(int color) {
        actionText.setTextColor(color);
    }

    /**
     * Each call makes the right icon visible; no method in this class hides it again.
     */
    public void setRightIcon(int resId,OnClickListener listener){
        toolbarIvRight.setVisibility(VISIBLE);
        toolbarIvRight.setImageResource(resId);
        toolbarIvRight.setOnClickListener(listener);
    }

    /**
     * 单纯的显示按钮，不更新监听事件
     */
    public void showActionButton() {
        // Before setActionButton there is no button, so this and hideActionButton do nothing.
        if (this.actionText != null){
            this.actionText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 单纯的隐藏按钮，不更新监听事件
     */
    public void hideActionButton() {
        if(this.actionText != null){
            this.actionText.setVisibility(View.GONE);
        }
    }


}
