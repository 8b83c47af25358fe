/*
 * Tests the article detail screen, the article HTML parser and the prefetch of today's articles,
 * all against the running servers. tapDailyArticle builds the home screen, waits for the daily
 * article's title, climbs to its clickable row and returns the intent the tap records. The detail
 * tests build ArticleDetailActivity from that intent. waitFor polls a condition for up to 30 s,
 * advancing the main looper 100 ms each round, and on timeout fails with every request the servers
 * saw. The ShadowMediaPlayer hooks and createTexture supply the media engine and surface a device
 * would, so the video can start inside Robolectric.
 */
package com.quadarix.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.quadarix.activity.MainActivity;
import com.quadarix.activity.article.htmlparser.HtmlSpanParser;
import com.quadarix.base.player.view.VideoPlayView;
import com.quadarix.metis.R;
import com.quadarix.player.PlayerActivityTest;
import com.quadarix.server.AppServers;
import com.quadarix.service.FetchTodayArticleService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Article detail opened from the daily tab, and the prefetch of today's articles, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ArticleDetailTest {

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
    public void tapOnDailyArticleShowsItsTextLikeCountAndVideo() throws Exception {
        Intent open = tapDailyArticle();
        View detail = Robolectric.buildActivity(ArticleDetailActivity.class, open).setup().get().getWindow().getDecorView();
        waitForText(detail, "开场的长镜头从街角一直跟到旅馆门口，整整四分钟没有剪辑。");
        // 36 is the like count the detail shows for this article.
        waitForText(detail, "36");

        // its video plays with no cover or play button over it, inline and in full screen
        List<ShadowMediaPlayer> engines = new ArrayList<>();
        // Records each MediaPlayer shadow in creation order, so engines.get(0) is the first player
        // made after this line.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> engines.add(shadow));
        // Every data source reports a 60000 ms duration and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Scrolls the list to position 4 so the item holding the video gets bound; find then takes
        // the first VideoPlayView under the screen.
        PlayerActivityTest.find(detail, RecyclerView.class).scrollToPosition(4);
        VideoPlayView[] found = new VideoPlayView[1];
        // One-element arrays let the lambdas hand their result out, because captured locals must
        // be effectively final.
        waitFor(() -> (found[0] = PlayerActivityTest.find(detail, VideoPlayView.class)) != null);
        VideoPlayView video = found[0];
        video.findViewById(R.id.play_action).performClick();
        // The surface is handed over after the tap, as a device would do once the player view
        // shows.
        createTexture(video);
        waitFor(() -> !engines.isEmpty() && engines.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertFalse(video.findViewById(R.id.video_cover).isShown() || video.findViewById(R.id.play_action).isShown());
        video.findViewById(R.id.play_full_screen).performClick();
        // The full-screen start is read from the application's shadow and built into the video
        // player activity.
        View full = Robolectric.buildActivity(ArticleVideoPlayerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        createTexture(full);
        assertFalse(full.findViewById(R.id.play_action).isShown());
    }

    /** The article's usage log counts the time it is shown, not the time it spends stopped behind another screen. */
    @Test
    public void timeStoppedBehindAnotherScreenIsNotCounted() throws Exception {
        // The activity is paused and stopped right after setup, so it spends the whole 3.5 s sleep
        // stopped before destroy.
        ActivityController<ArticleDetailActivity> detail = Robolectric.buildActivity(ArticleDetailActivity.class,
                tapDailyArticle()).setup().pause().stop();
        Thread.sleep(3500);
        detail.destroy();

        String[] exit = new String[1];
        // Picks the first browse request with event=exit that was sent to the log endpoint.
        waitFor(() -> (exit[0] = servers.requests().stream().filter(r -> r.startsWith("log.analytics.example/log?")
                && r.contains("logType=browse") && r.contains("event=exit")).findFirst().orElse(null)) != null);
        // The regex keeps the digits after duration=, so "…&duration=0&…" gives 0. Counted in
        // whole seconds, the 3.5 s spent stopped would give at least 3.
        assertTrue(exit[0], Integer.parseInt(exit[0].replaceFirst(".*[?&]duration=(\\d+).*", "$1")) < 3);
    }

    @Test
    public void openedWithNoArticleStartsAndCloses() {
        // An activity started with no extras must go through its whole lifecycle without throwing.
        Robolectric.buildActivity(ArticleDetailActivity.class).setup().pause().stop().destroy();
    }

    @Test
    public void paragraphWithAnEmptyColourAttributeIsStillParsed() {
        HtmlSpanParser parser = new HtmlSpanParser(RuntimeEnvironment.getApplication());
        // An empty color value must not stop the paragraph's text from coming out; the text of the
        // spanned result is compared.
        assertEquals("开场的长镜头", parser.parse("<p color=\"\">开场的长镜头</p>").toString());
    }

    /** Hands the TextureView under root its SurfaceTexture, as the device does once it shows. */
    private static void createTexture(View root) {
        TextureView texture = PlayerActivityTest.find(root, TextureView.class);
        // A SurfaceTexture with texture name 0 is enough; the listener is then told it is
        // available at 1 by 1 pixels.
        texture.setSurfaceTexture(new SurfaceTexture(0));
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(texture.getSurfaceTexture(), 1, 1);
    }

    @Test
    public void prefetchOnWifiRequestsTodaysDetailsAndImages() throws Exception {
        Hawk.put("SP_KEY_IS_FIRST_START", false);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected Wi-Fi network before the home screen starts the
        // prefetch service.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent fetch = shadowOf(main).getNextStartedService();
        // getNextStartedService consumes the recorded starts one at a time, so services the
        // application started first are skipped until the fetch action appears.
        while (!FetchTodayArticleService.ACTION_FETCH_ARTICLE.equals(fetch.getAction())) {
            fetch = shadowOf(main).getNextStartedService(); // after the Application's own services
        }
        // startCommand(flags 0, startId 1) runs the service the way a started service is run.
        Robolectric.buildService(FetchTodayArticleService.class, fetch).create().startCommand(0, 1);

        // Expects three detail requests plus two image requests; containsAll ignores their order
        // and any extra requests.
        waitFor(() -> servers.requests().containsAll(Arrays.asList(
                "main.service.example/metis_interface/article/articleDetail?article_sid=a12",
                "main.service.example/metis_interface/article/articleDetail?article_sid=a11",
                "main.service.example/metis_interface/article/articleDetail?article_sid=a10",
                "main.service.example/images/a12-street.png",
                "main.service.example/images/a10-birds.png")));
    }

    /** Taps the daily tab's article row on the home screen and returns the detail it opens. */
    private static Intent tapDailyArticle() throws Exception {
        Hawk.put("SP_KEY_IS_FIRST_START", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = waitForText(main.getWindow().getDecorView(), "雨夜里的长镜头：一部悬疑片的节奏");
        // Climbs to the first ancestor with a click listener, which is the article row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Runs the main looper until a shown TextView holds the text, and returns it. */
    private static View waitForText(View root, String text) throws Exception {
        View[] found = new View[1];
        waitFor(() -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    private static View find(View view, String text) {
        // Only shown TextViews match, and the text is trimmed before the exact comparison.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked after each looper advance, so one that is already true
            // returns after the first 100 ms.
            if (done.call()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out; requests: " + servers.requests());
    }
}
