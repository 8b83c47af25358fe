/*
 * A dialog that shows the progress_dialog layout, using the progressDialog style unless another
 * theme is given.
 */
package com.quadarix.component.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.quadarix.metis.R;

/**
 * 自定义Dialog，转圈动画等待状态
 */

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.progressDialog);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.progress_dialog);
        // Only taps outside are blocked here; whether the back key cancels still depends on the
        // dialog's cancelable setting.
        setCanceledOnTouchOutside(false);
    }
}
