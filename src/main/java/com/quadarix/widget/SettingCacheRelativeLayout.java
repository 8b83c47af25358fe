/*
 * Keeps one SettingItemView marked as chosen among its children and reports the chosen item's
 * title.
 */
package com.quadarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SettingCacheRelativeLayout extends RelativeLayout {

    private SettingItemView chosenItem;

    public SettingCacheRelativeLayout(Context context) {
        this(context, null);
    }

    public SettingCacheRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingCacheRelativeLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChildChoose(SettingItemView item){
        chosenItem = item;
        // Only direct children are cleared; SettingItemViews nested deeper keep their marks. The
        // chosen item is marked after the loop so it ends up as the one set.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if(childAt instanceof SettingItemView){
                ((SettingItemView)childAt).setItemCacheState(false);
            }
        }
        chosenItem.setItemCacheState(true);
    }

    public String getChildText(){
        // chosenItem is null until setChildChoose has been called, so this call must come after
        // it.
        return chosenItem.getText().toString().trim();
    }

}
