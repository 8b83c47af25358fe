/*
 * Drives one session across several Robolectric activities that share state through
 * AccountManager's singleton and the running servers. While logged out, it plays an episode of t01
 * from its episodes dialog, then taps favourite on m01, which starts LoginActivity instead. It
 * logs in through MoreLoginActivity, polling until the account manager reports a login, then taps
 * favourite again and opens FavoriteActivity. There it checks the listed programme and its badge,
 * a delete confirmed with nothing checked, the drag behaviour of the tabs, and the history tab.
 * The steps depend on this order: the episode is played before logging in, and the first favourite
 * tap only leads to the login screen.
 */
package com.quadarix.activity;

import static com.quadarix.activity.VideoDetailTest.openEpisodes;
import static com.quadarix.activity.VideoDetailTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.quadarix.account.AccountManager;
import com.quadarix.activity.favorite.FavoriteActivity;
import com.quadarix.activity.login.LoginActivity;
import com.quadarix.activity.login.MoreLoginActivity;
import com.quadarix.component.progressbar.LoadingDialog;
import com.quadarix.metis.R;
import com.quadarix.player.PlayerActivity;
import com.quadarix.server.AppServers;
import com.quadarix.widget.BGABadgeTextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A programme favourited on its detail page after logging in shows in the favourites screen, and
 * an episode played before the login, uploaded at login, under its history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FavoriteTest {

    private static AppServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = AppServers.start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** The account outlives the test in AccountManager's singleton. */
    @After
    public void logout() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void favouriteFromDetailAfterLoginIsListedAndEpisodePlayedBeforeIsInHistory() throws Exception {
        VideoDetailActivity series = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra(VideoDetailActivity.SID_KEY, "t01")).setup().get();
        waitFor(series.getWindow().getDecorView(), Arrays.asList("小城四季"));
        DialogFragment episodes = openEpisodes(series);
        waitFor(episodes.getDialog().getWindow().getDecorView(), Arrays.asList("惊蛰"));
        View cell = SearchTest.findText(episodes.getDialog().getWindow().getDecorView(), "惊蛰");
        // Climbs from the episode's title to the view that is a direct child of the GridView,
        // which is the cell performItemClick expects along with its position.
        while (!(cell.getParent() instanceof GridView)) {
            cell = (View) cell.getParent();
        }
        GridView grid = (GridView) cell.getParent();
        // indexOfChild gives the cell's index among the grid's current children, which is passed
        // as the clicked position.
        grid.performItemClick(cell, grid.indexOfChild(cell), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Playing only records a start of PlayerActivity. That activity is never built, so the
        // check reads the recorded intent.
        assertEquals(PlayerActivity.class.getName(), shadowOf(series).getNextStartedActivity().getComponent().getClassName());

        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra(VideoDetailActivity.SID_KEY, "m01")).setup().get();
        waitFor(detail.getWindow().getDecorView(), Arrays.asList("雨夜长镜头"));
        detail.findViewById(R.id.toolbar_favorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While logged out, the favourite icon's tap starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // the login screen's 电视账号登录, with the stand-in's seeded account
        MoreLoginActivity login = Robolectric.buildActivity(MoreLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_user)).setText("13800138000");
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText("metis123");
        login.findViewById(R.id.login_tv_more).performClick();
        // Login finishes asynchronously. For up to 20 s, each round advances the main looper 100
        // ms and sleeps 100 ms so background replies can arrive.
        for (long end = System.currentTimeMillis() + 20000; !AccountManager.getInstance().isLoggedIn() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(AccountManager.getInstance().isLoggedIn());

        // Now logged in, the same tap favourites m01. There is no wait here because waitFor below
        // polls the favourites screen.
        detail.findViewById(R.id.toolbar_favorite).performClick();
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        waitFor(favorites.getWindow().getDecorView(), Arrays.asList("影片", "雨夜长镜头"));
        assertTrue(((BGABadgeTextView) SearchTest.findText(favorites.getWindow().getDecorView(), "雨夜长镜头")).isBadgeVisible());
        // 编辑, then 删除 and 确定 with nothing checked: nothing is deleted and no loading dialog stays up
        SearchTest.findText(favorites.getWindow().getDecorView(), "编辑").performClick();
        favorites.findViewById(R.id.setting_favorite_tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) favorites.getSupportFragmentManager().findFragmentByTag(FavoriteActivity.class.getSimpleName()))
                .getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Passes when the newest dialog is anything but a showing LoadingDialog, including when no
        // dialog was shown at all, since null fails instanceof.
        assertFalse(latest instanceof LoadingDialog && latest.isShowing());
        favorites.onBackPressed();
        // a drag on the tabs moves the pager; a cancelled drag leaves it free again
        View tabs = favorites.findViewById(R.id.setting_favorite_set_tabs);
        ViewPager pager = favorites.findViewById(R.id.setting_favorite_set_pager);
        // obtain(downTime, eventTime, action, x, y, metaState): a press at x 100 followed by moves
        // to 20 and then 10, a 90 px leftward drag at a fixed y.
        tabs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 20, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 20, 0));
        assertTrue(pager.isFakeDragging());
        tabs.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_CANCEL, 10, 20, 0));
        assertFalse(pager.isFakeDragging());
        // Switches straight to the second page without animation; that page holds the history
        // list.
        pager.setCurrentItem(1, false);
        waitFor(favorites.getWindow().getDecorView(), Arrays.asList("历史", "小城四季"));
    }
}
