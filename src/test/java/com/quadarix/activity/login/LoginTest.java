/*
 * Signs in with an SMS code through the real screens under Robolectric, with AppServers running
 * once for the whole class, then changes the avatar through the camera and crop screens. The first
 * test ends when the servers have recorded an avatar upload request. The second test feeds a wide
 * JPEG straight into CropActivity. After every click that starts network or background work, both
 * tests wait in idleUntil. That loop steps the main looper while other threads answer. The logout
 * after each test clears the account singleton, so each test starts signed out.
 */
package com.quadarix.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.quadarix.account.AccountManager;
import com.quadarix.activity.MainActivity;
import com.quadarix.activity.R;
import com.quadarix.activity.SettingUserActivity;
import com.quadarix.ecamera.activity.CropActivity;
import com.quadarix.ecamera.lib.ui.photoview.PhotoView;
import com.quadarix.widget.AvatarChooseFragment;
import com.quadarix.server.AppServers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Login by SMS code from the personal tab against the account host's stand-in, which prints the
 * code on standard output as a tester reads it there.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Static so that one server set serves every test in the class. It is started in startServers
     * and stopped in stopServers.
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

    /** The account is kept in a singleton that outlives the test, so later tests start signed out. */
    @After
    public void logout() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void smsCodeLoginFromPersonalTabShowsTheAccount() throws Exception {
        // The flag has to be in Hawk before setup(), because that call creates, starts and resumes
        // MainActivity.
        Hawk.put("SP_KEY_IS_FIRST_START", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.home_viewpager)).setCurrentItem(2);
        // The login row belongs to the pager's third page and may not exist yet, so the test waits
        // for it before clicking.
        idleUntil(() -> main.findViewById(R.id.personal_ll_user_login) != null);
        main.findViewById(R.id.personal_ll_user_login).performClick();
        // Robolectric records started activities instead of launching them, so the test builds
        // LoginActivity itself from the recorded intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();

        // The code is read from standard output, so System.out is swapped for a UTF-8 buffer with
        // autoflush, which makes each print land in the buffer at once.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            ((EditText) login.findViewById(R.id.login_et_phone)).setText("13800138000");
            login.findViewById(R.id.login_fl_identify).performClick();
            // Waits for the line carrying this number, since the code request runs on a network
            // thread.
            idleUntil(() -> printed.toString("UTF-8").contains("+86 13800138000"));
        } finally {
            // Restored in finally so that a timeout does not leave System.out redirected for the
            // tests that follow.
            System.setOut(out);
        }
        // After the number, the pattern skips any non-digits and takes the next six digits. For
        // example, "+86 13800138000 code: 123456" gives group 1 = "123456".
        Matcher code = Pattern.compile("\\+86 13800138000\\D*(\\d{6})").matcher(printed.toString("UTF-8"));
        assertTrue(code.find());
        ((EditText) login.findViewById(R.id.verifyET)).setText(code.group(1));
        login.findViewById(R.id.normalLoginTv).performClick();
        // LoginActivity finishing marks the end of the login call, after which the main screen's
        // tab should show the account.
        idleUntil(login::isFinishing);

        TextView nickname = main.findViewById(R.id.personal_tv_user_nike);
        assertEquals("影迷小林", nickname.getText().toString());
        assertEquals(View.VISIBLE, nickname.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.personal_ll_user_login).getVisibility());

        // A new avatar from the camera: the test is the camera app, writing a photo behind the uri it is given.
        main.findViewById(R.id.personal_ib_edit).performClick();
        // The edit button's intent is built into SettingUserActivity here, just as LoginActivity
        // was built.
        SettingUserActivity setting = Robolectric.buildActivity(SettingUserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Camera permission is granted up front, before the capture choice is tapped.
        shadowOf(setting.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        setting.findViewById(R.id.setting_avatar_iv).performClick();
        // The chooser dialog is found by its class-name tag once the fragment manager has added
        // it.
        idleUntil(() -> setting.getSupportFragmentManager().findFragmentByTag(AvatarChooseFragment.class.getName()) != null);
        ((DialogFragment) setting.getSupportFragmentManager().findFragmentByTag(AvatarChooseFragment.class.getName()))
                .getDialog().findViewById(R.id.avatar_tv_capture).performClick();
        // The same Intent object is passed back to receiveResult later, which matches the result
        // to this request.
        Intent camera = shadowOf(setting).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes to cacheDir/avatar/ plus the uri's last segment. For example, a uri
        // ending in x.jpg gives cache/avatar/x.jpg.
        try (FileOutputStream file = new FileOutputStream(new File(setting.getCacheDir(), "avatar/" + photo.getLastPathSegment()))) {
            // A 400x300 JPEG at quality 90 stands for the photo the camera would take.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // No data intent is needed, since the photo is already at the EXTRA_OUTPUT location.
        shadowOf(setting).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropping = shadowOf(setting).getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropping).setup().get();
        // crop_ok gets its listener only once CropActivity is ready, so clicking earlier would do
        // nothing.
        idleUntil(() -> crop.findViewById(R.id.crop_ok).hasOnClickListeners());
        crop.findViewById(R.id.crop_ok).performClick();
        // The crop's result intent is forwarded to the settings screen as the answer to the crop
        // request.
        shadowOf(setting).receiveResult(cropping, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The test passes once any request recorded by the servers contains the avatar path.
        idleUntil(() -> servers.requests().stream().anyMatch(r -> r.contains("/metis/user/avatar")));
    }

    /** A photo much wider than tall, as a panorama from the gallery, crops to an avatar too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void widePhotoCropsToAvatar() throws Exception {
        // 400x100 gives a 4:1 photo, far wider than tall.
        File wide = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.jpg");
        try (FileOutputStream file = new FileOutputStream(wide)) {
            Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // NATIVE graphics mode makes Robolectric decode and draw bitmaps with real native
        // graphics, so the JPEG has real dimensions.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().setData(Uri.fromFile(wide))).setup().get();
        idleUntil(() -> crop.findViewById(R.id.crop_ok).hasOnClickListeners());
        // the photo view reports where its layout shows the photo (centred, inside the view), as on a device
        crop.onMatrixChanged(((PhotoView) crop.findViewById(R.id.iv_photo)).getDisplayRect());
        crop.findViewById(R.id.crop_ok).performClick();
        // The crop must finish with RESULT_OK even for this aspect ratio.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }

    /** Runs the main looper while the network calls answer on their threads. */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 s of wall time. Each round advances the looper clock by 100 ms and
        // sleeps 50 ms so background threads can deliver.
        for (long end = System.currentTimeMillis() + 20000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The condition is checked again, so a timeout fails here instead of returning quietly.
        assertTrue(condition.call());
    }
}
