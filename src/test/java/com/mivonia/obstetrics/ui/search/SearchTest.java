/*
 * Robolectric tests for SearchActivity opened from the home screen's search box. Typing fills the
 * results list, and each row shows a title and a type. Tapping a row starts a HomeActivity that
 * shows the matching fragment. type reads the laid-out rows after idling the looper. open requires
 * exactly one match, then follows the started activity with AppFlow.follow and returns its top
 * fragment. The last test checks that both back and the toolbar's up button finish the search.
 */
package com.mivonia.obstetrics.ui.search;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.obstetrics.AppFlow;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.medicaltopics.TopicsFragment;
import com.mivonia.obstetrics.ui.resources.ResourceImageDetail;
import com.mivonia.obstetrics.ui.resources.ResourceTableDetail;
import com.mivonia.obstetrics.ui.video.VideoPlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** SearchActivity as the home screen's search box opens it after the install. */
    private static SearchActivity openSearch() {
        HomeActivity home = AppFlow.home();
        home.findViewById(R.id.mSearch).performClick();
        return AppFlow.follow(home);
    }

    private static List<String> type(SearchActivity search, String query) {
        ((EditText) search.findViewById(R.id.mEtSearchText)).setText(query);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = search.findViewById(R.id.mRvSearchResults);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes "title | type", which lets a single list compare both fields at
            // once.
            rows.add(((TextView) row.findViewById(R.id.mTvTitle)).getText() + " | " + ((TextView) row.findViewById(R.id.mTvType)).getText());
        }
        return rows;
    }

    /** Types the row's full title, taps the only match and starts the HomeActivity it asks for. */
    private static Fragment open(SearchActivity search, String title) {
        // The full title must match exactly one row; otherwise the assertion fails before any tap.
        assertEquals(1, type(search, title).size());
        RecyclerView list = search.findViewById(R.id.mRvSearchResults);
        list.getChildAt(0).performClick();
        // Each call follows a new HomeActivity started from the same search, and the earlier ones
        // are left open.
        HomeActivity home = AppFlow.follow(search);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private static String pageUrl(Fragment page) {
        return shadowOf((WebView) page.getView().findViewById(R.id.mWvPage)).getLastLoadedUrl();
    }

    private static String title(Fragment page) {
        return ((TextView) page.getView().findViewById(R.id.mTvTitle)).getText().toString();
    }

    @Test
    public void typingListsTheMatchesWithTitleAndType() {
        SearchActivity search = openSearch();
        assertEquals(Arrays.asList(
                "First Stage of Labor | Medical Topics",
                "Second Stage of Labor | Medical Topics",
                "Second Stage Pushing | Videos"), type(search, "stage"));
        // A query that matches nothing leaves the results list empty.
        assertEquals(new ArrayList<String>(), type(search, "placenta"));
    }

    @Test
    public void rowsOpenInHome() {
        SearchActivity search = openSearch();

        // open is called repeatedly on one SearchActivity, and each call replaces the previous
        // query. This covers topics, videos, calculators, tables, figures and images.
        Fragment topic = open(search, "First Stage of Labor");
        assertEquals(TopicsFragment.class, topic.getClass());
        assertTrue(pageUrl(topic).endsWith("/T211.html"));

        Fragment videoPage = open(search, "Fetal Heart Rate Monitoring");
        assertEquals(VideoPlayFragment.class, videoPage.getClass());
        assertEquals("Fetal Heart Rate Monitoring", title(videoPage));

        Fragment calculator = open(search, "Gestational Age Calculator");
        assertEquals(CalculatorWebViewFragment.class, calculator.getClass());
        assertTrue(pageUrl(calculator).endsWith("/GestationDate.html"));

        Fragment table = open(search, "Prenatal Visit Schedule");
        assertEquals(ResourceTableDetail.class, table.getClass());
        assertTrue(pageUrl(table).endsWith("/TB01.html"));

        Fragment figure = open(search, "Fetal Growth Curve");
        assertEquals(ResourceImageDetail.class, figure.getClass());
        assertEquals("Fetal Growth Curve", title(figure));

        Fragment image = open(search, "Pelvis Outline");
        assertEquals(ResourceImageDetail.class, image.getClass());
        assertEquals("Pelvis Outline", title(image));
    }

    @Test
    public void backAndUpLeaveTheSearch() {
        HomeActivity home = AppFlow.home();
        home.findViewById(R.id.mSearch).performClick();
        SearchActivity search = AppFlow.follow(home);
        search.onBackPressed();
        // Back finishes the search rather than leaving it open under the home screen.
        assertTrue(search.isFinishing());

        home.findViewById(R.id.mSearch).performClick();
        search = AppFlow.follow(home);
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        // The up button is found as an ImageButton child of the toolbar, and every ImageButton
        // child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(search.isFinishing());
    }
}
