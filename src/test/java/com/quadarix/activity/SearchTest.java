/*
 * Holds two search tests and findText, a helper FavoriteTest also uses. The first test goes from
 * the home screen's search icon to SearchEntranceActivity, polls for hot keys, and follows the
 * first key to its results and a result to its detail. It then searches an unknown word to show
 * the empty view, and a word with '&' to check the usage log request. The second test puts a
 * VideoListFragment made without a key into VideoListActivity and loads a key afterwards. Each
 * activity is built from the intent the previous screen records, since Robolectric records starts
 * without running them.
 */
package com.quadarix.activity;

import static com.quadarix.activity.VideoDetailTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.quadarix.activity.search.SearchEntranceActivity;
import com.quadarix.activity.search.VideoListActivity;
import com.quadarix.activity.search.fragment.VideoListFragment;
import com.quadarix.metis.R;
import com.quadarix.server.AppServers;

import java.time.Duration;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search from the home screen's icon against the search stand-in: hot keys, results, the empty view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchTest {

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
    public void hotKeyFindsProgrammeAndArticleUnknownKeyShowsEmptyView() throws Exception {
        // Stores the first-start flag as false before the home screen is built.
        Hawk.put("SP_KEY_IS_FIRST_START", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_pager_iv_search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SearchEntranceActivity search = Robolectric.buildActivity(SearchEntranceActivity.class, open).setup().get();
        View screen = search.getWindow().getDecorView();
        // keys that come back before the list is on screen wait for 换一批
        TextView hotKey = search.findViewById(R.id.hotkey_1);
        // Presses 换一批 every 100 ms, for up to 20 s, until the first hot key has text.
        for (long end = System.currentTimeMillis() + 20000; hotKey.length() == 0 && System.currentTimeMillis() < end; ) {
            search.findViewById(R.id.change_hot_key).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        waitFor(screen, Arrays.asList("小城", "雨夜", "周末老友记", "纪录", "长镜头"));
        assertEquals("小城", hotKey.getText().toString());
        hotKey.performClick();
        waitFor(screen, Arrays.asList("小城四季", "十集讲完一座小城的四季"));
        ((View) findText(screen, "小城四季").getParent()).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        // The started intent carries t01 as the programme id, the same series VideoDetailTest
        // opens.
        assertEquals("t01", detail.getStringExtra(VideoDetailActivity.SID_KEY));

        ((EditText) search.findViewById(R.id.search_edidtext)).setText("没有这个节目");
        search.findViewById(R.id.search_action).performClick();
        View empty = search.findViewById(R.id.search_tv_empty);
        // isShown is true only when the view is attached and it and all its ancestors are visible,
        // so this waits until the empty view really appears.
        for (long end = System.currentTimeMillis() + 20000; !empty.isShown() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());

        // the usage log keeps a searched word that holds '&' whole
        ((EditText) search.findViewById(R.id.search_edidtext)).setText("Tom&Jerry");
        search.findViewById(R.id.search_action).performClick();
        // The servers keep each request as text. The log must send the word with '&' encoded as
        // %26, so Tom&Jerry stays one value instead of splitting the query at '&'.
        for (long end = System.currentTimeMillis() + 20000; servers.requests().stream().noneMatch(r -> r.contains("searchContent=Tom%26Jerry"))
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(servers.requests().toString(), servers.requests().stream().anyMatch(r -> r.contains("searchContent=Tom%26Jerry")));
    }

    /** A video grid made with no key shows the results of the key that its host loads later. */
    @Test
    public void videoGridMadeWithoutAKeyLoadsTheKeyGivenLater() throws Exception {
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, new Intent()
                .putExtra("search_key", "没有这个节目").putExtra("search_result_number", 0)).setup().get();
        VideoListFragment grid = VideoListFragment.newInstance();
        // commitNow attaches the fragment synchronously, so loadVideos runs on a fragment that is
        // already in place.
        list.getSupportFragmentManager().beginTransaction().replace(R.id.base_container, grid).commitNow();
        grid.loadVideos("小城");
        waitFor(list.getWindow().getDecorView(), Arrays.asList("小城四季"));
    }

    /**
     * Searches depth-first and returns the first TextView whose whole text equals text, shown or
     * not; it returns null when none does. Unlike textsOnScreen, it does not check visibility.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
