/*
 * Debug settings screen with a test-server switch, a publish-status switch and a link to the
 * bundled git log page. A switch click flips the item, applies the new value at once (test mode in
 * HostUrlConfig, or a 1/0 flag in Hawk) and then asks for confirmation. The negative button flips
 * the same switch and value back through a revert listener, and the positive button restarts the
 * app, logging out first for the server switch. onCreate loads both stored values into the
 * switches.
 */
package com.quadarix.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadarix.account.AccountManager;
import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.h.config.HostUrlConfig;
import com.quadarix.widget.SettingItemView;
import com.orhanobut.hawk.Hawk;
import com.zenrevo.utils.AppContext;
import com.zenrevo.utils.ProcessUtils;

public class DebugPreferenceActivity extends BaseActivity {

    /**
     * Hawk key for the publish-status flag, stored as integer 1 when on and 0 when off.
     */
    public static final String PREF_KEY_PUB_STATUS = "SP_KEY_PUB_STATUS";
    @BindView(R.id.debug_pref_use_test_server)
    SettingItemView prefUseTestServer;
    @BindView(R.id.debug_pref_pub_status)
    SettingItemView pubStatus;

    @OnClick(R.id.debug_pref_use_test_server)
    void useTestServer() {
        // The new state is applied before the dialog shows, so the revert path has to flip it back
        // again.
        prefUseTestServer.setmSwitchState(!prefUseTestServer.getSwitchState());
        HostUrlConfig.getInstance().setTestMode(prefUseTestServer.getSwitchState());
        new AlertDialog.Builder(this)
                .setMessage("修改服务器环境会退出登录账号并重启APP，是否继续？")
                .setNegativeButton("否", TestServerRevertListener.create(this))
                .setPositiveButton("是", ClearDataRestartListener.getInstance())
                .show();
    }

    /**
     * Takes the dialog arguments so the revert listener can forward its onClick call unchanged.
     */
    final void revertTestServerSwitch(DialogInterface dialog, int which) {
        prefUseTestServer.setmSwitchState(!prefUseTestServer.getSwitchState());
        HostUrlConfig.getInstance().setTestMode(prefUseTestServer.getSwitchState());
    }

    /**
     * Logout runs before the restart so it is done in the current process.
     */
    static void clearDataAndRestart(DialogInterface dialog, int which) {
        AccountManager.getInstance().logout();
        ProcessUtils.restartApp(AppContext.getContext());
    }

    @OnClick(R.id.debug_pref_pub_status)
    void changePubStatus() {
        pubStatus.setmSwitchState(!pubStatus.getSwitchState());
        Hawk.put(PREF_KEY_PUB_STATUS, pubStatus.getSwitchState() ? 1 : 0);
        new AlertDialog.Builder(this)
                .setMessage("若要刷新文章列表需要重启应用，是否现在重启？")
                .setNegativeButton("否", PubStatusRevertListener.create(this))
                .setPositiveButton("是", RestartAppListener.getInstance())
                .show();
    }

    final void revertPubStatus(DialogInterface dialog, int which) {
        pubStatus.setmSwitchState(!pubStatus.getSwitchState());
        Hawk.put(PREF_KEY_PUB_STATUS, pubStatus.getSwitchState() ? 1 : 0);
    }

    static void restartApp(DialogInterface dialog, int which) {
        ProcessUtils.restartApp(AppContext.getContext());
    }

    @OnClick(R.id.debug_pref_view_git_log)
    void viewGitLog() {
        Intent intent = new Intent(this, GitLogActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("调试选项");
        setContentView(R.layout.activity_debug_preference);

        prefUseTestServer.setmSwitchState(HostUrlConfig.getInstance().isTestMode());
        // A missing key reads as 0, so the switch starts off until changePubStatus stores 1.
        pubStatus.setmSwitchState(Hawk.get(PREF_KEY_PUB_STATUS, 0) == 1);
    }

}
