/*
 * Robolectric tests for the resources menu and its lists: images, figures, tables, calculators and
 * About, reached from the home screen's Resource tile. openResources clears the static bundles
 * that remember each list's last item, then opens the menu. Every helper idles the main looper
 * before it reads the container's top fragment, so fragment changes caused by a click have run by
 * then. openPelvisOutline opens the first image and waits until Picasso shows the file. The detail
 * tests (related topic, favourite, print, share) then act on that fragment, while the other tests
 * check rows, toolbar titles, loaded URLs and the Previous and Next buttons.
 */
package com.mivonia.obstetrics.ui.resources;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.mivonia.obstetrics.AppFlow;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.obstetrics.ui.calculator.CalculatorsFragment;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.home.HomeFragment;
import com.mivonia.obstetrics.ui.medicaltopics.TopicsFragment;
import com.mivonia.obstetrics.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Set anew for each test by openResources, and read by every helper.
     */
    private HomeActivity home;

    @Before
    public void openResources() {
        // The lists' last items are static: a fresh process starts without them.
        ResourceImageFragment.resImageNextFragmentBundle = null;
        ResourceFigureFragment.resFigNextFragmentBundle = null;
        ResourceTablesFragment.resTableNextFragmentBundle = null;
        CalculatorsFragment.calcuNextFragmentBundle = null;
        // The bundles are cleared before the activity is built, so no list starts with a last item
        // left by an earlier test in the same process.
        home = AppFlow.home();
        // The menu is not read here. top() idles the looper first, so the fragment change from
        // this click has run before any check.
        home.findViewById(R.id.mTvCmResource).performClick();
    }

    private Fragment top() {
        // Idling runs the work posted to the main thread, such as pending fragment transactions,
        // before the container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private void tap(int id) {
        // The id is looked up in the top fragment's view, so tap only reaches controls on the
        // current screen. Idling afterwards lets the click's navigation finish.
        top().getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.toolbartext)).getText().toString();
    }

    private List<String> rows(int listId) {
        RecyclerView list = top().getView().findViewById(listId);
        List<String> titles = new ArrayList<>();
        // Only the rows RecyclerView has laid out are read, so items off screen are missing from
        // the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.lblListItem)).getText().toString());
        }
        return titles;
    }

    private void openRow(int listId, int row) {
        ((RecyclerView) top().getView().findViewById(listId)).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String pageUrl() {
        return shadowOf((WebView) top().getView().findViewById(R.id.mWvPage)).getLastLoadedUrl();
    }

    /** Opens Pelvis Outline from the images list and waits for Picasso to show its file. */
    private ResourceImageDetail openPelvisOutline() {
        tap(R.id.mTvFrImages);
        openRow(R.id.mIrlListView, 0);
        ImageView image = top().getView().findViewById(R.id.ivRidImage);
        // The file's top-left pixel is the expected value. When the shown bitmap has the same
        // pixel, the drawable is taken to be this file and not something drawn earlier.
        int filePixel = BitmapFactory.decodeFile(new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2
                + "/~/media/manual/professional/images/pelvis_outline.png").getPath()).getPixel(0, 0);
        // Picasso's dispatcher hands finished loads to the main thread in batches, after a delay.
        AppFlow.waitFor(() -> {
            // AppFlow.pass runs inside the condition, so each check of the drawable follows
            // another pass.
            AppFlow.pass(100);
            Drawable shown = image.getDrawable();
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) == filePixel;
        });
        // The cast fails if the image detail is not on top once the wait ends.
        return (ResourceImageDetail) top();
    }

    @Test
    public void menuOpensEachResourceAndAbout() {
        // entries and screens are parallel arrays: index i pairs a menu control with the fragment
        // class it should open. After each one, back must return to ResourceFragment.
        int[] entries = {R.id.mTvFrImages, R.id.mTvFrFigures, R.id.mTvFrTables, R.id.mTvFrClinicalCalculator, R.id.mIvLcAbout};
        Class<?>[] screens = {ResourceImageFragment.class, ResourceFigureFragment.class, ResourceTablesFragment.class,
                CalculatorsFragment.class, AboutHomeFragment.class};
        for (int i = 0; i < entries.length; i++) {
            tap(entries[i]);
            assertEquals(screens[i], top().getClass());
            home.onBackPressed();
            assertEquals(ResourceFragment.class, top().getClass());
        }
        // Previous on the menu itself leaves the resources and returns to HomeFragment.
        tap(R.id.mIvBmbPrevious);
        assertEquals(HomeFragment.class, top().getClass());
    }

    @Test
    public void imagesAndFiguresListTheirItemsAndOpenTheDetail() {
        tap(R.id.mTvFrImages);
        assertEquals(Arrays.asList("Pelvis Outline", "Newborn Positions"), rows(R.id.mIrlListView));
        // Row 1 is the second item, so the toolbar shows that item's title. Previous then restores
        // the list title from the string resource.
        openRow(R.id.mIrlListView, 1);
        assertEquals("Newborn Positions", title());
        tap(R.id.mIvBmbPrevious);
        assertEquals(home.getString(R.string.images), title());
        tap(R.id.mIvBmbPrevious);

        tap(R.id.mTvFrFigures);
        assertEquals(Arrays.asList("Fetal Growth Curve", "Labor Progress Chart"), rows(R.id.mIrlListView));
        openRow(R.id.mIrlListView, 1);
        assertEquals("Labor Progress Chart", title());
        tap(R.id.mIvBmbPrevious);
        assertEquals(home.getString(R.string.figures), title());
    }

    @Test
    public void imageDetailShowsTheFileAndTheIndexText() {
        ResourceImageDetail detail = openPelvisOutline();
        // The description and citation are trimmed before comparing, while the title and related
        // topic are compared exactly as shown.
        assertEquals("Pelvis Outline", ((TextView) detail.getView().findViewById(R.id.mTvTitle)).getText().toString());
        assertEquals("A plain outline of the pelvis, drawn as a sample image.",
                ((TextView) detail.getView().findViewById(R.id.ivDescription)).getText().toString().trim());
        assertEquals("Sample illustration made for this test content.",
                ((TextView) detail.getView().findViewById(R.id.mLCitationText)).getText().toString().trim());
        assertEquals("First Stage of Labor", ((TextView) detail.getView().findViewById(R.id.mTvRelatedTopic)).getText().toString());
    }

    @Test
    public void relatedTopicLinkOpensTheTopic() {
        openPelvisOutline();
        // The related-topic link leaves the resources and loads the topic page from the VERSION2
        // folder.
        tap(R.id.mTvRelatedTopic);
        assertTrue(top() instanceof TopicsFragment);
        assertTrue(pageUrl().endsWith("/" + Configuration.VERSION2 + "/T211.html"));
    }

    @Test
    public void favouriteToggleAddsAndRemovesTheResource() {
        openPelvisOutline();
        StorageUtil store = StorageUtil.getInstance(home);
        tap(R.id.mIvBmbFavorite);
        // Each of the three parallel lists must hold exactly this one entry, so the store is
        // expected to start empty in every test.
        assertEquals(Arrays.asList("Pelvis Outline"), store.getListString("resourceTopicName_fav"));
        assertEquals(Arrays.asList(home.getString(R.string.images)), store.getListString("resourceCategoryName_fav"));
        assertTrue(store.getListString("resourceTopicUrl_fav").get(0).endsWith("/~/media/manual/professional/images/pelvis_outline.png"));
        tap(R.id.mIvBmbFavorite);
        // The second tap clears all three lists together, which keeps the parallel lists the same
        // length.
        assertTrue(store.getListString("resourceTopicName_fav").isEmpty());
        assertTrue(store.getListString("resourceCategoryName_fav").isEmpty());
        assertTrue(store.getListString("resourceTopicUrl_fav").isEmpty());
    }

    @Test
    public void printHandsAPageBitmapToThePrintFramework() {
        openPelvisOutline();
        tap(R.id.mIvLcPrint);
        // PrintHelper returns early for a null bitmap; with one it reaches PrintManager, which under Robolectric
        // has no print service and says so.
        assertTrue(ShadowLog.getLogsForTag("PrintManager").stream().anyMatch(log -> log.msg.contains("print not available")));
    }

    @Test
    public void shareSendsItsAnalyticsEvent() {
        openPelvisOutline();
        tap(R.id.mIvBmbShare);
        // The tracker's whole list of hits is compared, so any other event sent while the image
        // was opening would make this fail.
        assertEquals(Arrays.asList(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build()),
                ((ProfessionalApplication) home.getApplication()).getDefaultTracker().getHits());
    }

    @Test
    public void tablesListOpensTheTablePage() {
        tap(R.id.mTvFrTables);
        // Tables use their own RecyclerView id, but rows() reads the same lblListItem label in
        // each row.
        assertEquals(Arrays.asList("Prenatal Visit Schedule", "Routine Test Timing"), rows(R.id.ElRtlTables));
        openRow(R.id.ElRtlTables, 1);
        assertTrue(top() instanceof ResourceTableDetail);
        assertEquals("Routine Test Timing", title());
        assertTrue(pageUrl().endsWith("/" + Configuration.VERSION2 + "/TB02.html"));
    }

    @Test
    public void calculatorsListOpensTheCalculatorPage() {
        tap(R.id.mTvFrClinicalCalculator);
        assertEquals(Arrays.asList("Gestational Age Calculator", "Due Date Calculator", "Weight Gain Tracker"),
                rows(R.id.calculators_list));
        openRow(R.id.calculators_list, 1);
        assertTrue(top() instanceof CalculatorWebViewFragment);
        assertEquals("Due Date Calculator", title());
        assertTrue(pageUrl().endsWith("/" + Configuration.VERSION2 + "/DueDate.html"));
    }

    @Test
    public void nextOnTheMenuReopensTheLastList() {
        tap(R.id.mTvFrTables);
        tap(R.id.mIvBmbPrevious);
        // Next on the menu reopens the list that was opened last, in this case the tables.
        tap(R.id.mIvBmbNext);
        assertEquals(ResourceTablesFragment.class, top().getClass());
        tap(R.id.mIvBmbPrevious);

        tap(R.id.mTvFrClinicalCalculator);
        tap(R.id.mIvBmbPrevious);
        tap(R.id.mIvBmbNext);
        assertEquals(CalculatorsFragment.class, top().getClass());
    }

    @Test
    public void nextOnEachListReopensTheLastItem() {
        // The four arrays are parallel: menu control, list id and detail class for each kind of
        // resource.
        int[] entries = {R.id.mTvFrImages, R.id.mTvFrFigures, R.id.mTvFrTables, R.id.mTvFrClinicalCalculator};
        int[] lists = {R.id.mIrlListView, R.id.mIrlListView, R.id.ElRtlTables, R.id.calculators_list};
        Class<?>[] details = {ResourceImageDetail.class, ResourceImageDetail.class, ResourceTableDetail.class,
                CalculatorWebViewFragment.class};
        for (int i = 0; i < entries.length; i++) {
            tap(entries[i]);
            // The second row's title is read before it is opened, so the reopened detail can be
            // matched against it.
            String item = rows(lists[i]).get(1);
            openRow(lists[i], 1);
            tap(R.id.mIvBmbPrevious);
            // Once an item has been opened, the list's Next button is visible.
            assertEquals(View.VISIBLE, top().getView().findViewById(R.id.mIvBmbNext).getVisibility());
            tap(R.id.mIvBmbNext);
            assertEquals(details[i], top().getClass());
            assertEquals(item, title());
            // Two Previous taps leave the detail and then the list, which returns to the menu for
            // the next kind of resource.
            tap(R.id.mIvBmbPrevious);
            tap(R.id.mIvBmbPrevious);
        }
    }
}
