/*
 * Checks the Lua video parser in two ways. The first test waits for the scripts downloaded at
 * application start to land under files/lua. It then takes the ready parser through
 * VideoParserLoader.withParser and parses a page into its two streams. The second test checks that
 * a task queued on a LuaParseTask before its worker starts still runs.
 */
package com.belravex.videoParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.model.ParsedResult;
import com.quadarix.base.player.VideoParserLoader;
import com.quadarix.server.AppServers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.keplerproject.luajava.LuaStateFactory;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Lua parser as the app loads it at start (Application -> VideoParserLoader.initParser), with
 * its scripts fetched from the stand-in update host, parsing a stand-in programme page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoParserTest {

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
    public void parsesStandInPageIntoItsStreams() throws Exception {
        // the start's own load, Application.onCreate -> VideoParserLoader.initParser(), ends with the
        // downloaded scripts made the local ones (the parser singleton outlives each test's start)
        File conf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lua/conf.json");
        // Polls for up to 30 s, idling the main looper on each turn so the start-up load can make
        // progress.
        for (long end = System.currentTimeMillis() + 30000; !conf.exists() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        final VideoParser[] ready = new VideoParser[1];
        // withParser may answer later, so the array is polled the same way.
        VideoParserLoader.withParser(parser -> ready[0] = parser);
        for (long end = System.currentTimeMillis() + 30000; ready[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertNotNull("parser never became ready", ready[0]);

        final BlockingQueue<ParsedResult> results = new ArrayBlockingQueue<>(1);
        final IParseCallback.ParseType[] type = new IParseCallback.ParseType[1];
        String page = "http://vod.service.example/page/m1/1?source=qq";
        // The flag parameter is added to the request, but the result's page is expected without
        // it.
        ready[0].parse(page + "&flag=.moretv", (parseType, error, result, url) -> {
            type[0] = parseType;
            // ArrayBlockingQueue rejects null, so a null result is replaced by an empty
            // ParsedResult, which still wakes the poll.
            results.offer(result == null ? new ParsedResult() : result);
        });
        // poll returns null if no callback arrives within 10 s.
        ParsedResult result = results.poll(10, TimeUnit.SECONDS);

        assertEquals(IParseCallback.ParseType.PARSE_OK, type[0]);
        assertEquals(page, result.getPage());
        assertTrue(result.isHttpAgent());
        // The two streams come in SD then HD order, an mp4 and an m3u8, and each has its first
        // segment url checked.
        assertEquals(2, result.getUrls().size());
        assertEquals("SD", result.getUrls().get(0).bitType);
        assertEquals("http://vod.service.example/media/m1/1/qq/SD.mp4", result.getUrls().get(0).segments.get(0).url);
        assertEquals("HD", result.getUrls().get(1).bitType);
        assertEquals("http://vod.service.example/media/m1/1/qq/HD.m3u8", result.getUrls().get(1).segments.get(0).url);
    }

    @Test
    public void taskSubmittedBeforeTheWorkerWaitsStillRuns() throws Exception {
        // A fresh Lua state is registered with LuaStateFactory and handed to the task.
        LuaParseTask task = new LuaParseTask(LuaStateFactory.insertLuaState(LuaStateFactory.newLuaState()));
        final BlockingQueue<IParseCallback.ParseType> types = new ArrayBlockingQueue<>(1);
        // submitTask comes before start, so the task is queued before the worker is running.
        task.submitTask("http://vod.service.example/page/m1/1?source=qq",
                new ParseCallbackProxy((parseType, error, result, url) -> types.offer(parseType)));
        task.start();

        assertNotNull("the submitted task never ran", types.poll(10, TimeUnit.SECONDS));
    }
}
