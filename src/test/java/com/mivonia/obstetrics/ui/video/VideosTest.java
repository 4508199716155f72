/*
 * Robolectric tests that drive the home screen into the video list, the player screen, the
 * favourite button and the neonatal shortcut, and check what each screen shows and what the media
 * player does. The create listener in setUp keeps the newest MediaPlayer and its shadow in the two
 * fields, so a test can check data source and state after each tap. The helpers open the list, tap
 * a row by its title and press back, each followed by AppFlow.pass before the container's top
 * fragment is read. Stored favourites and shortcuts are read and seeded through StorageUtil.
 */
package com.mivonia.obstetrics.ui.video;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.obstetrics.AppFlow;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.medicaltopics.TopicsFragment;
import com.mivonia.obstetrics.ui.model.Favorite1Items;
import com.mivonia.obstetrics.utils.StorageUtil;
import com.mivonia.obstetrics.utils.VideoControllerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    private static final String NEWBORN = "Newborn Examination";
    private static final String FETAL = "Fetal Heart Rate Monitoring";
    /**
     * The clip length that the seek test divides and that the slow-preparation media info reports.
     */
    private static final int DURATION = AppFlow.VIDEO_DURATION;

    private HomeActivity home;
    /**
     * Both fields are overwritten by every new player, so after leaving and reopening a video they
     * refer to the latest one.
     */
    private MediaPlayer player;
    private ShadowMediaPlayer playerShadow;

    @Before
    public void setUp() {
        // The listener is set before AppFlow.home() builds the screen, so a player made at any
        // later point is captured.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            player = mediaPlayer;
            playerShadow = shadow;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // a call in a wrong state errs, as on a device
        });
        home = AppFlow.home();
    }

    /**
     * The path the player must be given; assertPlaying compares the shadow's data source against
     * it.
     */
    private static File videoFile(String name) {
        return new File(ProfessionalApplication.filesDirectory, "MFMMedicalTopics/video/" + name + ".mp4");
    }

    private static File videosJson() {
        return new File(ProfessionalApplication.filesDirectory, "MFMMedicalTopics/Json/videos.json");
    }

    private Fragment top() {
        return home.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /**
     * Opens the list from the home tile, then reads the RecyclerView from whatever fragment now
     * fills the container.
     */
    private RecyclerView openList() {
        home.findViewById(R.id.mTvCmVideos).performClick();
        AppFlow.pass(200);
        return top().getView().findViewById(R.id.listview);
    }

    /**
     * Only rows already laid out are searched, so a title outside the visible rows ends in the "no
     * row" error; the cast fails if the click opened any other screen.
     */
    private VideoPlayFragment tapVideo(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.mTvVideoName)).getText().toString().equals(name)) {
                row.findViewById(R.id.linear_entirelayout).performClick();
                AppFlow.pass(200);
                return (VideoPlayFragment) top();
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void assertPlaying(String name) {
        // Checks both that the named file was loaded and that playback actually started, not
        // merely that preparation began.
        assertEquals(DataSource.toDataSource(videoFile(name).getAbsolutePath()), playerShadow.getDataSource());
        assertTrue(player.isPlaying());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void back() {
        home.onBackPressed();
        AppFlow.pass(200);
    }

    @Test
    public void listShowsVideoNamesAndRowPlaysItsFile() {
        RecyclerView list = openList();

        // The sample content holds three videos, with the fetal monitoring clip as the first row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(FETAL, text(list.getChildAt(0), R.id.mTvVideoName));
        assertTrue(videoFile(NEWBORN).exists());
        VideoPlayFragment video = tapVideo(list, NEWBORN);
        assertPlaying(NEWBORN);
        assertEquals(View.GONE, video.getView().findViewById(R.id.progress).getVisibility());
        assertEquals(Color.WHITE, ((ColorDrawable) video.getView().getBackground()).getColor()); // covers the list
    }

    @Test
    public void slowPreparationStartsPlayingOnceReady() {
        // Preparing this file takes 500 ms, so the 200 ms that tapVideo passes leaves it
        // PREPARING; 400 more makes 600 ms, past the 500, and play must start by itself once
        // ready.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoFile(NEWBORN).getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(DURATION, 500));
        tapVideo(openList(), NEWBORN);
        assertEquals(ShadowMediaPlayer.State.PREPARING, playerShadow.getState());
        AppFlow.pass(400);
        assertPlaying(NEWBORN);
    }

    @Test
    public void playerShowsDetailsAndRelatedTopicOpensTopic() {
        NavigationView drawer = home.findViewById(R.id.nav_view3);
        // Opens the same list through the drawer's menu item instead of the home tile.
        drawer.getMenu().performIdentifierAction(R.id.nav_videos, 0);
        AppFlow.pass(200);
        View view = tapVideo((RecyclerView) top().getView().findViewById(R.id.listview), FETAL).getView();

        assertEquals(FETAL, text(view, R.id.mTvTitle));
        assertTrue(text(view, R.id.txt_description).startsWith("A short sample clip that shows a monitor screen"));
        assertEquals("Sample video made for this test content.", text(view, R.id.mLCitationText).trim());
        // The related-topic link text comes from the video's content entry.
        assertEquals("First Stage of Labor", text(view, R.id.mTvRelatedTopic));
        view.findViewById(R.id.mTvRelatedTopic).performClick();
        AppFlow.pass(200);
        assertTrue(top() instanceof TopicsFragment);
        assertEquals("T211", top().getArguments().getString("topicId"));
        // Opening the topic leaves the player screen, and its player must have been released.
        assertEquals(ShadowMediaPlayer.State.END, playerShadow.getState());
    }

    @Test
    public void relatedTopicKnownOnlyByNameOpensTopic() throws Exception {
        // The content names the related topic without its id; the topic screen finds the id by the name.
        String json = new String(Files.readAllBytes(videosJson().toPath()), StandardCharsets.UTF_8);
        // Strips the id entry so only the topic name is left; the search text must match the file
        // exactly, spacing and trailing comma included, or the file stays as it was.
        Files.write(videosJson().toPath(), json.replace("\"relatedTopicId\": \"T211\",", "").getBytes(StandardCharsets.UTF_8));
        tapVideo(openList(), FETAL).getView().findViewById(R.id.mTvRelatedTopic).performClick();
        AppFlow.pass(200);
        assertTrue(top() instanceof TopicsFragment);
        // The topic page is found by name and loaded as T211.html in the topic screen's WebView.
        assertTrue(shadowOf((WebView) top().getView().findViewById(R.id.mWvPage)).getLastLoadedUrl().endsWith("/T211.html"));
    }

    @Test
    public void touchShowsControllerWithPlayPauseSeekAndFullScreenThatBackLeaves() {
        VideoPlayFragment video = tapVideo(openList(), NEWBORN);
        View surface = video.getView().findViewById(R.id.videoSurface);
        long now = SystemClock.uptimeMillis();
        // A single down event on the video surface is what brings up the controller.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppFlow.pass(50);
        ViewGroup anchor = video.getView().findViewById(R.id.videoSurfaceContainer);
        // The controller is expected as the last child added to the surface container.
        View controller = anchor.getChildAt(anchor.getChildCount() - 1);
        assertTrue(controller instanceof VideoControllerView);

        // One button both pauses and resumes, so two clicks must return to playing.
        controller.findViewById(R.id.mIbVcPause).performClick();
        assertFalse(player.isPlaying());
        controller.findViewById(R.id.mIbVcPause).performClick();
        assertTrue(player.isPlaying());

        SeekBar seek = controller.findViewById(R.id.mSbVcProgress);
        now = SystemClock.uptimeMillis();
        // A tap at half the bar's width should seek to half the clip; with a duration of 10000 ms
        // the check accepts 4500 to 5500, since DURATION / 20 is a 5% margin.
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, 5, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, seek.getWidth() / 2f, 5, 0));
        AppFlow.pass(10);
        assertEquals(DURATION / 2, player.getCurrentPosition(), DURATION / 20);

        // Full screen hides the description block and the activity's toolbar.
        controller.findViewById(R.id.mIbVcFullscreen).performClick();
        assertEquals(View.GONE, video.getView().findViewById(R.id.desc_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.toolbar).getVisibility());
        // A back key pair in full screen must only leave full screen, keeping the player on top
        // and showing both views again.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppFlow.pass(200);
        assertEquals(video, top());
        assertEquals(View.VISIBLE, video.getView().findViewById(R.id.desc_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void favouriteTogglesOnAndOff() {
        // Favourites are kept as three parallel lists of name, id and category, one entry per
        // video.
        StorageUtil store = StorageUtil.getInstance(home);
        View favourite = tapVideo(openList(), NEWBORN).getView().findViewById(R.id.mIvBmbFavorite);

        favourite.performClick();
        assertEquals(Arrays.asList(NEWBORN), store.getListString("videosTopicName_fav"));
        assertEquals(Arrays.asList("V02"), store.getListString("videosTopicUrl_fav"));
        assertEquals(Arrays.asList("Videos"), store.getListString("videosCategoryName_fav"));
        // The same icon removes the entry on a second click and adds it back on a third.
        favourite.performClick();
        assertTrue(store.getListString("videosTopicName_fav").isEmpty());
        favourite.performClick();
        assertEquals(Arrays.asList(NEWBORN), store.getListString("videosTopicName_fav"));
    }

    @Test
    public void removingFavouriteClearsItsHomeSlotAndShortcut() {
        StorageUtil store = StorageUtil.getInstance(home);
        RecyclerView list = openList();
        // Favourites the video first, then goes back to the list, whose view is reused for the
        // second tap.
        tapVideo(list, NEWBORN).getView().findViewById(R.id.mIvBmbFavorite).performClick();
        back();
        // Seeds both home slots and the shortcut lists with the two videos and a pinned count of
        // two, so removing the favourite has something to clear.
        store.putObject("Favorite1", slot(FETAL, "V01"));
        store.putObject("Favorite2", slot(NEWBORN, "V02"));
        store.putListString("medicalTopicName_shortcuts", Arrays.asList(FETAL, NEWBORN));
        store.putListString("medicalTopicUrl_shortcuts", Arrays.asList("V01", "V02"));
        store.putListString("medicalSectionName_shortcuts", Arrays.asList("Videos", "Videos"));
        store.putListString("medicalChapterName_shortcuts", Arrays.asList("Videos", "Videos"));
        store.setInt("pinnedCount", 2);

        tapVideo(list, NEWBORN).getView().findViewById(R.id.mIvBmbFavorite).performClick();
        assertTrue(store.getListString("videosTopicName_fav").isEmpty());
        assertEquals(FETAL, store.getObject("Favorite1", Favorite1Items.class).getName());
        // The slot object stays stored but loses its name, while the other video's slot is
        // untouched.
        assertNull(store.getObject("Favorite2", Favorite1Items.class).getName());
        assertEquals(Arrays.asList(FETAL), store.getListString("medicalTopicName_shortcuts"));
        assertEquals(Arrays.asList("V01"), store.getListString("medicalTopicUrl_shortcuts"));
        // The shortcut lists shrink to the remaining video and the pinned count drops from 2 to 1.
        assertEquals(1, store.getInt("pinnedCount"));
    }

    /**
     * Builds a home-slot entry of type Videos for the given title and id.
     */
    private static Favorite1Items slot(String name, String url) {
        Favorite1Items item = new Favorite1Items();
        item.setName(name);
        item.setType("Videos");
        item.setUrl(url);
        return item;
    }

    @Test
    public void neonatalFromHomeTileAndDrawerPlaysNamedVideo() {
        // The neonatal tile goes straight to the newborn clip's player, skipping the list.
        home.findViewById(R.id.mTvCmNeonatal).performClick();
        AppFlow.pass(200);
        assertEquals(NEWBORN, text(top().getView(), R.id.mTvTitle));
        assertTrue(text(top().getView(), R.id.txt_description).startsWith("A short sample clip that walks through"));
        assertPlaying(NEWBORN);

        back();
        NavigationView drawer = home.findViewById(R.id.nav_view3);
        // The drawer's neonatal item must reach the same player after returning home.
        drawer.getMenu().performIdentifierAction(R.id.nav_neonatal, 0);
        AppFlow.pass(200);
        assertEquals(NEWBORN, text(top().getView(), R.id.mTvTitle));
        assertPlaying(NEWBORN);
    }

    @Test
    public void neonatalPlaysWithoutTheVideoList() {
        // With the list's content file gone the neonatal entry must still find and play its clip.
        assertTrue(videosJson().delete());
        home.findViewById(R.id.mTvCmNeonatal).performClick();
        AppFlow.pass(200);
        assertEquals(NEWBORN, text(top().getView(), R.id.mTvTitle));
        assertPlaying(NEWBORN);
    }

    @Test
    public void nextOnListReopensLastVideo() {
        RecyclerView list = openList();
        // The next button belongs to the list screen and is looked up before a video is opened, so
        // the same view is checked after returning.
        View next = top().getView().findViewById(R.id.mIvBmbNext);
        tapVideo(list, NEWBORN);
        back();
        assertEquals(ShadowMediaPlayer.State.END, playerShadow.getState()); // released on leaving

        assertEquals(View.VISIBLE, next.getVisibility());
        // Next reopens the video watched last, with a new player that must play it.
        next.performClick();
        AppFlow.pass(200);
        assertTrue(top() instanceof VideoPlayFragment);
        assertEquals(NEWBORN, text(top().getView(), R.id.mTvTitle));
        assertPlaying(NEWBORN);
    }
}
