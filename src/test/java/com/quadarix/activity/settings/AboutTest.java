/*
 * Walks from the About screen to the git log page, reading each recorded intent and building the
 * next activity from it. It then checks that the page loads the git.log asset and that the asset
 * equals what `git log -20` prints now. The test therefore needs git on the path and a checkout at
 * the working directory, with no commits since the asset was written.
 */
package com.quadarix.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quadarix.activity.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About -> the app icon -> the debug screen -> the git log that the build put in the assets. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void appIconLeadsThroughDebugScreenToProjectsGitLog() throws Exception {
        // setup() runs the whole lifecycle, so the icon's click listener is in place.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_app_icon).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(DebugPreferenceActivity.class.getName(), next.getComponent().getClassName());
        DebugPreferenceActivity debug = Robolectric.buildActivity(DebugPreferenceActivity.class, next).setup().get();
        debug.findViewById(R.id.debug_pref_view_git_log).performClick();
        next = shadowOf(debug).getNextStartedActivity();
        assertEquals(GitLogActivity.class.getName(), next.getComponent().getClassName());
        GitLogActivity gitLog = Robolectric.buildActivity(GitLogActivity.class, next).setup().get();

        // The WebView is assumed to be the first child of base_container.
        WebView page = (WebView) ((ViewGroup) gitLog.findViewById(R.id.base_container)).getChildAt(0);
        // shadowOf(page) records the url the page was asked to load, without rendering it.
        assertEquals("file:///android_asset/git.log", shadowOf(page).getLastLoadedUrl());
        // The process runs in the test's working directory, and its output is compared byte for
        // byte with the asset.
        Process git = new ProcessBuilder("git", "log", "-20").start();
        assertEquals(read(git.getInputStream()), read(gitLog.getAssets().open("git.log")));
    }

    /**
     * read closes the stream through the try-with-resources and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
