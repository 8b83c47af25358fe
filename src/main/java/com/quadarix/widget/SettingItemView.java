/*
 * A settings row with a title, an optional right-hand text, an icon and a switch, configured from
 * XML attributes at construction. The show type picks the extra: 0 sets an arrow icon, 2 shows the
 * switch and hides the text, and 1 adds nothing. Later calls set the icon's selected mark, the
 * switch state and the right-hand text.
 */
package com.quadarix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadarix.metis.R;

public class SettingItemView extends RelativeLayout{

    private static final int TYPE_ARROW = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_SWITCH = 2;
    private TextView title ;
    private TextView memoryText;
    private ImageView arrowIcon;
    private CustomColorSwitchCompat switchView;
	private boolean switchOn;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.item_setting_view, this);
        title = (TextView) view.findViewById(R.id.setting_base_item_title);
        memoryText = (TextView) view.findViewById(R.id.setting_base_item_memory);
        arrowIcon = (ImageView) view.findViewById(R.id.setting_base_item_iv);
        switchView = (CustomColorSwitchCompat) view.findViewById(R.id.setting_base_item_switch);

        TypedArray array = context.obtainStyledAttributes(attrs, com.quadarix.activity.R.styleable.SettingItemView);
        String titleStr = array.getString(com.quadarix.activity.R.styleable.SettingItemView_sivTitle);
        String memoryStr = array.getString(com.quadarix.activity.R.styleable.SettingItemView_sivMemory);
        // The right-hand text stays hidden unless sivMemoryVisible is true; setRightText shows it
        // again.
        boolean memoryVisible = array.getBoolean(com.quadarix.activity.R.styleable.SettingItemView_sivMemoryVisible,false);
        int showType = array.getInt(com.quadarix.activity.R.styleable.SettingItemView_sivShowType, 0);
        array.recycle();

        setClickable(true);
        title.setText(titleStr);
        memoryText.setText(memoryStr);
        memoryText.setVisibility(memoryVisible?View.VISIBLE:View.GONE);
        setBackgroundColor(Color.WHITE);
        // This replaces the white colour set on the line before with the selector drawable as the
        // background.
        setBackgroundResource(R.drawable.selector_setting_item);

        switch (showType){
        case TYPE_ARROW:
            arrowIcon.setBackgroundResource(R.drawable.common_icon_into);
            break;
        case TYPE_SWITCH:
            switchView.setVisibility(View.VISIBLE);
            memoryText.setVisibility(View.GONE);
            // For switch rows, the selector background is replaced again by a plain colour.
            setBackgroundColor(getResources().getColor(R.color.white));
            break;
        }
    }

    public void setItemCacheState(boolean state){
        // Uses the arrow icon's background as the selected mark. On arrow rows this replaces the
        // arrow drawable set in initView.
        arrowIcon.setBackgroundResource(state? R.drawable.common_icon_list_selected : android.R.color.transparent);
    }

	public boolean getSwitchState(){
		// Returns only the value last passed to setmSwitchState; it starts false.
		return switchOn;
	}

	public void setmSwitchState(boolean b){
        switchView.setChecked(b);
        switchOn = b;
    }

    public void setRightText(String rightText){
        memoryText.setVisibility(VISIBLE);
        memoryText.setText(rightText);
    }

    public String getText(){
        // The trimmed title, which SettingCacheRelativeLayout reports for its chosen item.
        return title.getText().toString().trim();
    }
}
