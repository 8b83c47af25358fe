/*
 * Checks subtitle lookup for a video path in two rounds, then checks playback of a found subtitle.
 * The first SubtitleManager has nothing stored, so getSubtitles returns null and later hands the
 * found list to its callback. A second manager, with no callback, must then return the same two
 * sources at once from storage. The .srt source is opened on a native player built with
 * ffplayBypass set, and its first text must appear at the expected position.
 */
package com.belravex.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belravex.player.MoreTvPlayer;
import com.belravex.player.PlayerConfig;
import com.belravex.player.PlayerManager;
import com.quadarix.server.AppServers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Subtitle lookup (J15) against the stand-in cloud storage and subtitle search: the video's
 * subtitles are found by its file's hash, downloaded and stored; a second manager answers from the
 * store, and a subtitle opened through the player library reaches its listener at its time. The
 * player runs on the built-in ffplay stand-in (ffplayBypass); NATIVE graphics gives this test a
 * sandbox of its own, apart from the one where the update test loads the downloaded libraries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubtitleManagerTest {
    private static final String VIDEO = "/videos/harbour-night.mkv";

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
    public void lookupDownloadsStoresAndPlaysSubtitle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<Vector<MediaSource>> results = Collections.synchronizedList(new ArrayList<Vector<MediaSource>>());
        // Null here means the answer arrives later through the callback.
        assertNull(new SubtitleManager(context, (key, subtitles) -> results.add(subtitles)).getSubtitles("token", VIDEO, 65536));
        // Polls for up to 20 s; on timeout results stays empty and get(0) then throws.
        for (long end = System.currentTimeMillis() + 20000; results.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        assertEquals(2, results.get(0).size());

        Vector<MediaSource> stored = new SubtitleManager(context, null).getSubtitles("token", VIDEO, 65536);
        assertEquals(2, stored.size());
        // The order of the two stored sources is not relied on; the .srt one is picked by its
        // extension.
        MediaSource srt = stored.get(0).path.endsWith(".srt") ? stored.get(0) : stored.get(1);
        assertTrue(srt.valid && srt.path.endsWith(".srt"));

        // A static flag that outlives the test, so it is set before the player is created and
        // reset after the player is released.
        PlayerConfig.ffplayBypass = true;
        FrameLayout container = new FrameLayout(context);
        final MoreTvPlayer player = PlayerManager.createPlayer(MoreTvPlayer.PlayerTypes.NATIVE_PLAYER, context, container, (code, args) -> { }, null);
        SurfaceView surface = (SurfaceView) ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        player.openUrl("http://vod.service.example/media/harbour-night.mp4", 0, null);
        final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
        // Each shown text is stored with the player position at that moment, joined by @, so the
        // timing can be checked below.
        player.openMedia(srt, text -> shown.add(text + "@" + player.getPosition()));
        for (long end = System.currentTimeMillis() + 10000; shown.isEmpty() && System.currentTimeMillis() < end; ) {
            // Idling delivers callbacks posted to the main looper, and the sleep lets playback
            // time move.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        player.release();
        PlayerConfig.ffplayBypass = false;

        String[] first = shown.get(0).split("@");
        assertEquals("夜色里的港口", first[0]);
        // The first text must show at a position from 1000 ms up to, but not including, 3500 ms.
        assertTrue(Long.parseLong(first[1]) >= 1000 && Long.parseLong(first[1]) < 3500);
    }
}
