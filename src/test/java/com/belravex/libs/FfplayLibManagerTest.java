/*
 * Runs the player-library update end to end in one test. The manager returned for the cyberplayer
 * type starts not ready, and checkUpdate's true result is stored as PlayerManager's ffplay-ready
 * flag. startUpdate then works while the test polls, for up to 20 s, the statuses its listener
 * collects. The test expects success as the last status, a ready manager and no further update.
 * Last, a native player is built into a container, its surface is created by hand and a file is
 * opened. The main looper is then run around a real-time wait until playback events and a position
 * show up.
 */
package com.belravex.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belravex.player.MoreTvPlayer;
import com.belravex.player.PlayerManager;
import com.belravex.player.core.PlayerEventListener;
import com.quadarix.server.AppServers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Player-library update (J16) against the stand-in update host: the newer package is found,
 * downloaded, checked, installed and loaded by the ffplay engine the player then builds, which
 * plays through the native stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FfplayLibManagerTest {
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
    public void updateInstallsAndLoadsLibraries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The cast holds only if the factory returns an FfplayLibManager for this type; otherwise
        // the test stops here with ClassCastException.
        FfplayLibManager libs = (FfplayLibManager) LibManagerFactory.getLibManager(context, LibManagerFactory.LibTypes.LIB_CYBERPLAYER);
        assertFalse(libs.isReady());
        // as PlayerManager.init records it at the app's start
        PlayerManager.setFfplayLibReady(libs.checkUpdate());
        assertTrue(PlayerManager.isFfplayLibReady());

        // The polling loop reads this list while the listener adds to it, hence the synchronized
        // wrapper.
        final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());
        libs.setListener((status, progress, unused) -> statuses.add(status));
        libs.startUpdate();
        for (long end = System.currentTimeMillis() + 20000; !statuses.contains(LibLoader.STATUS_UPDATE_SUCCESS)
                && !statuses.contains(LibLoader.STATUS_UPDATE_FAILED) && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        // If the wait ended with no status at all, get(-1) throws IndexOutOfBoundsException
        // instead of failing the assertion.
        assertEquals(LibLoader.STATUS_UPDATE_SUCCESS, (int) statuses.get(statuses.size() - 1));
        assertTrue(libs.isReady());
        assertFalse(libs.checkUpdate());

        final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
        FrameLayout container = new FrameLayout(context);
        MoreTvPlayer player = PlayerManager.createPlayer(MoreTvPlayer.PlayerTypes.NATIVE_PLAYER, context, container, (code, args) -> events.add(code), null);
        // Walks from the container to its first child, then to that child's first child, to reach
        // the SurfaceView the player added; a changed layout breaks these casts.
        SurfaceView surface = (SurfaceView) ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric does not create surfaces itself, so each registered callback is told the
        // surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        player.openUrl("http://vod.service.example/media/harbour-night.mp4", 0, null);
        // Idles once to run posted work and lets native playback run 1.5 s in real time. It then
        // idles again to deliver events posted meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertTrue(events.contains(PlayerEventListener.EVENT_PREPARED));
        assertTrue(events.contains(PlayerEventListener.EVENT_PLAY_START));
        assertTrue(player.getPosition() >= 1000);
        player.release();
    }
}
