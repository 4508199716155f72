/*
 * Starts from the launcher activity and keeps watching whichever activity the app opened most
 * recently, without pressing anything. start() owns the server's lifetime and the polling loop.
 * show() numbers each screen, prints its texts through the recursive printTexts() walk and draws
 * its view tree into a PNG. The screens counter is the only state these calls share, so printed
 * headings and file names follow the order in which the screens were reached.
 */
package com.mivonia.obstetrics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonia.obstetrics.ui.Splashscreenactivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubs.server.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn test -Dtest=AppStart), not part of the normal test run. It plays the Android
 * host: it starts the content server stand-in, launches the launcher activity, lets time pass, follows each
 * activity the app starts, prints each screen's visible texts, saves its PNG under target/start/, and stops at
 * the first dialog that waits for the user, pressing nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Counts the screens shown so far and numbers both the printed heading and the PNG file, so
     * the files sort in the order the screens appeared.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        // The server listens on a fixed port for the whole run. The finally block stops it even
        // when an activity fails to build or a PNG cannot be written.
        ContentServer server = ContentServer.start(8089, new File("src/main/content"), "2026-12-01", "1.0");
        try {
            Activity activity = Robolectric.buildActivity(Splashscreenactivity.class).setup().get();
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            // Each pass moves the main looper on by half a second, so 60 quiet passes give about
            // 30 seconds. Setting idle to 0 inside the body gives a new screen 59 more passes,
            // because the loop's increment runs straight after.
            for (int idle = 0; idle < 60; idle++) {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                // Only the latest dialog counts, and only while it is showing, so a dialog that
                // was already dismissed does not end the run.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    show(activity.getClass().getSimpleName() + " dialog", dialog.getWindow().getDecorView());
                    // Returning here still runs the finally block, so the server stops while the
                    // dialog stays open and unanswered.
                    return;
                }
                // getNextStartedActivity consumes the recorded intent, so each start is followed
                // once. Intents without a component are not followed.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    // asSubclass throws ClassCastException when the started component is not an
                    // Activity, and that ends the run.
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    // The new activity replaces the old one as the one checked for dialogs and
                    // further starts. The old one is left as it is.
                    activity = Robolectric.buildActivity(type, next).setup().get();
                    show(type.getSimpleName(), activity.getWindow().getDecorView());
                    idle = 0;
                }
            }
        } finally {
            server.stop();
        }
    }

    private void show(String name, View root) throws Exception {
        screens++;
        System.out.println("== Screen " + screens + ": " + name);
        printTexts(root);
        File dir = new File("target/start");
        dir.mkdirs();
        // Spaces become dashes, so a third screen named "DownloadActivity dialog" is saved as
        // 3-DownloadActivity-dialog.png.
        File png = new File(dir, screens + "-" + name.replace(' ', '-') + ".png");
        // A view that has not been laid out can have zero width or height, and createBitmap
        // rejects zero sizes, so each side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    private void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped. Buttons and other TextView subclasses are printed here too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
