/*
 * Episode item text view whose background and a small play dot reflect one of three states.
 * setBackGroundRes switches the background drawable and records the state. onDraw paints the dot
 * over the text only in STATE_PLAYING. The bitmap, paint and dot position are set up once in init.
 */
package com.quadarix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quadarix.metis.R;
import com.zenrevo.utils.DisplayUtils;

/**
 * 专属详情页选集剧集Item控件 背景切换控制
 */
public class MovieDetailTextView extends TextView {
    public static final int STATE_NORMAL = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PLAYED = 3;
    /**
     * Read by onDraw; setCurrentState changes it without touching the background.
     */
    private int currentState = STATE_NORMAL;//设置该值切换背景
    private int normalBackgroundRes = R.drawable.shape_movie_detail_set_nomal;
    private int playingBackgroundRes = R.drawable.shape_movie_detail_set_playing;
    private int playedBackgroundRes = R.drawable.shape_movie_detail_set_played;
    private Bitmap dotBitmap;
    private Paint paint;
    /**
     * Both values are replaced in init by 3 dp and 14.5 dp converted to pixels.
     */
    private int dotX = 6;
    private int dotY = 29;

    public MovieDetailTextView(Context context, AttributeSet attrs, int defStyle) {
        // The other constructors delegate here, so init runs once per view.
        super(context,attrs,0);
        init();
    }

    public MovieDetailTextView(Context context) {
        this(context,null);
    }

    public MovieDetailTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void init() {
        dotX = DisplayUtils.dpToPx(getContext(), 3.0f);
        dotY = DisplayUtils.dpToPx(getContext(), 14.5f);
        // Every item starts with the normal background, whatever state is set later.
        setBackgroundResource(normalBackgroundRes);

        // Decoded once per item view and reused on every draw.
        dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_play_dot);

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        // No redraw is requested here; the dot changes on the next draw.
        this.currentState = currentState;
    }

    public Drawable loadDrawable(int ResId){
        return getResources().getDrawable(ResId);
    }

    /**设置Item项背景
     * @param currentState
     */
    public void setBackGroundRes(int currentState){
        // setBackgroundResource also redraws the view, so onDraw picks up the new state for the
        // dot. Unknown values fall through to default and change nothing.
        switch (currentState) {
            case STATE_NORMAL:
                setBackgroundResource(normalBackgroundRes);
                this.currentState = STATE_NORMAL;
                break;

            case STATE_PLAYED:
                setBackgroundResource(playedBackgroundRes);
                this.currentState = STATE_PLAYED;
                break;

            case STATE_PLAYING:
                setBackgroundResource(playingBackgroundRes);
                this.currentState = STATE_PLAYING;
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(currentState == STATE_PLAYING){
            // The dot is drawn at fixed pixel coordinates from init, on top of the text.
            canvas.drawBitmap(dotBitmap, dotX, dotY, paint);
        }
    }

    private ItemClickListener itemClickListener;

    public interface ItemClickListener{
        void onItemClick();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
