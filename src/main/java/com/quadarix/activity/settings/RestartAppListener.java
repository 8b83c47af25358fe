/*
 * Stateless dialog listener shared through one instance; each click goes to
 * DebugPreferenceActivity.restartApp, which restarts the app without logging out.
 */
package com.quadarix.activity.settings;

import android.content.DialogInterface;

final class RestartAppListener implements DialogInterface.OnClickListener {
    private static final RestartAppListener INSTANCE = new RestartAppListener();

    private RestartAppListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DebugPreferenceActivity.restartApp(dialog, which);
    }
}
