// The start: `mvn -q test -Dtest=StartApp` launches MainActivity under Robolectric against the backend stand-in,
// runs it until the game page is loaded (or an error shows), prints what the screen shows and writes
// target/screen.png.
package com.example.sumxuyangsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Uses Robolectric's native graphics mode, so drawing the decor view produces real pixels in the
 * bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();
        // Runs the looper until the game page URL appears or 20 seconds pass. A false result
        // leaves the Activity as it stands, so an error screen can still be printed and drawn.
        boolean loaded = Host.loadGamePage(activity);
        if (loaded) {
            // Marks the Activity visible only after a successful load; otherwise the screen is
            // captured as it is.
            controller.visible();
        }
        System.out.println("== game page loaded: " + loaded);
        System.out.println("== WebView URL: " + Host.webView(activity).getUrl());
        // ShadowToast records every toast shown during the run, so toast text appears in the
        // output even though toasts are not part of the view tree.
        System.out.println("== toasts: " + ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());
        View screen = activity.getWindow().getDecorView();
        printVisible(screen, "");
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measures and lays out with the exact display size before drawing, so the decor view
        // fills the whole bitmap even when it was never made visible.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen: target/screen.png");
    }

    private static void printVisible(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getId() > 0 skips View.NO_ID (-1), for which getResourceEntryName would throw.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println("== view: " + indent + view.getClass().getSimpleName() + id + text);
        // Recursion stops at the WebView, so its internal child views are not listed.
        if (view instanceof ViewGroup && !(view instanceof com.tencent.smtt.sdk.WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printVisible(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
