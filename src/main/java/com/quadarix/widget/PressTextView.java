/*
 * A TextView whose text colour switches to a pressed colour while a finger is down and back to a
 * normal colour on release or cancel. Both colours start from resource defaults and can be
 * overridden by XML attributes.
 */
package com.quadarix.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quadarix.metis.R;

public class PressTextView extends TextView {

    private int pressedColor;
    private int normalColor;

    public PressTextView(Context context) {
        this(context, null);
    }

    public PressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context, attrs, defStyleAttr);
    }

    private void initColors(Context context, AttributeSet attrs, int defStyleAttr) {
        Resources resources = getResources();
        normalColor = resources.getColor(R.color.black40);
        pressedColor = resources.getColor(R.color.blue);

        TypedArray a = context.obtainStyledAttributes(attrs, com.quadarix.activity.R.styleable.PressTextView,
                defStyleAttr, 0);
        // getInt returns the value passed in when the attribute is absent, so the resource colour
        // read above survives as the default.
        normalColor = a.getInt(com.quadarix.activity.R.styleable.PressTextView_pressNormalColor, normalColor);
        pressedColor = a.getInt(com.quadarix.activity.R.styleable.PressTextView_pressPressedColor, pressedColor);
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, up and cancel change the colour; moves keep whichever colour is current.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setTextColor(pressedColor);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            setTextColor(normalColor);
            break;
        }

        // The colour change never consumes the event. TextView's own handling, including clicks,
        // still decides the return value.
        return super.onTouchEvent(event);
    }
}
