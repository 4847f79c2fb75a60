// The host's part, for the start and the tests: launches MainActivity under Robolectric with the backend stand-in,
// runs the main looper until a condition holds, and reports a finished page load as the WebView engine would.
package com.example.sumxuyangsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.smtt.sdk.WebView;
import com.xuyang.cczy.aligames.R;

import backend.GameBackend;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Helpers shared by StartApp and the tests to drive MainActivity under Robolectric and advance its
 * main looper one task at a time.
 */
public class Host {

    /** Creates, starts and resumes MainActivity (its loading loop never idles, so the looper is run by hand). */
    public static ActivityController<MainActivity> launch() throws Exception {
        // Started first, so GameBackend is running before any lifecycle step of MainActivity
        // executes.
        GameBackend.start();
        return Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume().postResume();
    }

    /** Runs the main looper's tasks one by one until done holds or 20 seconds pass; answers done. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is checked only between tasks, so a single long task can run past the 20
        // seconds.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
            // The short pause lets other threads run between looper tasks, so anything they post
            // can arrive.
            Thread.sleep(1);
        }
        return true;
    }

    public static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.web_view);
    }

    /** Runs until the game page is loaded in the WebView, then reports the load finished. */
    public static boolean loadGamePage(MainActivity activity) throws InterruptedException {
        WebView web = webView(activity);
        // String.valueOf makes a null URL read as the text null, so the check stays false until a
        // URL starting with GAME_URL has been loaded.
        if (!runUntil(() -> String.valueOf(web.getUrl()).startsWith(GameBackend.GAME_URL))) {
            return false;
        }
        // Calls onPageFinished on the installed client by hand, so MainActivity's page-finished
        // handling runs once the URL matches.
        web.getWebViewClient().onPageFinished(web, web.getUrl());
        return true;
    }
}
