package com.zenrevo.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.z;

public class DialogUtils {
    public static android.support.v7.app.f showConfirmDialog(@z final Activity activity,@z String
                                      msg){
        android.support.v7.app.f dialog=new android.support.v7.app.f.a_2(activity).a("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        }).b(msg).b();
        // Touching outside does not close the dialog. The button's click dismisses it and finishes
        // the activity. The dialog is already shown on return.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
