/*
 * Checks the app's start under Robolectric. On a fresh start MainActivity opens TutorialActivity;
 * with the first-start flag cleared it shows three home tabs and the newest day's articles. The
 * second test reads the expected titles and cover sids from data.json, found beside AppServers. It
 * advances the main looper until those titles are visible and every cover has been requested from
 * the server. It then prints the visible texts and draws the decor view into a PNG, which the
 * NATIVE graphics mode makes possible. One AppServers instance serves both tests.
 */
package com.quadarix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;
import com.quadarix.activity.tutorial.TutorialActivity;
import com.quadarix.server.AppServers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start: Application, then the launcher MainActivity, against the stand-in servers.
 * The second start prints the texts on screen and saves the screen as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartScreenTest {

    /**
     * Shared by both tests; it is started in startServers and stopped in stopServers.
     */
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
    public void firstStartOpensTutorial() {
        // With no first-start flag stored in Hawk, setup alone leads MainActivity to start the
        // tutorial.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The tutorial is only recorded as started, so the check reads the class name from the
        // next recorded intent.
        assertEquals(TutorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondStartShowsHomeTabsAndDailyArticles() throws Exception {
        Hawk.put("SP_KEY_IS_FIRST_START", false);
        // a new process starts with no Glide; its static one still serves the first start's looper
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        // Titles are what must appear on screen; sids name the cover images that must be
        // requested.
        List<String> newest = newestDay("title");
        List<String> covers = newestDay("sid");

        // runs the main looper until the newest articles show and the stand-in has served their
        // covers, then a second more for the covers to be decoded and set
        List<String> texts = textsOnScreen(screen);
        // The loop runs for at most 30 s. Once all titles are shown and all covers requested, end
        // is pulled in to one second from then. Math.min keeps later rounds from pushing it out
        // again. For example, if the condition first holds at 4.2 s, the loop stops near 5.2 s.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            texts = textsOnScreen(screen);
            // A request counts when it starts with the cover's path, so anything after the .png
            // still matches.
            if (texts.containsAll(newest) && covers.stream().allMatch(sid -> servers.requests().stream()
                    .anyMatch(r -> r.startsWith("main.service.example/images/" + sid + ".png")))) {
                end = Math.min(end, System.currentTimeMillis() + 1000);
            }
        }
        System.out.println("Screen texts: " + texts);
        // FileOutputStream does not create folders, so the target folder must already exist.
        save(screen, new File("target/start-screen.png"));

        // The adapter is read straight from MainActivity's homePager field. Each of its three page
        // titles must be among the visible texts.
        PagerAdapter tabs = main.homePager.getAdapter();
        assertEquals(3, tabs.getCount());
        for (int i = 0; i < tabs.getCount(); i++) {
            assertTrue(texts.contains(tabs.getPageTitle(i).toString()));
        }
        assertTrue(texts.containsAll(newest));
    }

    /** The key's values (title, sid) of the newest day's articles in the stand-in's data set, which the daily tab shows first. */
    private static List<String> newestDay(String key) throws Exception {
        // Only the array under "articles" is read.
        JsonArray articles = new JsonParser().parse(new InputStreamReader(
                AppServers.class.getResourceAsStream("data.json"), "UTF-8")).getAsJsonObject().getAsJsonArray("articles");
        // The first entry's date is taken as the newest, so this relies on data.json listing the
        // newest day first.
        String newest = articles.get(0).getAsJsonObject().get("date").getAsString();
        List<String> titles = new ArrayList<>();
        // Collects every article with that date, in file order. For example, the key "title" gives
        // their titles and "sid" their cover ids.
        for (JsonElement a : articles) {
            if (a.getAsJsonObject().get("date").getAsString().equals(newest)) {
                titles.add(a.getAsJsonObject().get(key).getAsString());
            }
        }
        return titles;
    }

    /**
     * Collects, depth first and in child order, the non-empty text of TextViews that are shown and
     * have a non-empty visible rectangle. A hidden or clipped-away group returns an empty list,
     * which skips its whole subtree.
     */
    private static List<String> textsOnScreen(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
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

    private static void save(View screen, File png) throws Exception {
        // The bitmap takes the decor view's laid-out size; a view with zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
