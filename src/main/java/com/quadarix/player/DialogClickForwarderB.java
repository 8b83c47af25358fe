/*
 * Turns a dialog button click into a call to the activity's onMobileDataAllowed, passing along the
 * dialog and the clicked button index unchanged. The constructor is private, so instances come
 * from the static factories.
 */
package com.quadarix.player;

import android.content.DialogInterface;

final class DialogClickForwarderB implements DialogInterface.OnClickListener {
    /**
     * The activity that receives every click, fixed when the forwarder is created.
     */
    private final PlayerActivity activity;

    private DialogClickForwarderB(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    public static DialogInterface.OnClickListener create(PlayerActivity playerActivity) {
        return new DialogClickForwarderB(playerActivity);
    }

    private static DialogInterface.OnClickListener newForwarder(PlayerActivity playerActivity) {
        return new DialogClickForwarderB(playerActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onMobileDataAllowed(dialogInterface, i);
    }
}
