package com.quadarix.activity.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.quadarix.player.PlayerActivityTest.createSurface;
import static com.quadarix.player.PlayerActivityTest.find;
import static com.quadarix.player.PlayerActivityTest.idle;
import static com.quadarix.player.PlayerActivityTest.urlOf;
import static com.quadarix.player.PlayerActivityTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quadarix.activity.VideoDetailActivity;
import com.quadarix.activity.cache.realm.DatabaseManager;
import com.quadarix.activity.cache.service.CacheService;
import com.quadarix.activity.cache.service.NanoService;
import com.quadarix.activity.cache.util.CacheFiles;
import com.quadarix.metis.R;
import com.quadarix.model.CachedArticle;
import com.quadarix.model.RealmRecord;
import com.quadarix.player.LocalPlayerActivity;
import com.quadarix.server.AppServers;
import com.quadarix.widget.ResolutionDialog;
import com.quadarix.widget.EpisodesCacheDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/**
 * The offline cache from the detail's cache button: a movie in SD (one mp4) and a series episode
 * in HD (an m3u8 and its segments) download from the stand-in on Wi-Fi, the cached list shows them
 * with their sizes, the movie's row plays from the local file server, and an episode deleted from
 * the series' cached episodes downloads again when cached again. The test does the device's part:
 * Wi-Fi, mounted external storage with free space, the services that Robolectric only records as
 * started, the player's surface, and a media framework that fetches its url.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheFromDetailTest {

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
    public void cacheFromDetailEndsDownloadedListedAndPlaysLocally() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Robolectric.buildService(CacheService.class).create().startCommand(0, 1);

        VideoDetailActivity movie = detail("m01");
        movie.findViewById(R.id.movie_detail_iv_cache).performClick();
        idle();
        dialog(movie, ResolutionDialog.class.getName()).findViewById(R.id.cache_item_rv_resolution_sd).performClick();

        VideoDetailActivity series = detail("t01");
        series.findViewById(R.id.movie_detail_iv_cache).performClick();
        idle();
        View episodes = dialog(series, EpisodesCacheDialog.class.getName());
        episodes.findViewById(R.id.movie_detail_tv_resolution).performClick();
        idle();
        dialog(series, ResolutionDialog.class.getName()).findViewById(R.id.cache_item_rv_resolution_hd).performClick();
        GridView grid = find(episodes, GridView.class);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        episodes.findViewById(R.id.setting_cache_tv_right).performClick();

        DatabaseManager store = DatabaseManager.getInstance();
        waitUntil(() -> store.getAllGroups().size() == 2 && store.getAllTasks().isEmpty());
        CachedActivity list = Robolectric.buildActivity(CachedActivity.class).setup().get();
        // The series' size takes in its local playlist, which names its segments by their paths under
        // the test's temporary folder, so that size varies with the folder's name.
        waitUntil(() -> textsOf(list.getWindow().getDecorView()).containsAll(List.of("雨夜长镜头", "高清 234.38KB", "小城四季",
                "超清 " + CacheFiles.getSubDirSizeText(app, "小城四季", "立春"))));
        RecyclerView rows = find(list.getWindow().getDecorView(), RecyclerView.class);
        clickRow(rows, "雨夜长镜头");
        Intent play = shadowOf(list).getNextStartedActivity();
        String localUrl = play.getStringExtra("VIDEO_SOURCE_EXTRA");
        assertTrue(localUrl, localUrl.startsWith("http://127.0.0.1:8080/"));

        Robolectric.buildService(NanoService.class).create().startCommand(0, 1);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        List<Integer> served = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            served.add(fetch(urlOf(source)));
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        LocalPlayerActivity player = Robolectric.buildActivity(LocalPlayerActivity.class, play).setup().get();
        createSurface(player.getWindow().getDecorView());
        waitUntil(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(localUrl), players.get(0).getDataSource());
        assertEquals(List.of(240000), served);

        // With a second episode cached, the series' row opens its cached episodes; 编辑, one episode
        // and 删除 delete that episode, and caching it again from the detail downloads it again.
        cacheEpisode(series, 1);
        waitUntil(() -> store.getSegmentsByGroup("t01").size() == 2 && store.getAllTasks().isEmpty());
        String episode = store.getSegmentsByGroup("t01").get(0).getArticleId();
        clickRow(rows, "小城四季");
        CacheDetailActivity cached = Robolectric.buildActivity(CacheDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TextView edit = cached.findViewById(R.id.toolbar_action_text);
        TextView delete = cached.findViewById(R.id.setting_cache_tv_right);
        edit.performClick();
        // 编辑 clears the marks in the background and then greys the delete label.
        waitUntil(() -> delete.getCurrentTextColor() == cached.getResources().getColor(R.color.black20));
        find(cached.getWindow().getDecorView(), RecyclerView.class).getChildAt(0).performClick();
        delete.performClick();
        waitUntil(() -> edit.getText().toString().equals("编辑"));
        cacheEpisode(series, 0);
        waitUntil(() -> CacheManager.getInstance().getLocalUrl(episode) != null);
    }

    /** A cached file whose path holds a space is still found by the local file server. */
    @Test
    public void localUrlOfPathWithSpaceIsServed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "metis/A Movie/A Movie/a.mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[1000]);
        Realm.getDefaultInstance().executeTransaction(realm -> {
            CachedArticle segment = realm.createObject(CachedArticle.class);
            segment.setArticleId("spaced");
            segment.setPublishTime(file.getPath());
        });
        String url = CacheManager.getInstance().getLocalUrl("spaced");
        Robolectric.buildService(NanoService.class).create().startCommand(0, 1);
        assertEquals(1000, fetch(url));
    }

    /** The in-progress list, opened while it is empty, offers 编辑 once a task is added. */
    @Test
    public void cachingListOffersEditForTaskAddedLater() throws Exception {
        CachingActivity caching = Robolectric.buildActivity(CachingActivity.class).setup().get();
        Realm.getDefaultInstance().executeTransaction(realm -> {
            RealmRecord task = realm.createObject(RealmRecord.class);
            task.setSource("later");
            task.setPoster("惊蛰");
        });
        idle();
        assertEquals(View.VISIBLE, caching.findViewById(R.id.toolbar_action_text).getVisibility());
        Realm.getDefaultInstance().executeTransaction(realm -> realm.where(RealmRecord.class).equalTo("source", "later").findFirst().deleteFromRealm());
    }

    private static VideoDetailActivity detail(String sid) throws InterruptedException {
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra(VideoDetailActivity.SID_KEY, sid)).setup().get();
        TextView title = detail.findViewById(R.id.video_detail_title);
        waitUntil(() -> title.getText().length() > 0);
        return detail;
    }

    /** Caches the series' episode at the index from the detail's cache dialog, in the quality chosen before. */
    private static void cacheEpisode(VideoDetailActivity series, int index) throws InterruptedException {
        series.findViewById(R.id.movie_detail_iv_cache).performClick();
        idle();
        View episodes = dialog(series, EpisodesCacheDialog.class.getName());
        GridView grid = find(episodes, GridView.class);
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, 0);
        episodes.findViewById(R.id.setting_cache_tv_right).performClick();
    }

    private static void clickRow(RecyclerView rows, String text) throws InterruptedException {
        idle();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (textsOf(rows.getChildAt(i)).contains(text)) {
                rows.getChildAt(i).performClick();
            }
        }
    }

    private static View dialog(VideoDetailActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** The number of bytes the url serves. */
    private static int fetch(String url) {
        try (InputStream in = ((HttpURLConnection) new URL(url).openConnection()).getInputStream()) {
            return in.readAllBytes().length;
        } catch (Exception e) {
            return -1;
        }
    }

    private static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
