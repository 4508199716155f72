/*
 * Exercises how installed content is brought up to date: a later start after an app update, the
 * Home notices, the Sync Now screen and a push notification. Most tests start a ContentServer
 * before AppFlow.home() installs the app, then change the stored preferences, the files on disk or
 * the network, and then follow the activities the app starts. The server field is shared with the
 * @After method, which stops it. Tests with no server see the failed-request or offline paths
 * instead. store() and content() read the same preferences and content folder the app writes, so
 * the assertions check what the app left on disk.
 */
package com.mivonia.obstetrics.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.mivonia.obstetrics.AppFlow;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.helpGuide.DownloadGuideActivity;
import com.mivonia.obstetrics.ui.helpGuide.FeatureGuideActivity;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.utils.StorageUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubs.server.ContentServer;

import static androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE;
import static androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE;
import static com.mivonia.obstetrics.AppFlow.follow;
import static com.mivonia.obstetrics.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest {

    /**
     * The content date the server reports when an update must be offered. After a successful
     * download it is stored with its dashes removed as LastUpdatedDate.
     */
    private static final String NEWER = "2020-05-17";
    /**
     * Passed where the server must offer nothing new, because the reported date then equals the
     * stored one.
     */
    private static final String SAME = "2019-10-04"; // the LastUpdatedDate a first install stores

    /**
     * Holds the changed copy of the content that updatedContent() builds. JUnit deletes it after
     * each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Stays null in tests that start no server, which is why stopServer checks it first.
     */
    private ContentServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void downloadNowFetchesTheNewContentAndEndsOnHome() throws IOException {
        // The served content adds updated.html, so the file check further down can tell a real
        // download from the bundled unpack.
        server = ContentServer.start(8089, updatedContent(), NEWER, "1.0");
        HomeActivity installed = AppFlow.home();
        // The long click reveals the remove icon of the second favourite, and the dialog that the
        // icon opens is confirmed two lines down.
        installed.findViewById(R.id.mFavoriteItem2).performLongClick();
        installed.findViewById(R.id.mIvFavoriteItem2).performClick();
        AppFlow.tap(BUTTON_POSITIVE); // the user emptied Home's second slot
        ProfessionalApplication.prepinned_added = false; // and the app was restarted since the install
        // The older PreVersion makes this start check the server, whose newer date brings up the
        // update dialog that is awaited next.
        DownloadActivity download = startAfterAppUpdate();
        waitFor(() -> AppFlow.dialog() != null);
        AppFlow.tap(BUTTON_POSITIVE);
        // The download screen starts Home only after the download and the unpack, so waiting for a
        // started intent waits for the whole update.
        waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
        HomeActivity home = follow(download);
        assertTrue(new File(content(), "updated.html").exists());
        assertTrue(store().getBoolean("unzipcompleted"));
        // The server's dashed date is stored without its dashes.
        assertEquals("20200517", store().getString("LastUpdatedDate"));
        // Once the stored date matches the server's, Home's content line shows the online status
        // instead of the new-content notice.
        waitFor(() -> home.getString(R.string.online_app_status).equals(text(home.findViewById(R.id.content_text))));
        // The slot the user emptied stays empty after the update, even though prepinned_added was
        // cleared.
        assertEquals(home.getString(R.string.addFavorite), text(home.findViewById(R.id.mFavoriteItem2)));
        // A later ordinary start no longer stops for the update: the guide hands over to
        // DownloadActivity, and that goes straight to Home.
        DownloadActivity nextStart = follow(startGuide());
        assertEquals(HomeActivity.class, follow(nextStart).getClass());
    }

    @Test
    public void downloadLaterShowsPostponedThenHomeOnce() throws IOException {
        server = ContentServer.start(8089, new File("src/main/content"), NEWER, "1.0");
        AppFlow.home();
        DownloadActivity download = startAfterAppUpdate();
        waitFor(() -> AppFlow.dialog() != null);
        // The dialog waits for an answer, and the download screen must not finish behind it.
        assertFalse(download.isFinishing());
        AppFlow.tap(BUTTON_NEGATIVE);
        // "Download later" brings up a second dialog that points to Sync Now, and its positive
        // button leads to Home.
        assertTrue(text(AppFlow.dialog().findViewById(android.R.id.message)).contains("Sync Now"));
        AppFlow.tap(BUTTON_POSITIVE);
        assertEquals(HomeActivity.class, follow(download).getClass());
        // Only one activity is started after the postponement, so Home does not open twice.
        assertNull(shadowOf(download).getNextStartedActivity());
        // Nothing was downloaded, so the date stored at install stays.
        assertEquals("20191004", store().getString("LastUpdatedDate"));
    }

    @Test
    public void failedDownloadKeepsTheStoredDate() throws IOException {
        server = ContentServer.start(8089, new File("src/main/content"), NEWER, "1.0");
        AppFlow.home();
        DownloadActivity download = startAfterAppUpdate();
        waitFor(() -> AppFlow.dialog() != null);
        // The server is stopped after the dialog appears but before the answer, so the download
        // itself fails.
        server.stop();
        AppFlow.tap(BUTTON_POSITIVE);
        // A failed download shows the try-again button instead of moving on.
        waitFor(() -> download.findViewById(R.id.btnSsTryAgain).getVisibility() == View.VISIBLE);
        assertEquals("20191004", store().getString("LastUpdatedDate"));
    }

    @Test
    public void homeShowsContentAndAppUpdatesAndLinksToSyncNow() throws IOException {
        // The server reports a newer date and a higher app version, so Home should show both
        // notices.
        server = ContentServer.start(8089, new File("src/main/content"), NEWER, "2.0");
        HomeActivity home = AppFlow.home();
        // Waiting for the app-update line makes sure the server's reply has been handled before
        // both texts are read.
        waitFor(() -> home.findViewById(R.id.app_text).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.new_content_available), text(home.findViewById(R.id.content_text)));
        assertEquals(home.getString(R.string.app_update_available), text(home.findViewById(R.id.app_text)));
        home.findViewById(R.id.content_syncnow_txt).performClick();
        // The Sync Now link shows the fragment tagged SyncNow. fragmentView returns null until
        // that fragment's view exists.
        waitFor(() -> fragmentView(home, "SyncNow") != null);
    }

    @Test
    public void updateNowReinstallsTheContent() throws IOException {
        // With an equal date, only the version settings below can lead to the reinstall.
        server = ContentServer.start(8089, new File("src/main/content"), SAME, "1.0");
        AppFlow.home();
        File page = new File(content(), "T111.html");
        // The deleted page shows on disk whether the reinstall unpacked the content again.
        assertTrue(page.delete());
        store().setString("PreVersion", "0.9");
        // Together with the older PreVersion, this marks the content as outdated by version,
        // whatever the dates say.
        store().setString("AppContentVersion", "1.1"); // newer than the content version the install unpacked
        // Built directly, without the guide, because the test only needs the check that this
        // screen runs at start.
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
        HomeActivity home = follow(download);
        // The version-based update has its own notice line and its own Sync Now link.
        waitFor(() -> home.findViewById(R.id.content_text_new).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.content_syncnow_txt_new).performClick();
        AppFlow.tap(BUTTON_POSITIVE);
        // Confirming starts a new DownloadActivity from Home, which ends on the feature guide as a
        // first install does.
        DownloadActivity reinstall = follow(home);
        waitFor(() -> shadowOf(reinstall).peekNextStartedActivity() != null);
        assertEquals(FeatureGuideActivity.class, follow(reinstall).getClass());
        assertTrue(page.exists());
        // A finished reinstall clears NeedContentUpdate.
        assertFalse(store().getBoolean("NeedContentUpdate"));
    }

    @Test
    public void syncNowFromTheDrawerProceedsToDownloadAndStoresTheDate() throws IOException {
        server = ContentServer.start(8089, updatedContent(), NEWER, "1.0");
        HomeActivity home = AppFlow.home();
        // openSyncNow goes through the drawer menu and returns the SyncNow fragment's view.
        View sync = openSyncNow(home);
        waitFor(() -> sync.findViewById(R.id.txtProceed).getVisibility() == View.VISIBLE);
        // The stored install date is shown in month/day/year form after the label string.
        assertEquals(home.getString(R.string.last_updated_on) + "10/04/2019", text(sync.findViewById(R.id.txtLastUpdatedOn)));
        sync.findViewById(R.id.txtProceed).performClick();
        // Proceed starts DownloadActivity from the Home activity, so follow(home) finds it.
        DownloadActivity download = follow(home);
        waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class, follow(download).getClass());
        assertTrue(new File(content(), "updated.html").exists());
        assertEquals("20200517", store().getString("LastUpdatedDate"));
    }

    @Test
    public void pushNotificationOpensSyncNow() throws IOException {
        server = ContentServer.start(8089, new File("src/main/content"), NEWER, "1.0");
        AppFlow.home();
        Context app = RuntimeEnvironment.getApplication();
        // An empty bundle is enough to post a notification. The test opens the intent of the first
        // one posted, as a tap on it would.
        NotificationsManager.deliver(app, new Bundle());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // Started with that intent, Home shows SyncNowFragment directly in its container, without
        // going through the drawer.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        Fragment shown = home.getFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue(shown instanceof SyncNowFragment);
        View sync = shown.getView();
        waitFor(() -> sync.findViewById(R.id.txtProceed).getVisibility() == View.VISIBLE);
    }

    @Test
    public void noNewerDateOffersNoUpdate() throws IOException {
        server = ContentServer.start(8089, new File("src/main/content"), SAME, "1.0");
        HomeActivity home = AppFlow.home();
        // With equal dates, Home reports the online status and offers no update.
        waitFor(() -> home.getString(R.string.online_app_status).equals(text(home.findViewById(R.id.content_text))));
        View sync = openSyncNow(home);
        waitFor(() -> home.getString(R.string.your_contents_are_up_to_date).equals(text(sync.findViewById(R.id.txtTitle))));
        // The up-to-date screen hides Proceed altogether.
        assertEquals(View.GONE, sync.findViewById(R.id.txtProceed).getVisibility());
        DownloadActivity download = startAfterAppUpdate();
        waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class, follow(download).getClass());
        // The start goes to Home once, with no second activity and no dialog.
        assertNull(shadowOf(download).getNextStartedActivity());
        assertNull(AppFlow.dialog());
    }

    @Test
    public void failedServerRequestShowsTheErrorPageAndGoesHome() {
        // No server is started here, so the content request fails.
        HomeActivity home = AppFlow.home();
        View sync = openSyncNow(home);
        waitFor(() -> sync.findViewById(R.id.mErrorPage).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.weCantProcessRequest), text(sync.findViewById(R.id.errtextview2)));
        DownloadActivity download = startAfterAppUpdate();
        waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class, follow(download).getClass());
    }

    @Test
    public void noNetworkGoesHomeOnceAndShowsOfflineStatus() {
        AppFlow.home();
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the app sees no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DownloadActivity download = startAfterAppUpdate();
        // The toast is already there right after the start, before any looper time passes, and the
        // start goes on to Home without a dialog.
        assertEquals(app.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        HomeActivity home = follow(download);
        assertNull(shadowOf(download).getNextStartedActivity());
        // Home's content line shows the offline status instead of the online one.
        assertEquals(app.getString(R.string.offline_check_app_status), text(home.findViewById(R.id.content_text)));
        View sync = openSyncNow(home);
        // Sync Now shows the not-connected text on its error page.
        assertEquals(app.getString(R.string.not_connected), text(sync.findViewById(R.id.errtextview2)));
    }

    @Test
    public void missingTopicPageOffersTheUpdateAndProceedRestoresIt() throws IOException {
        // With equal dates, only the missing page can make Sync Now offer Proceed.
        server = ContentServer.start(8089, new File("src/main/content"), SAME, "1.0");
        HomeActivity home = AppFlow.home();
        File page = new File(content(), "T111.html");
        // delete returns false when the file was not there, so this also proves the install
        // unpacked the page.
        assertTrue(page.delete());
        View sync = openSyncNow(home);
        waitFor(() -> sync.findViewById(R.id.txtProceed).getVisibility() == View.VISIBLE);
        sync.findViewById(R.id.txtProceed).performClick();
        DownloadActivity download = follow(home);
        waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class, follow(download).getClass());
        assertTrue(page.exists());
    }

    private static StorageUtil store() {
        // Reads and writes the preferences through StorageUtil with the Robolectric application
        // context.
        return StorageUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    private static File content() {
        // The folder whose pages the tests delete, restore or check for updated.html.
        return new File(ProfessionalApplication.filesDirectory, "MFMMedicalTopics");
    }

    private static String text(View view) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** The next app start: the download guide, which hands over to DownloadActivity. */
    private static Activity startGuide() {
        return Robolectric.buildActivity(DownloadGuideActivity.class).setup().get();
    }

    /** The next app start after the app was updated from an older version. */
    private static DownloadActivity startAfterAppUpdate() {
        // An older PreVersion marks this start as the first one after an app update.
        store().setString("PreVersion", "0.9");
        // No tap is needed: after an install, the guide starts DownloadActivity by itself.
        return follow(startGuide());
    }

    private static View fragmentView(HomeActivity home, String tag) {
        Fragment fragment = home.getFragmentManager().findFragmentByTag(tag);
        // Null until the fragment has been added and its view created.
        return fragment == null ? null : fragment.getView();
    }

    private static View openSyncNow(HomeActivity home) {
        ((NavigationView) home.findViewById(R.id.nav_view3)).getMenu().performIdentifierAction(R.id.nav_sync, 0);
        // Passing zero time runs the pending main-looper work, so the fragment is in place before
        // the tag lookup.
        AppFlow.pass(0);
        return fragmentView(home, "SyncNow");
    }

    /** The sample content plus one page the bundled package lacks, so a download shows on disk. */
    private File updatedContent() throws IOException {
        Path from = new File("src/main/content").toPath();
        Path to = temp.newFolder("content").toPath();
        List<Path> files;
        // try-with-resources closes the stream, because Files.walk holds directory handles open
        // until it is closed.
        try (Stream<Path> walk = Files.walk(from)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path file : files) {
            // Each file keeps its path relative to the source, and its folders are created under
            // the temp copy before the copy.
            Path target = to.resolve(from.relativize(file).toString());
            Files.createDirectories(target.getParent());
            Files.copy(file, target);
        }
        // Written after the copy, so the served tree is the bundled content plus this one page.
        Files.write(to.resolve("updated.html"), "<html>updated</html>".getBytes());
        return to.toFile();
    }
}
