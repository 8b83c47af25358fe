/*
 * Exercises the device search screen and the TV remote screen against a TV box started on this
 * machine, with Wi-Fi reported through Robolectric's connectivity shadow. Before each test the
 * servers and the box start, and the device service is created and its binder registered, so every
 * bindService call from the screens receives that one binder. After each test the box and servers
 * stop. The tests click through the screens and poll with waitFor, which steps the main looper
 * while the real network threads run. One test follows scan, connect, a key press and disconnect;
 * the other closes the search screen early and reads the service's listeners by reflection.
 */
package com.quadarix.activity.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quadarix.activity.R;
import com.quadarix.moredevice.service.MoreDeviceService;
import com.quadarix.server.AppServers;
import com.quadarix.server.TvBox;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The TV remote tools against the stand-in TV box on this machine's loopback (the namespace of
 * build/loopback.sh routes the app's broadcast and multicast search there).
 */
@RunWith(RobolectricTestRunner.class)
public class TvRemoteTest {

    /**
     * Set in start() and cleared by stop(), so each test gets its own servers and box.
     */
    private AppServers servers;
    private TvBox box;
    /**
     * The one service instance built in start(); the second test reads its private fields.
     */
    private MoreDeviceService service;
    /**
     * Kept so a test can call disconnect() on the same binder that the screens were bound to.
     */
    private MoreDeviceService.DeviceBinder binder;

    /** The search goes to the broadcast and multicast addresses: never on a real network. */
    @BeforeClass
    public static void onlyLoopback() throws Exception {
        // Collections.list turns the enumeration into a list; any interface that is up and not
        // loopback fails this check, and then none of the tests in the class run.
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            assertTrue("run in the loopback-only namespace of build/loopback.sh", !nic.isUp() || nic.isLoopback());
        }
    }

    @Before
    public void start() throws Exception {
        servers = AppServers.start();
        Application app = RuntimeEnvironment.getApplication();
        box = TvBox.start(app);
        // Registered below both as the Wi-Fi entry and as the active network, so a lookup by type
        // and a lookup of the active network both report connected Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // the host's part: the service that the Application starts, and its binder for each bind
        service = Robolectric.buildService(MoreDeviceService.class).create().startCommand(0, 1).get();
        // onBind is called directly to obtain the binder that the service itself returns.
        binder = (MoreDeviceService.DeviceBinder) service.onBind(new Intent(app, MoreDeviceService.class));
        // From here on, Robolectric hands this binder to every bindService call for this
        // component, so the screens talk to the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MoreDeviceService.class), binder);
    }

    @After
    public void stop() throws Exception {
        box.stop();
        servers.stop();
    }

    @Test
    public void scanFindsTheBoxConnectsAndSendsAKey() throws Exception {
        final ToolActivity tool = Robolectric.buildActivity(ToolActivity.class).setup().get();
        final RecyclerView list = tool.findViewById(R.id.tool_rcv_devices);
        // Scan results arrive on background threads; the list gets its first row only after the
        // box has answered.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        // The first row must show the device name that the box reports.
        assertEquals("客厅的电视", ((TextView) list.getChildAt(0).findViewById(R.id.tool_item_device_name)).getText().toString());

        list.getChildAt(0).performClick();
        // Clicking the row connects in the background. The test waits until a started activity is
        // recorded, and peek leaves it in place so it can be read again below.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(tool).peekNextStartedActivity() != null;
            }
        });
        // At this point the latest toast must be the connect message.
        assertEquals(tool.getString(R.string.device_connect), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(tool).peekNextStartedActivity();
        assertEquals(TvToolActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<TvToolActivity> controller = Robolectric.buildActivity(TvToolActivity.class, next).setup();
        TvToolActivity remote = controller.get();
        // Runs the work the remote posted during setup before its Home button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        remote.findViewById(R.id.tool_tv_tv_home).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The box records the commands it receives; the click counts only once the Home
                // key command is among them.
                return box.commands().contains("key Home");
            }
        });

        // the remote, once closed, hears no more of the TV
        remote.finish();
        // The remote is torn down first and the binder is disconnected after it, so any report of
        // the disconnect would reach a closed screen.
        controller.pause().stop().destroy();
        binder.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest toast must still be the connect message: the closed remote showed nothing
        // after the disconnect.
        assertEquals(tool.getString(R.string.device_connect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanScreenClosedBeforeTheScanEnds() throws Exception {
        // The search screen is set up and torn down at once, while its scan is still running.
        Robolectric.buildActivity(ToolActivity.class).setup().pause().stop().destroy();
        // the scan goes on and the box answers each search: its reports must not reach the closed screen
        final long end = System.currentTimeMillis() + 3000;
        // Three seconds of wall time pass while the looper runs, so any report posted to the
        // destroyed screen is delivered during this span.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        // nor does the service keep the closed screen
        Object dispatcher = field(field(service, "deviceManager"), "dispatcher");
        assertNull(field(dispatcher, "searchListener"));
        assertNull(field(dispatcher, "deviceListener"));
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass is
        // not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Runs the main looper, and the clock of the app's handlers, until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so one that already holds returns at once.
        // Each round advances the looper's clock by 100 ms, which fires delayed handler messages,
        // and sleeps 50 ms of real time for the network threads. After 20 s the assertion fails.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
