/*
 * A text view that acts as a send-code button and locks itself during a one-shot countdown. It
 * starts disabled. startCountdown runs the inner timer and shows the disabled style, onTick writes
 * the seconds left, and onFinish or cancelCountdown clear sending and restore the enabled style
 * with the send text. state records which style was last applied, while sending records whether a
 * countdown is running. An optional parent layout is told of each style change.
 */
package com.quadarix.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quadarix.metis.R;

public class CaptchaTextView extends TextView {

    public CaptchaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptchaTextView(Context context) {
        this(context, null);
    }

    // 默认倒计时60s
    private int countdownMillis = 60 * 1000;
    private int intervalMillis = 1000;

    /**
     * True after showEnabledState and false after showDisabledState; callers read it through
     * getState.
     */
    private boolean state;
    private CaptchaCountDownTimer countDownTimer;
    /**
     * Raised by startCountdown and cleared by onFinish and cancelCountdown. setIsSending also
     * writes it, without touching the timer.
     */
    private boolean sending;
    private AlphaRelativeLayout parentRootLayout;

    public CaptchaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Field initializers have already run here, so the timer gets 60000 ms in total with 1000
        // ms ticks. It is built once and reused by each start.
        countDownTimer = new CaptchaCountDownTimer(countdownMillis, intervalMillis);
        // 默认禁用
        showDisabledState();
        setEnabled(false);
    }

    public boolean getState() {
        return state;
    }

    // 禁用 文字变灰
    public void showDisabledState() {
        // 显示禁用的css
        setBackgroundResource(R.drawable.shape_login_identify_press);
        setTextColor(getResources().getColor(R.color.black20));
        state = false;
        setEnabled(false);
        // A registered parent receives true here and false from showEnabledState; with none set,
        // only this view changes.
        if (parentRootLayout != null) {
            parentRootLayout.setAlpha(true);
        }
    }

    // 可用 文字黑色
    public void showEnabledState() {
        // 显示可用的css
        setBackgroundResource(R.drawable.shape_login_identify_nomal);
        setTextColor(getResources().getColor(R.color.black87));
        state = true;
        setEnabled(true);
        setText(getResources().getString(R.string.login_sms));
        if (parentRootLayout != null) {
            parentRootLayout.setAlpha(false);
        }
    }

    public void setParentRootLayout(AlphaRelativeLayout parentRootLayout) {
        this.parentRootLayout = parentRootLayout;
    }

    // 开始倒计时
    public void startCountdown() {
        // The flag is raised and the timer started before the view is disabled, and the view stays
        // disabled until onFinish or cancelCountdown re-enables it.
        sending = true;
        countDownTimer.start();
        showDisabledState();
    }

    // 取消倒计时
    public void cancelCountdown(){
        sending = false;
        countDownTimer.cancel();
        setText(getResources().getString(R.string.login_sms));
        showEnabledState();
    }

    public boolean isSending() {
        return sending;
    }

    public void setIsSending(boolean isSending) {
        this.sending = isSending;
    }

    private class CaptchaCountDownTimer extends CountDownTimer{

        /**
         * @param millisInFuture 总时长
         * @param countDownInterval 间隔时长
         */
        public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * The time left is divided by the interval in integer arithmetic, so 59500 ms left shows
         * as 59.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // 显示数字
            setText(getResources().getString(R.string.login_recycle_desc, (millisUntilFinished / intervalMillis)));
        }

        @Override
        public void onFinish() {
            sending = false;
            setText(getResources().getString(R.string.login_sms));
            setEnabled(true);
            showEnabledState();
        }
    }

}
