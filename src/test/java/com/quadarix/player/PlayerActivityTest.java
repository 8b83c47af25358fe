/*
 * Tests the online player from the detail screen. Play opens PlayerActivity, and the shadow media
 * player's info provider fetches each data source over HTTP, records its url and body, and reports
 * a 60 s video only when the body is not empty, so a failed fetch shows up as an engine error. The
 * tests cover switching quality and source, moving to the next episode when one ends, the prompt
 * on mobile data, and a stream that cannot open. The public static helpers (createSurface, urlOf,
 * idle, waitUntil, find) are shared with other test classes.
 */
package com.quadarix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quadarix.activity.VideoDetailActivity;
import com.quadarix.base.helper.storage.PlayHistoryStore;
import com.quadarix.metis.R;
import com.quadarix.server.AppServers;
import com.quadarix.widget.EpisodesDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * Online playback from a stand-in movie's detail: Play -> PlayerActivity -> parser -> local agent
 * -> the media player, then another quality and another source from the panel. Robolectric's
 * media player plays nothing, so the test does the device's part: it creates the player's surface
 * and answers each data source with a 60 s video once fetching it served something, and with no
 * media info (the engine errors) otherwise, as a device's media framework would.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Static and started once for the whole class, so every test uses the same servers.
     */
    private static AppServers servers;
    /** Each media player the app makes, its url, and what that url served. */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * urls and bodies line up by index: entry i is the i-th data source set on any player. They
     * are instance fields, and JUnit creates a new instance for each test, so every test starts
     * with empty lists.
     */
    private final List<String> urls = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        servers = AppServers.start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /**
     * The listener and the provider are static in ShadowMediaPlayer, so they are set again before
     * each test to write into this instance's lists.
     */
    @Before
    public void actAsDevice() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = urlOf(source);
            // The fetch happens before the reply, so a source counts as playable only if its url
            // really served bytes.
            String body = fetch(url);
            urls.add(url);
            bodies.add(body);
            // An empty body, from a failed fetch or an empty reply, returns null, so the engine
            // reports an error. Otherwise MediaInfo(60000, 0) gives a 60000 ms duration and no
            // preparation delay.
            return body.isEmpty() ? null : new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    @Test
    public void playFromDetailReachesPlayingEngineWithStandInStream() throws Exception {
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra(VideoDetailActivity.SID_KEY, "m01")).setup().get();
        View play = detail.findViewById(R.id.movie_detail_iv_play);
        Intent started = null;
        // A click before the detail is ready records no started activity. The loop idles and
        // clicks again until an intent appears or 20 s pass.
        for (long end = System.currentTimeMillis() + 20000; started == null && System.currentTimeMillis() < end; ) {
            idle();
            play.performClick();
            started = shadowOf(detail).getNextStartedActivity();
        }
        PlayerActivity player = start(started);

        // The remaining time "00:01:00" matches the 60000 ms duration from the provider, which
        // shows the engine was prepared.
        waitUntil(() -> player.playerLeftTime.getText().toString().equals("00:01:00"));
        // The last player created is taken as the one in use.
        ShadowMediaPlayer engine = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, engine.getState());
        String sd = "http://vod.service.example/media/m01/1/qq/SD.mp4";
        assertEquals(DataSource.toDataSource(urls.get(0)), engine.getDataSource());
        assertTrue(urls.get(0), urls.get(0).startsWith("http://127.0.0.1:12581/"));
        // The regex keeps the value of the url query parameter, from url= up to the next
        // ampersand. Decoded, it must equal the original SD link, so the agent's url carries that
        // link in its query.
        assertEquals(sd, URLDecoder.decode(urls.get(0).replaceFirst(".*[?&]url=([^&]*).*", "$1"), "UTF-8"));
        // The body is decoded as ISO-8859-1, one character per byte, so 240000 characters means
        // 240000 bytes were served.
        assertEquals(240000, bodies.get(0).length());
        assertEquals("高清", player.playerVideoQuality.getText().toString());
        assertEquals("qq", player.playerVideoSource.getText().toString());
        assertTrue(PlayHistoryStore.getInstance().getHistory().stream().anyMatch(h -> h.getSid().equals("m01") && h.getEpisodeSid().equals("m01")));

        // routine information from the engine is no error: the same stream plays on
        engine.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING, 0);
        // Both info codes are routine notices, so the engine stays started and no second url is
        // requested.
        engine.invokeInfoListener(MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING, 0);
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, engine.getState());
        assertEquals(1, urls.size());
        assertFalse(player.isFinishing());

        // the quality panel's HD row plays the m3u8 stream, its playlist rewritten by the agent
        player.playerVideoQuality.performClick();
        idle();
        // Child 3 of the quality list is the HD row.
        player.videoQualityList.getChildAt(3).performClick();
        // The test waits for a second data source and a started engine. The same shadow is
        // checked, so the app reuses one player for the switch.
        waitUntil(() -> urls.size() == 2 && engine.getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(urls.get(1)), engine.getDataSource());
        assertTrue(urls.get(1), urls.get(1).contains("HD.m3u8"));
        // The rewritten playlist must start with the m3u8 header and name the agent's address, so
        // its segments are fetched through the agent as well.
        assertTrue(bodies.get(1), bodies.get(1).startsWith("#EXTM3U") && bodies.get(1).contains("http://127.0.0.1:12581/"));
        assertEquals("超清", player.playerVideoQuality.getText().toString());

        // the source row for youku plays its stream in the chosen quality
        player.playerVideoSource.performClick();
        idle();
        // The source panel fills the same list, and its child 3 is the youku row.
        player.videoQualityList.getChildAt(3).performClick();
        waitUntil(() -> urls.size() == 3 && engine.getState() == ShadowMediaPlayer.State.STARTED);
        // %2F is the encoded slash: the source's path sits inside the encoded url parameter.
        assertTrue(urls.get(2), urls.get(2).contains("%2Fyouku%2FHD.m3u8"));
        assertEquals("youku", player.playerVideoSource.getText().toString());
    }

    @Test
    public void seriesEpisodePlaysAndEndsInTheNextThenCloses() throws Exception {
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra(VideoDetailActivity.SID_KEY, "t01")).setup().get();
        TextView title = detail.findViewById(R.id.video_detail_title);
        waitUntil(() -> title.getText().length() > 0);
        detail.findViewById(R.id.movie_detail_iv_play).performClick();
        idle();
        View episodes = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(EpisodesDialog.class.getName()))
                .getDialog().getWindow().getDecorView();
        GridView grid = find(episodes, GridView.class);
        // Item 8 is the ninth episode, which matches t01e9 in the expected url.
        grid.performItemClick(grid.getAdapter().getView(8, null, grid), 8, 0);
        idle();
        PlayerActivity player = start(shadowOf(detail).getNextStartedActivity());
        waitUntil(() -> urls.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertTrue(urls.get(0), urls.get(0).contains("%2Ft01%2Ft01e9%2Fqq%2FSD.mp4"));

        // the 60 s video ends: the next episode (asc) plays, and after the last one the player closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitUntil(() -> urls.size() == 2 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertTrue(urls.get(1), urls.get(1).contains("%2Ft01%2Ft01e10%2Fqq%2FSD.mp4"));
        assertEquals("大寒", ((TextView) player.findViewById(R.id.player_video_title)).getText().toString());
        // The second end falls after the last episode, so the player must finish instead of
        // loading another.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitUntil(player::isFinishing);
    }

    @Test
    public void onMobileDataThePlayerAsksAndNoClosesIt() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected LTE mobile network replaces the Wi-Fi set in actAsDevice for this test.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra(VideoDetailActivity.SID_KEY, "m01")).setup().get();
        TextView title = detail.findViewById(R.id.video_detail_title);
        waitUntil(() -> title.getText().length() > 0);
        detail.findViewById(R.id.movie_detail_iv_play).performClick();
        PlayerActivity player = start(shadowOf(detail).getNextStartedActivity());

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("是否使用流量播放视频?", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // The negative button declines playback on mobile data, and the player must then be
        // finishing.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aStreamTheEngineCannotOpenClosesThePlayer() throws Exception {
        // Replaces the @Before provider for this test alone. It records the url but fetches
        // nothing and returns null, so every prepare fails.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            urls.add(urlOf(source));
            return null;
        });
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra(VideoDetailActivity.SID_KEY, "m01")).setup().get();
        TextView title = detail.findViewById(R.id.video_detail_title);
        waitUntil(() -> title.getText().length() > 0);
        detail.findViewById(R.id.movie_detail_iv_play).performClick();
        PlayerActivity player = start(shadowOf(detail).getNextStartedActivity());

        waitUntil(player::isFinishing);
        // At least one url, since more than one attempt may be made before the player closes.
        assertTrue(urls.size() >= 1);
    }

    /** Starts the player and creates its surface, as the device would once it shows. */
    private static PlayerActivity start(Intent intent) {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // Robolectric never creates a surface by itself, so the player's surface exists only
        // through createSurface.
        createSurface(player.videoPlayingFrame);
        return player;
    }

    /** Creates the surface of the SurfaceView under root, as the device does once it shows. */
    public static void createSurface(View root) {
        // find returns null when root holds no SurfaceView, and then getHolder throws.
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) find(root, SurfaceView.class).getHolder();
        // The callbacks are copied first, so a callback that adds or removes callbacks during
        // surfaceCreated does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** The url of a media player's data source. */
    public static String urlOf(DataSource source) {
        try {
            // Reads Robolectric's private dataSource field. If that field is renamed, the test
            // fails with an AssertionError.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                // ISO-8859-1 maps every byte to one character, so binary bodies keep their length.
                return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            }
        } catch (Exception e) {
            // Any failure yields an empty body, which the provider treats as a stream the engine
            // cannot open.
            return "";
        }
    }

    public static void idle() throws InterruptedException {
        // Advances the looper's clock by 100 ms, then sleeps 100 ms of real time so background
        // threads can move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
    }

    /** Runs the main looper until the condition holds, 30 s at most, then asserts it. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Stops when the condition holds or after 30 s. The assertion checks the condition once
        // more, so a condition that turns true at the last moment still passes.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search in child order: view itself is tested first, the first match is
        // returned, and null comes back when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
