/*
 * Follows the first start and its branches through the app's own screens: the splash timer, the
 * terms dialog, the first-run alert, the storage permission, the unpack and the feature guide.
 * Branch tests cover disagreeing, denying the permission, low disk space, a second start and a
 * retry after an offline failure. Each test builds the first activity itself, taps dialogs through
 * AppFlow and follows each started activity in turn. Assertions read the database, the StorageUtil
 * preferences and the unpacked files the install leaves.
 */
package com.mivonia.obstetrics.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.obstetrics.AppFlow;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.db.DbHelper;
import com.mivonia.obstetrics.ui.helpGuide.DownloadGuideActivity;
import com.mivonia.obstetrics.ui.helpGuide.FeatureGuideActivity;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.model.Favorite1Items;
import com.mivonia.obstetrics.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import stubs.server.ContentServer;

import static androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE;
import static androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void freshInstallMovesFromSplashToTermsAfterTwoSeconds() {
        // The delay counts from before the activity was built. For example, with start 100 and
        // setup ending at 105, pass(100 + 1999 - 105) moves the clock to 2099, one millisecond
        // short, and the pass(1) below reaches 2100.
        long start = SystemClock.uptimeMillis();
        Splashscreenactivity splash = Robolectric.buildActivity(Splashscreenactivity.class).setup().get();
        AppFlow.pass(start + 1999 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        AppFlow.pass(1);
        Activity guide = AppFlow.follow(splash);

        assertEquals(DownloadGuideActivity.class, guide.getClass());
        AlertDialog terms = AppFlow.dialog();
        // The terms dialog has Agree as its positive button and Disagree as its negative one.
        assertEquals(guide.getString(R.string.agree), terms.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals(guide.getString(R.string.disagree), terms.getButton(BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void firstStartInstallsContentAndGuidesToHomeOnce() {
        ProfessionalApplication.prepinned_added = false; // a fresh process
        // 1000 MB free keeps away the low-space warning that the 150 MB in
        // lowDiskSpaceShowsTheWarning brings up.
        AppFlow.freeSpace(1000);
        Splashscreenactivity splash = Robolectric.buildActivity(Splashscreenactivity.class).setup().get();
        AppFlow.pass(2000);
        DownloadActivity download = agree(AppFlow.follow(splash));
        // The first-run alert comes before the permission request, and its positive button leads
        // on to it.
        assertEquals(download.getString(R.string.info_alert), message(AppFlow.dialog()));
        AppFlow.tap(BUTTON_POSITIVE);
        AppFlow.answerPermission(download, true);
        AppFlow.waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
        FeatureGuideActivity guide = AppFlow.follow(download);

        DbHelper db = new DbHelper(guide);
        // The unpack fills the database: one topic is found by its exact name, and a search for a
        // name not in the content finds nothing.
        assertEquals("T121", db.getSingleData("Nausea in Early Pregnancy").getTopicId());
        assertTrue(db.searchData("Weight Gain").isEmpty());
        StorageUtil store = StorageUtil.getInstance(guide);
        assertEquals(Arrays.asList("First Prenatal Visit", "Nausea in Early Pregnancy"), store.getListString("medicalTopicName_shortcuts"));
        // The second favourite is pinned to that topic's page under the VERSION2 folder, and that
        // page must exist as a file.
        Favorite1Items pinned = store.getObject("Favorite2", Favorite1Items.class);
        assertEquals("Nausea in Early Pregnancy", pinned.getName());
        assertEquals(new File(ProfessionalApplication.getFilesDirectory(), Configuration.VERSION2 + "/T121.html").getPath(), pinned.getUrl());
        assertTrue(new File(pinned.getUrl()).isFile());

        Button next = guide.findViewById(R.id.btn_next);
        // Four clicks move through slides one to five, and on the fifth the button reads Start.
        for (int slide = 1; slide < 5; slide++) {
            assertEquals(guide.getString(R.string.next), next.getText().toString());
            next.performClick();
        }
        assertEquals(guide.getString(R.string.start), next.getText().toString());
        next.performClick();
        // getNextStartedActivity consumes that start, so the peek after a minute sees only a
        // second, later start.
        assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        AppFlow.pass(60000);
        assertNull(shadowOf(guide).peekNextStartedActivity());
    }

    @Test
    public void disagreeClosesTheApp() {
        DownloadGuideActivity guide = Robolectric.buildActivity(DownloadGuideActivity.class).setup().get();
        AppFlow.tap(BUTTON_NEGATIVE);
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).peekNextStartedActivity());
    }

    @Test
    public void deniedPermissionClosesTheApp() {
        AppFlow.freeSpace(1000);
        DownloadActivity download = agree(Robolectric.buildActivity(DownloadGuideActivity.class).setup().get());
        AppFlow.tap(BUTTON_POSITIVE);
        AppFlow.answerPermission(download, false);
        // The activity finishes after a delay, which one second of looper time covers.
        AppFlow.pass(1000);
        assertTrue(download.isFinishing());
        assertNull(shadowOf(download).peekNextStartedActivity());
    }

    @Test
    public void secondStartSkipsInstallAndDialogs() {
        AppFlow.home();
        // The dialog count before the second start is compared after it, so any new dialog would
        // show up as a difference.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Splashscreenactivity splash = Robolectric.buildActivity(Splashscreenactivity.class).setup().get();
        AppFlow.pass(2000);
        // Splash leads to the guide and the guide to DownloadActivity, with no taps in between.
        Activity download = AppFlow.follow(AppFlow.follow(splash));

        assertEquals(DownloadActivity.class, download.getClass());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(HomeActivity.class, AppFlow.follow(download).getClass());
    }

    @Test
    public void tryAgainRetriesAfterAFailure() throws Exception {
        // The server's date is later than the stored one, so Sync Now offers Proceed.
        ContentServer server = ContentServer.start(8089, new File("src/main/content"), "2026-12-01", "1.0");
        try {
            HomeActivity home = AppFlow.home();
            ((NavigationView) home.findViewById(R.id.nav_view3)).getMenu().performIdentifierAction(R.id.nav_sync, 0);
            // txtProceed is null until the SyncNow fragment's view exists, hence the null check
            // before isShown.
            AppFlow.waitFor(() -> home.findViewById(R.id.txtProceed) != null && home.findViewById(R.id.txtProceed).isShown());
            home.findViewById(R.id.txtProceed).performClick();
            ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network is saved before it is cleared, so the same one can be restored
            // for the retry.
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            DownloadActivity download = AppFlow.follow(home);
            Button tryAgain = download.findViewById(R.id.btnSsTryAgain);
            // Offline, the new DownloadActivity shows Try again at once instead of downloading.
            assertEquals(View.VISIBLE, tryAgain.getVisibility());

            shadowOf(connectivity).setActiveNetworkInfo(network);
            tryAgain.performClick();
            AppFlow.waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
            assertEquals(HomeActivity.class, AppFlow.follow(download).getClass());
            // After the retry succeeds, syncfullupdate is false.
            assertFalse(StorageUtil.getInstance(download).getBoolean("syncfullupdate"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void lowDiskSpaceShowsTheWarning() {
        AppFlow.freeSpace(150);
        DownloadActivity download = agree(Robolectric.buildActivity(DownloadGuideActivity.class).setup().get());
        // The warning text starts with the low-space string, and more text may follow.
        assertTrue(message(AppFlow.dialog()).startsWith(download.getString(R.string.low_disk_space_info)));
        AppFlow.tap(BUTTON_POSITIVE);
        // Answering the warning leaves SpaceCheck false.
        assertFalse(StorageUtil.getInstance(download).getBoolean("SpaceCheck"));
    }

    /**
     * Taps Agree on the showing terms dialog, then follows to the DownloadActivity that the guide
     * starts.
     */
    private static DownloadActivity agree(Activity downloadGuide) {
        AppFlow.tap(BUTTON_POSITIVE);
        return AppFlow.follow(downloadGuide);
    }

    private static String message(AlertDialog dialog) {
        // Fails with "no dialog" instead of a NullPointerException when nothing is showing.
        assertNotNull("no dialog", dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
