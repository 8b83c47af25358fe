/*
 * Holds detail-screen tests for series t01 plus helpers that other tests import. waitFor polls for
 * up to 20 s; each round advances the main looper 100 ms and sleeps 100 ms in real time so
 * background replies can land. It gathers the visible texts through textsOnScreen, prints them and
 * asserts every expected text appeared. openEpisodes taps play and returns the episodes dialog
 * registered under EpisodesDialog's class name. NATIVE graphics mode makes drawing into a Bitmap
 * produce real pixels, which the tab indicator check reads.
 */
package com.quadarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadarix.metis.R;
import com.quadarix.server.AppServers;
import com.quadarix.widget.EpisodesDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A programme's detail from the vod stand-in: header, posters, and its episodes behind play. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class VideoDetailTest {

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
    public void seriesShowsTitlePostersAndEpisodes() throws Exception {
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra(VideoDetailActivity.SID_KEY, "t01")).setup().get();
        View screen = detail.getWindow().getDecorView();
        waitFor(screen, Arrays.asList("小城四季", "苏禾"));
        ViewGroup posters = detail.findViewById(R.id.movie_detail_rcl_in);
        // The second poster, at index 1, opens the photo viewer; the activity start is only
        // recorded.
        posters.getChildAt(1).performClick();
        assertEquals(PhotoViewActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        DialogFragment episodes = openEpisodes(detail);
        waitFor(episodes.getDialog().getWindow().getDecorView(), Arrays.asList("立春", "大寒"));
    }

    /** The episodes dialog draws the indicator under its selected tab, and its close icon closes it. */
    @Test
    public void episodesDialogShowsItsTabIndicatorAndClosesFromItsIcon() throws Exception {
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra(VideoDetailActivity.SID_KEY, "t01")).setup().get();
        waitFor(detail.getWindow().getDecorView(), Arrays.asList("小城四季"));
        DialogFragment episodes = openEpisodes(detail);
        ViewGroup tabs = episodes.getDialog().findViewById(R.id.movie_detail_set_tabs);
        View page = (View) tabs.getParent();
        Bitmap drawn = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(drawn));
        // The tabs' left and bottom are in the page's coordinates, and the bitmap is the page
        // drawn from its origin. So this reads the pixel in the middle of the first tab, on the
        // strip's last row. With left at 16 and a first tab 120 wide, x is 16 + 60 = 76.
        assertEquals(0xFF0485E0, drawn.getPixel(tabs.getLeft() + tabs.getChildAt(0).getWidth() / 2, tabs.getBottom() - 1));
        assertTrue(tabs.getChildAt(0).isSelected());

        episodes.getDialog().findViewById(R.id.movie_detail_tv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the closed dialog's fragment is gone from the manager, so the lookup by
        // tag gives null.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag(EpisodesDialog.class.getName()));
    }

    /** Taps play on a programme's detail and returns the episodes dialog that it opens. */
    static DialogFragment openEpisodes(VideoDetailActivity detail) {
        detail.findViewById(R.id.movie_detail_iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when no fragment was added under that tag, for example if the tap did not
        // open the dialog.
        return (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(EpisodesDialog.class.getName());
    }

    static List<String> waitFor(View screen, List<String> expected) throws Exception {
        List<String> texts = textsOnScreen(screen);
        for (long end = System.currentTimeMillis() + 20000; !texts.containsAll(expected) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            texts = textsOnScreen(screen);
        }
        System.out.println("Screen texts: " + texts);
        assertTrue(texts + " holds " + expected, texts.containsAll(expected));
        return texts;
    }

    static List<String> textsOnScreen(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not shown, or whose rectangle is entirely clipped off screen, contributes
        // nothing, and neither do its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        // Empty texts are skipped, so the expected lists never need blank entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOnScreen(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
