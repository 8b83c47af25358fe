/*
 * Dialog button listener bound to one DebugPreferenceActivity; each click goes to
 * revertTestServerSwitch, which flips the test-server switch and HostUrlConfig's test mode back.
 */
package com.quadarix.activity.settings;

import android.content.DialogInterface;

final class TestServerRevertListener implements DialogInterface.OnClickListener {

    private final DebugPreferenceActivity activity;

    private TestServerRevertListener(DebugPreferenceActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(DebugPreferenceActivity activity) {
        return new TestServerRevertListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.revertTestServerSwitch(dialog, which);
    }
}
