/*
 * Robolectric tests of HomeActivity's home screen: its tiles, the three favourite slots and their
 * picker, the navigation drawer, the header and the toolbar search. Each test gets the activity
 * through home(), which resets a static before AppFlow.home(). Helpers click an id and then idle
 * the main looper, read the fragment in container_fragment, and read the WebView URL or video
 * title from it. Assertions compare fragment classes, slot text against string resources, and the
 * Home value the drawer writes to StorageUtil.
 */
package com.mivonia.obstetrics.ui.home;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.obstetrics.AppFlow;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.SyncNowFragment;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.about.FAQFragment;
import com.mivonia.obstetrics.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.obstetrics.ui.favorites.FavoritesFragment;
import com.mivonia.obstetrics.ui.medicaltopics.ChaptersFragment;
import com.mivonia.obstetrics.ui.medicaltopics.TopicsFragment;
import com.mivonia.obstetrics.ui.model.Favorite1Items;
import com.mivonia.obstetrics.ui.resources.ResourceFragment;
import com.mivonia.obstetrics.ui.search.SearchActivity;
import com.mivonia.obstetrics.ui.video.VideoFragmentNew;
import com.mivonia.obstetrics.ui.video.VideoPlayFragment;
import com.mivonia.obstetrics.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Home after the install. */
    private static HomeActivity home() {
        HomeActivity.homeAbout_stop = false; // a fresh process
        return AppFlow.home();
    }

    private static Fragment current(HomeActivity home) {
        return home.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String pageUrl(HomeActivity home) {
        // Topic pages and calculators are both checked through this method, so both must show
        // their page in the mWvPage WebView.
        return shadowOf((WebView) current(home).getView().findViewById(R.id.mWvPage)).getLastLoadedUrl();
    }

    private static String videoTitle(HomeActivity home) {
        return ((TextView) current(home).getView().findViewById(R.id.mTvTitle)).getText().toString();
    }

    /** Taps a row of the favourite picker showing now. */
    private static void pick(HomeActivity home, int row) {
        ListView picks = current(home).getView().findViewById(R.id.mLvHomeFavorites);
        // The row view is built straight from the adapter, so a pick works even before the
        // ListView has laid out its rows. The index counts picker entries from 0.
        picks.getAdapter().getView(row, null, picks).findViewById(R.id.mLLFavItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void delete(HomeActivity home, int slot, int icon) {
        // A long click reveals the slot's delete icon. The icon then opens a dialog whose positive
        // button confirms the removal.
        home.findViewById(slot).performLongClick();
        click(home, icon);
        AppFlow.tap(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void tilesOpenTheirScreens() {
        HomeActivity home = home();
        // Each entry pairs a home tile id with the fragment class it should open.
        Object[][] tiles = {
                {R.id.mTvCmTopics, ChaptersFragment.class},
                {R.id.mTvCmVideos, VideoFragmentNew.class},
                {R.id.mTvCmCalculator, CalculatorWebViewFragment.class},
                {R.id.mTvCmNeonatal, VideoPlayFragment.class},
                {R.id.mTvCmResource, ResourceFragment.class},
                {R.id.mTvCmAbout, AboutHomeFragment.class},
                {R.id.mTvCmFavorite, FavoritesFragment.class}};
        for (Object[] tile : tiles) {
            click(home, (Integer) tile[0]);
            assertEquals(tile[1], current(home).getClass());
            // Some tiles get an extra check. The chapter list must not be empty, the calculator
            // tile loads the GestationDate page, and the neonatal tile plays the video named by
            // video_name.
            if (tile[1] == ChaptersFragment.class) {
                assertTrue(((ExpandableListView) current(home).getView().findViewById(R.id.expand_list)).getExpandableListAdapter().getGroupCount() > 0);
            } else if (tile[1] == CalculatorWebViewFragment.class) {
                assertTrue(pageUrl(home).endsWith("/GestationDate.html"));
            } else if (tile[1] == VideoPlayFragment.class) {
                assertEquals(home.getString(R.string.video_name), videoTitle(home));
            }
            // The header returns to HomeFragment after each tile, so every tile is clicked from
            // home.
            click(home, R.id.headerRL);
            assertEquals(HomeFragment.class, current(home).getClass());
        }
    }

    @Test
    public void pinnedSlotsOpenTheirTopics() {
        HomeActivity home = home();
        assertEquals(home.getString(R.string.favorite_topicname1), text(home, R.id.mFavoriteItem1));
        click(home, R.id.mFavoriteItem1);
        assertEquals(TopicsFragment.class, current(home).getClass());
        // A pinned slot opens a TopicsFragment whose page file is the topic id from the string
        // resource followed by .html.
        assertTrue(pageUrl(home).endsWith("/" + home.getString(R.string.favorite_topicId1) + ".html"));
        click(home, R.id.headerRL);
        assertEquals(home.getString(R.string.favorite_topicname2), text(home, R.id.mFavoriteItem2));
        click(home, R.id.mFavoriteItem2);
        assertTrue(pageUrl(home).endsWith("/" + home.getString(R.string.favorite_topicId2) + ".html"));
    }

    @Test
    public void slotFilledThroughPickerThenDeleted() {
        HomeActivity home = home();
        assertEquals(home.getString(R.string.addFavorite), text(home, R.id.mFavoriteItem3));
        click(home, R.id.mFavoriteItem3);
        assertEquals(HomeFavoriteFragment3.class, current(home).getClass());
        // An empty slot opens its own picker, which lists the install's two topics.
        assertEquals(2, ((ListView) current(home).getView().findViewById(R.id.mLvHomeFavorites)).getAdapter().getCount());
        // Picking row 1 fills slot 3 with the second topic and returns to home.
        pick(home, 1);
        assertEquals(HomeFragment.class, current(home).getClass());
        assertEquals(home.getString(R.string.favorite_topicname2), text(home, R.id.mFavoriteItem3));
        click(home, R.id.mFavoriteItem3);
        assertTrue(pageUrl(home).endsWith("/" + home.getString(R.string.favorite_topicId2) + ".html"));
        click(home, R.id.headerRL);

        home.findViewById(R.id.mFavoriteItem3).performLongClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.mIvFavoriteItem3).getVisibility());
        delete(home, R.id.mFavoriteItem3, R.id.mIvFavoriteItem3);
        assertEquals(home.getString(R.string.addFavorite), text(home, R.id.mFavoriteItem3));
        // Deletion keeps a stored Favorite3 object, but its name becomes null.
        assertNull(StorageUtil.getInstance(home).getObject("Favorite3", Favorite1Items.class).getName());
    }

    @Test
    public void eachPickerFillsItsOwnSlotAndPicksOfEachKindOpen() {
        HomeActivity home = home();
        click(home, R.id.mTvCmCalculator);
        // Favouriting the calculator page and then the neonatal video adds them to the picker.
        // They are asserted below to appear at rows 2 and 3, after the two topics.
        click(home, R.id.mIvBmbFavorite);
        click(home, R.id.headerRL);
        click(home, R.id.mTvCmNeonatal);
        click(home, R.id.mIvBmbFavorite);
        click(home, R.id.headerRL);
        // Both pinned slots are emptied so that each can be refilled from its own picker.
        delete(home, R.id.mFavoriteItem1, R.id.mIvFavoriteItem1);
        delete(home, R.id.mFavoriteItem2, R.id.mIvFavoriteItem2);

        click(home, R.id.mFavoriteItem1);
        pick(home, 2);
        click(home, R.id.mFavoriteItem2);
        pick(home, 3);
        // Slot 1 shows GestationDate for the calculator and slot 2 the video name, while slot 3
        // stays empty.
        assertEquals("GestationDate", text(home, R.id.mFavoriteItem1));
        assertEquals(home.getString(R.string.video_name), text(home, R.id.mFavoriteItem2));
        assertEquals(home.getString(R.string.addFavorite), text(home, R.id.mFavoriteItem3));

        click(home, R.id.mFavoriteItem1);
        assertEquals(CalculatorWebViewFragment.class, current(home).getClass());
        assertTrue(pageUrl(home).endsWith("/GestationDate.html"));
        click(home, R.id.headerRL);
        click(home, R.id.mFavoriteItem2);
        assertEquals(home.getString(R.string.video_name), videoTitle(home));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndStoreTheSection() {
        HomeActivity home = home();
        NavigationView drawer = home.findViewById(R.id.nav_view3);
        // Each entry holds a drawer item, the fragment it should open and the value then stored
        // under Home. The two favourite topic items store MedicalTopics, and nav_home stores
        // HomePage.
        Object[][] items = {
                {R.id.nav_med_topics, ChaptersFragment.class, "MedicalTopics"},
                {R.id.nav_videos, VideoFragmentNew.class, "Videos"},
                {R.id.nav_calculators, CalculatorWebViewFragment.class, "Calculator"},
                {R.id.nav_neonatal, VideoPlayFragment.class, "Neonatal"},
                {R.id.nav_resources, ResourceFragment.class, "Resources"},
                {R.id.nav_favorites_topic1, TopicsFragment.class, "MedicalTopics"},
                {R.id.nav_favorites_topic2, TopicsFragment.class, "MedicalTopics"},
                {R.id.nav_favorites, FavoritesFragment.class, "Favorites"},
                {R.id.nav_about, AboutHomeFragment.class, "About"},
                {R.id.nav_aboutFAQ, FAQFragment.class, "FAQ"},
                {R.id.nav_sync, SyncNowFragment.class, "SyncNow"},
                {R.id.nav_home, HomeFragment.class, "HomePage"}};
        for (Object[] item : items) {
            drawer.getMenu().performIdentifierAction((Integer) item[0], 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(item[1], current(home).getClass());
            assertEquals(item[2], StorageUtil.getInstance(home).getString("Home"));
        }
    }

    @Test
    public void headerOpensHomeAndToolbarSearchOpensSearch() {
        HomeActivity home = home();
        click(home, R.id.mTvCmResource);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The toolbar search item starts SearchActivity, checked by the component class name of
        // the next started intent.
        toolbar.getMenu().performIdentifierAction(R.id.search1, 0);
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.headerRL);
        assertEquals(HomeFragment.class, current(home).getClass());
        // The header leaves an empty back stack, so back from home has no earlier screen to return
        // to.
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
    }
}
