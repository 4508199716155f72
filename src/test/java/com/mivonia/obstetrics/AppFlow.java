package com.mivonia.obstetrics;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.ui.DownloadActivity;
import com.mivonia.obstetrics.ui.helpGuide.DownloadGuideActivity;
import com.mivonia.obstetrics.ui.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers that play the Android host: time passing, background work finishing, the activities the app starts,
 * free disk space and the permission answer. The user's taps stay in the tests.
 */
public final class AppFlow {

    private AppFlow() {
    }

    /** Sets the free space of the data partition, in megabytes. */
    public static void freeSpace(long megabytes) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (megabytes * 256), (int) (megabytes * 256), (int) (megabytes * 256));
    }

    /** Runs the main looper and waits for background work until the condition holds, for at most 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the given time pass on the main looper. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog showing now, or null. */
    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Taps a button of the dialog showing now. */
    public static void tap(int whichButton) {
        AlertDialog dialog = dialog();
        assertNotNull("no dialog", dialog);
        dialog.getButton(whichButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the storage permission request, as the user would in the system dialog. */
    public static void answerPermission(DownloadActivity activity, boolean granted) {
        pass(50);
        assertNotNull("no permission request", shadowOf(activity).getLastRequestedPermission());
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /**
     * A fresh install through the app's own screens: the download guide, Agree, the first-run alert's Start, the
     * granted permission and the unpack. Returns the activity started after the unpack (the feature guide).
     */
    public static Activity install() {
        ProfessionalApplication.prepinned_added = false; // a fresh process
        freeSpace(1000);
        DownloadGuideActivity guide = Robolectric.buildActivity(DownloadGuideActivity.class).setup().get();
        tap(AlertDialog.BUTTON_POSITIVE);
        DownloadActivity download = follow(guide);
        tap(AlertDialog.BUTTON_POSITIVE);
        answerPermission(download, true);
        waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
        return follow(download);
    }

    /** Video files last this long to the host's media framework. */
    public static final int VIDEO_DURATION = 60000;

    /**
     * A fresh install, then Skip on the feature guide: the HomeActivity that follows. The host's media framework
     * knows the unpacked videos.
     */
    public static HomeActivity home() {
        Activity guide = install();
        guide.findViewById(R.id.btn_skip).performClick();
        HomeActivity home = follow(guide);
        shadowOf(Looper.getMainLooper()).idle();
        File videos = new File(new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2), "video");
        for (File video : videos.listFiles()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(VIDEO_DURATION, 100));
        }
        return home;
    }
}
