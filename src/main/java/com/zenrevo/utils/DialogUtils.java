/*
 * Shows an alert with a message and one confirm button labelled "确定"; pressing it dismisses the
 * dialog and finishes the activity. Touching outside does nothing, but back still cancels without
 * finishing, since only outside touches are disabled.
 */
package com.zenrevo.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

public class DialogUtils {
    public static AlertDialog createDialog(@NonNull final Activity activity,@NonNull String
                                      msg){
        AlertDialog dialog=new AlertDialog.Builder(activity).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        }).setMessage(msg).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Already shown here; the returned dialog lets the caller dismiss it.
        return dialog;
    }
}
