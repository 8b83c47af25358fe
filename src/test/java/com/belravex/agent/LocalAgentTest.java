/*
 * Starts the local servers once for the class, then initialises the player as the app does and
 * waits for the local agent to report running. The one test opens a task for a vod playlist and
 * checks three things. The agent must return a loopback URL carrying the task id, and the playlist
 * fetched through that URL must be rewritten so each segment points back at the agent. A segment
 * fetched through the agent must also have the same bytes and content type as the host's own.
 */
package com.belravex.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belravex.player.PlayerManager;
import com.quadarix.server.AppServers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local m3u8 agent as the player starts and uses it (PlayerManager.initSecurity and init, then
 * a task per url as P2pPlayer makes one), on a stand-in playlist of the vod host.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalAgentTest {

    private static final String PLAYLIST = "http://vod.service.example/media/m1/1/qq/HD.m3u8";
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
    public void playlistThroughAgentComesBackRewritten() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PlayerManager.initSecurity(context, "");
        PlayerManager.init(context);
        // The agent starts in the background after init. This loop polls every 50 ms for up to 10
        // s, and if the agent never runs, the assertions below fail instead.
        for (long end = System.currentTimeMillis() + 10000; !LocalAgent.getInstance().isRunning() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        LocalAgent agent = LocalAgent.getInstance();
        String taskId = agent.createTask(PLAYLIST);
        agent.setHeaders(null);
        String localUrl = agent.startTask(taskId, PLAYLIST, null);
        // Expected form: port 12581 on the loopback address, then the task id, then the source url
        // as a query parameter.
        assertTrue(localUrl, localUrl.startsWith("http://127.0.0.1:12581/?id=" + taskId + "&url="));

        String playlist = new String(fetch(localUrl), "UTF-8");

        assertTrue(playlist, playlist.startsWith("#EXTM3U"));
        assertTrue(playlist, playlist.contains("#EXT-X-ENDLIST"));
        // Checked on the whole text, so neither a tag nor a URI line may carry the host's first
        // segment name.
        assertFalse(playlist, playlist.contains("HD-0.ts"));
        List<String> segments = new ArrayList<>();
        for (String line : playlist.split("\n")) {
            // URI lines are the lines that are neither tags nor blank; trim also drops a trailing
            // carriage return.
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                segments.add(line.trim());
            }
        }
        assertEquals(6, segments.size());
        assertTrue(segments.get(1), segments.get(1).startsWith("http://127.0.0.1:12581/?id=" + taskId + "&url="));
        assertTrue(segments.get(1), segments.get(1).endsWith("&preDur=10.0&duration=10.0&curExt=ts"));
        // a segment fetched through the agent is the vod host's own segment, with its headers
        assertArrayEquals(fetch("http://vod.service.example/media/m1/1/qq/HD-1.ts"), fetch(segments.get(1)));
        // getContentType makes each connection send its request, so this compares the header
        // returned by both routes.
        assertEquals(new URL("http://vod.service.example/media/m1/1/qq/HD-1.ts").openConnection().getContentType(),
                new URL(segments.get(1)).openConnection().getContentType());
    }

    private static byte[] fetch(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read reports end of stream; the stream is closed even when reading
            // fails.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
