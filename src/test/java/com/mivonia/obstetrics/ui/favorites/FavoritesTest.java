/*
 * Robolectric tests of the Favourites section and of the shortcuts list. Each kind of favourite is
 * kept in StorageUtil as parallel string lists, one list per field, under the keys in the arrays
 * at the top. setUp clears a static and opens home; each test then fills the lists directly with
 * add and opens Favourites from the home tile. From there it drives taps, back presses and the
 * swipe and move callbacks, checking the fragment on top of the container and what was written
 * back to the store. Home slots are stored as Favorite1Items objects under Favorite1 to Favorite3,
 * and the number of pinned shortcuts under pinnedCount.
 */
package com.mivonia.obstetrics.ui.favorites;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.obstetrics.AppFlow;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.obstetrics.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.obstetrics.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.home.HomeFragment;
import com.mivonia.obstetrics.ui.medicaltopics.TopicsFragment;
import com.mivonia.obstetrics.ui.model.Favorite1Items;
import com.mivonia.obstetrics.ui.resources.CommonWebView;
import com.mivonia.obstetrics.ui.resources.ResourceImageDetail;
import com.mivonia.obstetrics.ui.resources.ResourceTableDetail;
import com.mivonia.obstetrics.ui.video.VideoPlayFragment;
import com.mivonia.obstetrics.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Each array lists the storage keys of one kind in field order. Index 0 is the name and index
     * 1 the url or path; add writes values[i] to keys[i] in the same order.
     */
    private static final String[] RESOURCES = {"resourceTopicName_fav", "resourceTopicUrl_fav", "resourceCategoryName_fav"};
    private static final String[] VIDEOS = {"videosTopicName_fav", "videosTopicUrl_fav", "videosCategoryName_fav"};
    /**
     * Calculators have only a name and a url, so they take two values in add.
     */
    private static final String[] CALCULATORS = {"calculatorsTopicName_fav", "calculatorsTopicUrl_fav"};
    private static final String[] TOPICS = {"medicalTopicName_fav", "medicalTopicUrl_fav", "medicalSectionName_fav", "medicalChapterName_fav"};
    /**
     * Shortcuts carry name, url, section and chapter. Tests check SHORTCUTS[3] to prove that the
     * chapter list moved together with the names.
     */
    private static final String[] SHORTCUTS = {"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts", "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"};
    /**
     * Names of the two topics the installed app already holds as pinned shortcuts and in home
     * slots Favorite1 and Favorite2, as the assertions below show.
     */
    private static final String P1 = "First Prenatal Visit";
    private static final String P2 = "Nausea in Early Pregnancy";

    private HomeActivity home;
    private StorageUtil store;

    @Before
    public void setUp() {
        // The last tile opened from Favourites is kept in a static, which a fresh process starts without.
        FavoritesFragment.favoritesLastTileFragment = "";
        // Each test gets a new HomeActivity, and the store is taken from that same context.
        home = AppFlow.home();
        store = StorageUtil.getInstance(home);
    }

    @Test
    public void homeCountsEachKind() {
        stock();
        View root = openFavorites().getView();
        // The count is 3 because the install's two topic favourites are joined by First Stage of
        // Labor from stock.
        assertEquals("3", text(root, R.id.medicaltopic_count));
        assertEquals("5", text(root, R.id.mResourceCounter));
        assertEquals("2", text(root, R.id.mCalculatorscounter));
        assertEquals("2", text(root, R.id.mVideosCounter));
    }

    @Test
    public void shortcutRowsShowTopicSectionAndChapter() {
        stockShortcuts();
        RecyclerView shortcuts = shortcuts(openFavorites());
        // The total of 7 is the two install topics plus the five entries from stockShortcuts.
        assertEquals(7, shortcuts.getAdapter().getItemCount());
        View topic = row(shortcuts, 0);
        assertEquals(P1, text(topic, R.id.mFavoriteTopicName));
        assertEquals("Pregnancy Care", text(topic, R.id.mFavouriteSectionName));
        assertEquals("Prenatal Visits", text(topic, R.id.mFavouriteChapterName));
        // Row 3 is Prenatal Visit Schedule (0 P1, 1 P2, 2 Pelvis Outline, 3 Schedule), showing the
        // section and chapter given to it in stockShortcuts.
        View table = row(shortcuts, 3);
        assertEquals("Prenatal Visit Schedule", text(table, R.id.mFavoriteTopicName));
        assertEquals("Resources", text(table, R.id.mFavouriteSectionName));
        assertEquals("Tables", text(table, R.id.mFavouriteChapterName));
        // Row 6 is the video shortcut, whose chapter line is hidden rather than shown.
        assertEquals(View.GONE, row(shortcuts, 6).findViewById(R.id.mFavouriteChapterName).getVisibility());
    }

    @Test
    public void tappedShortcutOpensItsItem() {
        stockShortcuts();
        openFavorites();
        // The screen expected for each shortcut row in order, paired with the argument key under
        // which that screen receives the item's name.
        Class<?>[] screens = {TopicsFragment.class, TopicsFragment.class, ResourceImageDetail.class, ResourceTableDetail.class,
                CommonWebView.class, CommonWebView.class, VideoPlayFragment.class};
        String[] nameKeys = {"topicName", "topicName", "figure_name", "mediaResponse", "parent", "parent", "videoResponse"};
        List<String> names = store.getListString(SHORTCUTS[0]);
        for (int i = 0; i < screens.length; i++) {
            // The list is looked up again on every pass, after back() has returned to Favourites,
            // rather than reusing a view from the first pass.
            tap(row(shortcuts((FavoritesFragment) top()), i), R.id.mLlTopic);
            assertEquals(screens[i], top().getClass());
            assertEquals(names.get(i), top().getArguments().getString(nameKeys[i]));
            back();
        }
    }

    @Test
    public void pinMovesShortcutToTopAndUnpinMovesItToTheEnd() {
        stockShortcuts();
        RecyclerView shortcuts = shortcuts(openFavorites());
        // Pinning an unpinned row moves it to the top and raises pinnedCount from 2 to 3. The
        // other rows keep their order, and its chapter Tables moves to index 0.
        tap(row(shortcuts, 3), R.id.mpin);
        assertEquals(3, store.getInt("pinnedCount"));
        assertShortcuts("Prenatal Visit Schedule", P1, P2, "Pelvis Outline", "Abbreviations", "Conversion Tables", "Fetal Heart Rate Monitoring");
        assertEquals("Tables", store.getListString(SHORTCUTS[3]).get(0));

        // Row 1 is now P1, which is pinned. Tapping pin again unpins it, dropping the count from 3
        // to 2 and moving P1 and its chapter to the last index, 6.
        tap(row(shortcuts, 1), R.id.mpin);
        assertEquals(2, store.getInt("pinnedCount"));
        assertShortcuts("Prenatal Visit Schedule", P2, "Pelvis Outline", "Abbreviations", "Conversion Tables", "Fetal Heart Rate Monitoring", P1);
        assertEquals("Prenatal Visits", store.getListString(SHORTCUTS[3]).get(6));
    }

    @Test
    public void pinningKeepsEveryShortcut() {
        // Trace with [P1, P2, Pelvis] and count 2. Row 0 P1 unpins, giving [P2, Pelvis, P1] and
        // count 1. Row 0 P2 unpins, giving [Pelvis, P1, P2] and count 0. Row 0 Pelvis then pins,
        // staying first with count 1.
        add(SHORTCUTS, "Pelvis Outline", imageUrl("pelvis_outline"), "Resources", "Images");
        RecyclerView shortcuts = shortcuts(openFavorites());
        tap(row(shortcuts, 0), R.id.mpin);
        tap(row(shortcuts, 0), R.id.mpin);
        assertShortcuts("Pelvis Outline", P1, P2);
        tap(row(shortcuts, 0), R.id.mpin);
        assertEquals(1, store.getInt("pinnedCount"));
        assertShortcuts("Pelvis Outline", P1, P2);
        // After all three taps, each of the four shortcut lists still has 3 entries, with nothing
        // lost or duplicated.
        for (String key : SHORTCUTS) {
            assertEquals(key, 3, store.getListString(key).size());
        }
    }

    @Test
    public void onlyPinnedShortcutsAreReordered() {
        stockShortcuts();
        RecyclerView shortcuts = shortcuts(openFavorites());
        // The helper callback is built on the list's own adapter, so onMove acts on the same data
        // the list shows.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) shortcuts.getAdapter());
        // Rows 0 and 1 are both pinned, so they swap, and P2's chapter moves to index 0. Rows 3
        // and 2 are unpinned, so the second move leaves them in place.
        callback.onMove(shortcuts, holder(shortcuts, 0), holder(shortcuts, 1));
        callback.onMove(shortcuts, holder(shortcuts, 3), holder(shortcuts, 2));
        assertShortcuts(P2, P1, "Pelvis Outline", "Prenatal Visit Schedule", "Abbreviations", "Conversion Tables", "Fetal Heart Rate Monitoring");
        assertEquals("Common Discomforts", store.getListString(SHORTCUTS[3]).get(0));
    }

    @Test
    public void swipedShortcutIsDeletedAfterConfirmWithItsSlot() {
        stockShortcuts();
        RecyclerView shortcuts = shortcuts(openFavorites());
        swipe(shortcuts, 0);
        // The negative button cancels the swipe, so all 7 entries stay.
        AppFlow.tap(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(7, store.getListString(SHORTCUTS[0]).size());

        swipe(shortcuts, 0);
        // Confirming removes P1 from every shortcut list and lowers pinnedCount from 2 to 1. It
        // also clears the name in home slot Favorite1 while Favorite2 keeps P2.
        AppFlow.tap(AlertDialog.BUTTON_POSITIVE);
        assertShortcuts(P2, "Pelvis Outline", "Prenatal Visit Schedule", "Abbreviations", "Conversion Tables", "Fetal Heart Rate Monitoring");
        assertEquals(6, store.getListString(SHORTCUTS[3]).size());
        assertEquals(1, store.getInt("pinnedCount"));
        assertNull(slot("Favorite1"));
        assertEquals(P2, slot("Favorite2"));
        assertEquals(6, shortcuts.getAdapter().getItemCount());
    }

    @Test
    public void tilesOpenTheirLists() {
        stock();
        Object[][] tiles = {{R.id.relativelayout1, FavMedicaltopicsFragment.class, 3}, {R.id.mRlresources, FavResourcesFragment.class, 5},
                {R.id.mRlCalculators, FavCalculatorsFragment.class, 2}, {R.id.mRlVideos, FavVideosFragment.class, 2}};
        openFavorites();
        for (Object[] tile : tiles) {
            // The ids are stored in an Object array, so they must be unboxed before the lookup.
            tap(top().getView(), (Integer) tile[0]);
            assertEquals(tile[1], top().getClass());
            assertEquals(tile[2], favoriteList(top()).getAdapter().getItemCount());
            back();
            assertEquals(FavoritesFragment.class, top().getClass());
        }
    }

    @Test
    public void aboutPreviousAndNext() {
        stockShortcuts();
        openFavorites();
        // Opening shortcut row 2 (the Pelvis Outline image) records it, so the next button on
        // Favourites reopens it.
        tap(row(shortcuts((FavoritesFragment) top()), 2), R.id.mLlTopic);
        back();
        tap(top().getView(), R.id.mIvBmbNext);
        assertEquals(ResourceImageDetail.class, top().getClass());
        assertEquals("Pelvis Outline", top().getArguments().getString("figure_name"));
        back();

        // Opening About from Favourites replaces the recorded screen, so next now leads to About
        // instead of the image.
        tap(top().getView(), R.id.mIvLcAbout);
        assertEquals(AboutHomeFragment.class, top().getClass());
        back();
        assertEquals(FavoritesFragment.class, top().getClass());
        tap(top().getView(), R.id.mIvBmbNext);
        assertEquals(AboutHomeFragment.class, top().getClass());
        back();

        // Previous from Favourites goes back to the home fragment.
        tap(top().getView(), R.id.mIvBmbPrevious);
        assertEquals(HomeFragment.class, top().getClass());
    }

    @Test
    public void nextAfterAboutOpensAboutNotTheLastTile() {
        stock();
        openFavorites();
        // The resources tile is opened first and About afterwards; next must follow the later one.
        tap(top().getView(), R.id.mRlresources);
        back();
        tap(top().getView(), R.id.mIvLcAbout);
        back();
        tap(top().getView(), R.id.mIvBmbNext);
        assertEquals(AboutHomeFragment.class, top().getClass());
    }

    @Test
    public void tappedShortcutOpensTheScreenOfItsKindAfterShortcutsChangedElsewhere() {
        add(SHORTCUTS, "Pelvis Outline", imageUrl("pelvis_outline"), "Resources", "Images");
        RecyclerView shortcuts = shortcuts(openFavorites());
        // A search result opens the topic in another HomeActivity, whose shortcut star removes it while Favourites stays open.
        Intent searchResult = new Intent(home, HomeActivity.class).putExtra("SearchActivity", "topics").putExtra("topicName", P2);
        // setup() creates, starts and resumes the second activity, which reads the same
        // StorageUtil store as the first.
        HomeActivity other = Robolectric.buildActivity(HomeActivity.class, searchResult).setup().get();
        idle();
        other.findViewById(R.id.mIvBmbShortcut).performClick();
        assertShortcuts(P1, "Pelvis Outline");

        // The Favourites list was built before the removal. Row 1 is now Pelvis Outline in the
        // store, and tapping it must open the image screen for that entry.
        tap(row(shortcuts, 1), R.id.mLlTopic);
        assertEquals(ResourceImageDetail.class, top().getClass());
        assertEquals("Pelvis Outline", top().getArguments().getString("figure_name"));
    }

    @Test
    public void resourceRowsOpenTheirPages() {
        stock();
        openFavorites();
        tap(top().getView(), R.id.mRlresources);
        // The five stocked resources in order: two images, a table and two HTML pages, each with
        // the argument key carrying its name.
        Class<?>[] screens = {ResourceImageDetail.class, ResourceImageDetail.class, ResourceTableDetail.class, CommonWebView.class, CommonWebView.class};
        String[] nameKeys = {"figure_name", "figure_name", "mediaResponse", "parent", "parent"};
        List<String> names = store.getListString(RESOURCES[0]);
        for (int i = 0; i < screens.length; i++) {
            tap(row(favoriteList(top()), i), R.id.mLlTopic);
            assertEquals(screens[i], top().getClass());
            assertEquals(names.get(i), top().getArguments().getString(nameKeys[i]));
            back();
            assertEquals(FavResourcesFragment.class, top().getClass());
        }
    }

    @Test
    public void resourceStarAddsAndRemovesShortcut() {
        stock();
        openFavorites();
        tap(top().getView(), R.id.mRlresources);
        RecyclerView resources = favoriteList(top());
        // Starring row 2 and then row 0 appends them to the shortcuts in tap order. Section is
        // Resources, chapter is the resource's category, and the url is copied, so TB01 lands at
        // index 2.
        tap(row(resources, 2), R.id.mFavorite_icon);
        tap(row(resources, 0), R.id.mFavorite_icon);
        assertShortcuts(P1, P2, "Prenatal Visit Schedule", "Pelvis Outline");
        assertEquals(Arrays.asList("Pregnancy Care", "Pregnancy Care", "Resources", "Resources"), store.getListString(SHORTCUTS[2]));
        assertEquals(Arrays.asList("Prenatal Visits", "Common Discomforts", "Tables", "Images"), store.getListString(SHORTCUTS[3]));
        assertEquals("TB01", store.getListString(SHORTCUTS[1]).get(2));

        // Starring row 2 again removes that entry from every shortcut list and keeps the rest in
        // order.
        tap(row(resources, 2), R.id.mFavorite_icon);
        assertShortcuts(P1, P2, "Pelvis Outline");
        assertEquals(Arrays.asList("Prenatal Visits", "Common Discomforts", "Images"), store.getListString(SHORTCUTS[3]));
    }

    @Test
    public void swipedResourceIsDeletedWithItsSlotAndShortcut() {
        stock();
        // Home slot Favorite3 is preset to the table so the deletion below can be seen to clear
        // it.
        putSlot("Favorite3", "Prenatal Visit Schedule", "Resources");
        openFavorites();
        tap(top().getView(), R.id.mRlresources);
        RecyclerView resources = favoriteList(top());
        tap(row(resources, 2), R.id.mFavorite_icon);
        // Deleting the starred table removes it from the resource lists, clears Favorite3 and
        // drops its shortcut. Favorite1 and pinnedCount (2) are left as they were.
        swipe(resources, 2);
        AppFlow.tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Pelvis Outline", "Fetal Growth Curve", "Abbreviations", "Conversion Tables"), store.getListString(RESOURCES[0]));
        assertEquals(Arrays.asList("Images", "Figures", "Abbreviations", "Conversion Tables"), store.getListString(RESOURCES[2]));
        assertNull(slot("Favorite3"));
        assertEquals(P1, slot("Favorite1"));
        assertShortcuts(P1, P2);
        assertEquals(2, store.getListString(SHORTCUTS[3]).size());
        assertEquals(2, store.getInt("pinnedCount"));
        assertEquals(4, resources.getAdapter().getItemCount());
    }

    @Test
    public void resourceNextReopensTheLastOne() {
        stock();
        openFavorites();
        tap(top().getView(), R.id.mRlresources);
        // Row 2 is the table; after back, next on the resources list reopens it with both its name
        // and its url.
        tap(row(favoriteList(top()), 2), R.id.mLlTopic);
        back();
        tap(top().getView(), R.id.mIvBmbNext);
        assertEquals(ResourceTableDetail.class, top().getClass());
        assertEquals("Prenatal Visit Schedule", top().getArguments().getString("mediaResponse"));
        assertEquals("TB01", top().getArguments().getString("url"));
    }

    @Test
    public void videoRowPlaysTheVideo() {
        stock();
        openFavorites();
        tap(top().getView(), R.id.mRlVideos);
        for (int i = 0; i < 2; i++) {
            tap(row(favoriteList(top()), i), R.id.mLlTopic);
            assertEquals(VideoPlayFragment.class, top().getClass());
            // The player receives the name as videoResponse and the stored url as path.
            assertEquals(store.getListString(VIDEOS[0]).get(i), top().getArguments().getString("videoResponse"));
            assertEquals(store.getListString(VIDEOS[1]).get(i), top().getArguments().getString("path"));
            back();
            assertEquals(FavVideosFragment.class, top().getClass());
        }
    }

    @Test
    public void videoNextReplaysTheLastOneAndWarnsWhenItCannotPlay() {
        stock();
        // assertTrue requires the file to have existed. Once it is deleted, the second video has
        // no local copy.
        assertTrue(new File(content("video/Newborn Examination.mp4")).delete());
        openFavorites();
        tap(top().getView(), R.id.mRlVideos);
        tap(row(favoriteList(top()), 1), R.id.mLlTopic);
        back();
        // While a network is active, next still replays the last video even though its file is
        // gone.
        tap(top().getView(), R.id.mIvBmbNext);
        assertEquals(VideoPlayFragment.class, top().getClass());
        assertEquals("Newborn Examination", top().getArguments().getString("videoResponse"));
        back();

        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Fragment videos = top();
        // With no local file and no network, next stays on the list, shows the turnOnInternet
        // toast and hides the next button.
        tap(videos.getView(), R.id.mIvBmbNext);
        assertSame(videos, top());
        assertEquals(home.getString(R.string.turnOnInternet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, videos.getView().findViewById(R.id.mIvBmbNext).getVisibility());
    }

    @Test
    public void backFromReplayedVideoRebuildsTheVideoList() {
        stock();
        openFavorites();
        tap(top().getView(), R.id.mRlVideos);
        tap(row(favoriteList(top()), 0), R.id.mLlTopic);
        back();
        tap(top().getView(), R.id.mIvBmbNext);
        // The favourite button on the replayed player removes the video from favourites, and the
        // list shown after back is asserted to have 1 row.
        tap(top().getView(), R.id.mIvBmbFavorite);
        back();
        assertEquals(FavVideosFragment.class, top().getClass());
        assertEquals(1, favoriteList(top()).getAdapter().getItemCount());
    }

    @Test
    public void topicFavoritesOpenAndDelete() {
        stock();
        openFavorites();
        tap(top().getView(), R.id.relativelayout1);
        // Row 2 is First Stage of Labor, after the install's two topics.
        tap(row(favoriteList(top()), 2), R.id.mLlTopic);
        assertEquals(TopicsFragment.class, top().getClass());
        assertEquals("First Stage of Labor", top().getArguments().getString("topicName"));
        back();
        assertEquals(FavMedicaltopicsFragment.class, top().getClass());

        RecyclerView topics = favoriteList(top());
        // Deleting row 0 (P1) clears it from the topic lists, empties slot Favorite1, drops its
        // pinned shortcut and lowers pinnedCount to 1.
        swipe(topics, 0);
        AppFlow.tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(P2, "First Stage of Labor"), store.getListString(TOPICS[0]));
        assertEquals(Arrays.asList("Common Discomforts", "Stages of Labor"), store.getListString(TOPICS[3]));
        assertNull(slot("Favorite1"));
        assertShortcuts(P2);
        assertEquals(1, store.getInt("pinnedCount"));
        assertEquals(2, topics.getAdapter().getItemCount());
    }

    @Test
    public void calculatorFavoritesOpenAndDelete() {
        stock();
        openFavorites();
        tap(top().getView(), R.id.mRlCalculators);
        tap(row(favoriteList(top()), 1), R.id.mLlTopic);
        assertEquals(CalculatorWebViewFragment.class, top().getClass());
        assertEquals("Due Date Calculator", top().getArguments().getString("TopicName"));
        // The calculator screen receives the name as TopicName and the url value as calculatorUrl.
        assertEquals("DueDate", top().getArguments().getString("calculatorUrl"));
        back();
        assertEquals(FavCalculatorsFragment.class, top().getClass());

        RecyclerView calculators = favoriteList(top());
        // Deleting row 0 removes the gestational age calculator from both the name list and the
        // url list.
        swipe(calculators, 0);
        AppFlow.tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Due Date Calculator"), store.getListString(CALCULATORS[0]));
        assertEquals(Arrays.asList("DueDate"), store.getListString(CALCULATORS[1]));
        assertEquals(1, calculators.getAdapter().getItemCount());
    }

    // ---- helpers

    /** Favourites of each kind, stored as the topic, image, figure, table, page, calculator and video screens store them. */
    private void stock() {
        add(TOPICS, "First Stage of Labor", content("T211.html"), "Labor and Birth", "Stages of Labor");
        // Resources take three values: name, url and category. Images and tables use different url
        // forms (a file URL or a code such as TB01).
        add(RESOURCES, "Pelvis Outline", imageUrl("pelvis_outline"), "Images");
        add(RESOURCES, "Fetal Growth Curve", imageUrl("fetal_growth_curve"), "Figures");
        add(RESOURCES, "Prenatal Visit Schedule", "TB01", "Tables");
        add(RESOURCES, "Abbreviations", content("abbreviations.html"), "Abbreviations");
        add(RESOURCES, "Conversion Tables", content("ctable.html"), "Conversion Tables");
        add(CALCULATORS, "Gestational Age Calculator", "GestationDate");
        add(CALCULATORS, "Due Date Calculator", "DueDate");
        add(VIDEOS, "Fetal Heart Rate Monitoring", "V01", "Videos");
        add(VIDEOS, "Newborn Examination", "V02", "Videos");
    }

    /** After the two pinned topics of the install, shortcuts of each other kind, as the resource and video stars add them. */
    private void stockShortcuts() {
        // Each shortcut of a non-topic kind gets Resources as its section and its category as the
        // chapter.
        add(SHORTCUTS, "Pelvis Outline", imageUrl("pelvis_outline"), "Resources", "Images");
        add(SHORTCUTS, "Prenatal Visit Schedule", "TB01", "Resources", "Tables");
        add(SHORTCUTS, "Abbreviations", content("abbreviations.html"), "Resources", "Abbreviations");
        add(SHORTCUTS, "Conversion Tables", content("ctable.html"), "Resources", "Conversion Tables");
        add(SHORTCUTS, "Fetal Heart Rate Monitoring", "V01", "Resources", "Videos");
    }

    /**
     * Each list is read, appended to and written back, one key at a time. values must hold at
     * least keys.length items; any extra values are ignored.
     */
    private void add(String[] keys, String... values) {
        for (int i = 0; i < keys.length; i++) {
            List<String> list = store.getListString(keys[i]);
            list.add(values[i]);
            store.putListString(keys[i], list);
        }
    }

    private void putSlot(String key, String name, String type) {
        Favorite1Items item = new Favorite1Items();
        item.setName(name);
        item.setType(type);
        store.putObject(key, item);
    }

    private String slot(String key) {
        // Tests read a null name as an emptied slot.
        return store.getObject(key, Favorite1Items.class).getName();
    }

    private void assertShortcuts(String... names) {
        // The other three lists must match the names list in length, so an update that touches
        // only the names fails here.
        assertEquals(Arrays.asList(names), store.getListString(SHORTCUTS[0]));
        for (String key : SHORTCUTS) {
            assertEquals(key, names.length, store.getListString(key).size());
        }
    }

    private static String content(String name) {
        // Paths point into the topic content folder under the application files directory, where
        // the install keeps the bundled pages and videos.
        return new File(new File(ProfessionalApplication.filesDirectory, "MFMMedicalTopics"), name).getAbsolutePath();
    }

    private static String imageUrl(String name) {
        // Images are stored as file URLs: the scheme followed by the absolute path of the PNG.
        return "file://" + content("~/media/manual/professional/images/" + name + ".png");
    }

    private FavoritesFragment openFavorites() {
        home.findViewById(R.id.mTvCmFavorite).performClick();
        idle();
        return (FavoritesFragment) top();
    }

    private Fragment top() {
        return home.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private void back() {
        home.onBackPressed();
        idle();
    }

    private static RecyclerView shortcuts(FavoritesFragment favorites) {
        return favorites.getView().findViewById(R.id.content);
    }

    private static RecyclerView favoriteList(Fragment list) {
        return list.getView().findViewById(R.id.listview);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not bound. Scrolling
        // first and idling lets the row be laid out before it is fetched.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static View row(RecyclerView list, int position) {
        return holder(list, position).itemView;
    }

    /** Swipes a row away, as ItemTouchHelper reports a finished swipe to the list's callback. */
    private static void swipe(RecyclerView list, int position) {
        // The callback is constructed on the list's adapter, and START stands for the swipe
        // direction.
        new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) list.getAdapter()).onSwiped(holder(list, position), ItemTouchHelper.START);
        idle();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so clicks, dialogs and fragment
        // transactions finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
