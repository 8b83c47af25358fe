/*
 * Toolbar that inflates its own layout with a title and a right-side text, fills them from the
 * SettingActionBarView attributes and paints a fixed toolbar background color. The attributes give
 * the title, the right text and whether the right text shows, which defaults to hidden. After
 * that, setters change the texts, the right text's visibility and its color. setTitleRightLight
 * picks one of two colors, and setTitleRightDefaultColor sets a third.
 */
package com.quadarix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quadarix.metis.R;

/**
 * 设置页actionBar
 */

public class SettingActionBar extends Toolbar {

    TextView titleView;
    TextView titleRightView;

    public SettingActionBar(Context context) {
        // Chains through the two-argument constructor to the three-argument one with defStyleAttr
        // 0, so initView runs once.
        this(context,null);
    }

    public SettingActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With this toolbar as the root the layout is attached to it and the toolbar is returned,
        // so the lookups below search the toolbar.
        View view = inflate(context, R.layout.item_setting_actionbar, this);
        titleView = (TextView) view.findViewById(R.id.setting_action_bar_title);
        titleRightView = (TextView) view.findViewById(R.id.setting_action_bar_right);
        view.findViewById(R.id.setting_action_bar_iv);
        view.findViewById(R.id.setting_action_bar_v_right);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.quadarix.activity.R.styleable.SettingActionBarView);
        // Without the visibility flag the right text stays hidden.
        String title = typedArray.getString(com.quadarix.activity.R.styleable.SettingActionBarView_sabTitle);
        String titleRight = typedArray.getString(com.quadarix.activity.R.styleable.SettingActionBarView_sabTitleRight);
        boolean visable = typedArray.getBoolean(com.quadarix.activity.R.styleable.SettingActionBarView_sabTitleRightVisible, false);
        typedArray.recycle();
        // A missing attribute gives a null string, which shows as empty text.
        titleView.setText(title);
        titleRightView.setText(titleRight);
        setTitleRightState(visable);
        setBackgroundColor(getResources().getColor(R.color.toolbar_color));
    }

    /**
     * This String overload is more specific than Toolbar's setTitle(CharSequence), so String calls
     * set the custom title view and not the toolbar's built-in title.
     */
    public void setTitle(String str){
        titleView.setText(str);
    }
    public void setTitleRight(String str){
        titleRightView.setText(str);
    }
    /**
     * The argument is used as a resolved color value, as the callers below pass, not as a resource
     * id.
     */
    public void setTitleRightColor(int colorId){
        titleRightView.setTextColor(colorId);
    }
    public void setTitleRightState(boolean isVisable){
        // GONE also frees the space the text took in the layout.
        titleRightView.setVisibility(isVisable ? View.VISIBLE:View.GONE);
    }
    public void setTitleRightLight(boolean isLight){
        if (isLight){
            setTitleRightColor(getResources().getColor(R.color.blue_light));
        }else{
            setTitleRightColor(getResources().getColor(R.color.black20));
        }
    }

    public void setTitleRightDefaultColor(){
        setTitleRightColor(getResources().getColor(R.color.black87));
    }
}
