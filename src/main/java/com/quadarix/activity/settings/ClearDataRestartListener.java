/*
 * Stateless dialog button listener shared through one instance; each click goes to
 * DebugPreferenceActivity.clearDataAndRestart, which logs the account out and then restarts the
 * app.
 */
package com.quadarix.activity.settings;

import android.content.DialogInterface;

final class ClearDataRestartListener implements DialogInterface.OnClickListener {

    private static final ClearDataRestartListener INSTANCE = new ClearDataRestartListener();

    private ClearDataRestartListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DebugPreferenceActivity.clearDataAndRestart(dialog, which);
    }
}
