/*
 * Sets the installed version to 0.9.0 and runs the settings screen's update check. It follows the
 * started intent to UpgradeActivity and taps its button. The test then checks that the install
 * intent points to a downloaded file whose MD5 equals the hash in the offered AppVersion.
 * nextStartedActivity is the shared wait, polling the Application's record of started activities
 * for up to 30 s.
 */
package com.quadarix.activity.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadarix.activity.BaseSettingActivity;
import com.quadarix.activity.R;
import com.quadarix.server.AppServers;
import com.zenrevo.utils.FileVerifier;

import java.io.File;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings' update check on a device whose installed version is older than the stand-in's. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * Started once for the class and stopped after its last test.
     */
    private static AppServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = AppServers.start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Test
    public void forcedCheckDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Changed on the package manager's mutable PackageInfo before the settings screen is
        // built, so the check reads 0.9.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        BaseSettingActivity settings = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();

        settings.findViewById(R.id.setting_user_tv_check_update).performClick();
        Intent offer = nextStartedActivity(app);
        assertEquals(UpgradeActivity.class.getName(), offer.getComponent().getClassName());
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, offer).setup().get();
        // The test relies on the screen's child order: 0 is the title, 1 the release notes and 3
        // the download button.
        LinearLayout screen = (LinearLayout) ((ViewGroup) upgrade.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("发现新版本 1.0.0", ((TextView) screen.getChildAt(0)).getText().toString());
        assertEquals("首个版本", ((TextView) screen.getChildAt(1)).getText().toString());

        ((Button) screen.getChildAt(3)).performClick();
        Intent install = nextStartedActivity(app);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected hash comes from the AppVersion that the offer intent carried, so the file
        // is checked against what the servers announced.
        String fileHash = ((AppVersion) offer.getSerializableExtra("UpgradeActivity_map")).getFileHash();
        assertEquals(fileHash, FileVerifier.fileMd5(new File(install.getData().getPath())));
    }

    private static Intent nextStartedActivity(Application app) throws InterruptedException {
        Intent intent = null;
        // Each round advances the looper by 100 ms and sleeps 100 ms, until an intent appears or
        // 30 s pass.
        for (long end = System.currentTimeMillis() + 30000; intent == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            intent = shadowOf(app).getNextStartedActivity();
        }
        // A null here means no activity was started within the deadline.
        assertNotNull(intent);
        return intent;
    }
}
