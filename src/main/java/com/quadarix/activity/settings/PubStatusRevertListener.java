/*
 * Dialog button listener bound to one DebugPreferenceActivity; each click goes to revertPubStatus,
 * which flips the publish-status switch and its stored Hawk flag back.
 */
package com.quadarix.activity.settings;

import android.content.DialogInterface;

final class PubStatusRevertListener implements DialogInterface.OnClickListener {

    private final DebugPreferenceActivity activity;

    private PubStatusRevertListener(DebugPreferenceActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(DebugPreferenceActivity activity) {
        return new PubStatusRevertListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.revertPubStatus(dialog, which);
    }
}
