/*
 * Turns a dialog button click into a call to the activity's onMobileDataDenied, passing along the
 * dialog and the clicked button index unchanged. The constructor is private, so instances come
 * from the static factories.
 */
package com.quadarix.player;

import android.content.DialogInterface;

final class DialogClickForwarderC implements DialogInterface.OnClickListener {
    /**
     * The activity that receives every click, fixed when the forwarder is created.
     */
    private final PlayerActivity activity;

    private DialogClickForwarderC(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    public static DialogInterface.OnClickListener create(PlayerActivity playerActivity) {
        return new DialogClickForwarderC(playerActivity);
    }

    private static DialogInterface.OnClickListener newForwarder(PlayerActivity playerActivity) {
        return new DialogClickForwarderC(playerActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onMobileDataDenied(dialogInterface, i);
    }
}
