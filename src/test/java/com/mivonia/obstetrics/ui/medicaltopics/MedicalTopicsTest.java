/*
 * Robolectric tests that drive the medical topics screens from the home screen and check what the
 * reader shows. They cover the page it loads, the breadcrumb, the chapter and topic tabs in the
 * end drawer, the back stack, and the favourite and shortcut lists held in StorageUtil. The
 * helpers keep no state of their own. Each one reads the fragment that is in
 * R.id.container_fragment at the moment it is called, so it must run after the screen it reads is
 * on top. Tests use them in order: chapters or openTopic first, then tapRow, then showTab before
 * chapterTab or topicTab.
 */
package com.mivonia.obstetrics.ui.medicaltopics;

import android.app.Activity;
import android.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mivonia.obstetrics.AppFlow;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.model.ChapterTopics;
import com.mivonia.obstetrics.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedicalTopicsTest {

    /**
     * The container is looked up on every call, so after each navigation the caller gets the new
     * top fragment and never one saved earlier.
     */
    private static Fragment current(Activity home) {
        return home.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private static String text(Activity home, int id) {
        // The view is cast to TextView, so passing the id of any other kind of view fails with
        // ClassCastException.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Taps the row of the list that shows this text. */
    private static void tapRow(AbsListView list, String title) {
        // Only the list's attached children are scanned, after AppFlow.pass(100). A row scrolled
        // out of view is not found and ends in the AssertionError below.
        AppFlow.pass(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row matches if it is a TextView itself, or a ViewGroup whose first child is a
            // TextView. Rows with any other layout are skipped.
            TextView label = row instanceof TextView ? (TextView) row : null;
            if (label == null && row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0) instanceof TextView) {
                label = (TextView) ((ViewGroup) row).getChildAt(0);
            }
            if (label != null && label.getText().toString().equals(title)) {
                // getChildAt counts only visible children, so the adapter position comes from
                // getPositionForView. In an ExpandableListView this is the flat position, which
                // also counts the children of expanded groups.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                AppFlow.pass(300);
                // The scan stops at the first exact match, so if a title appears twice, a row
                // further down with the same title is never tapped.
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Chapters, from the home screen's Topics tile. */
    private static ExpandableListView chapters(HomeActivity home) {
        // Clicking the Topics tile replaces the container's fragment, and the list is then taken
        // from that new fragment's view. This only works from a screen that holds mTvCmTopics.
        home.findViewById(R.id.mTvCmTopics).performClick();
        AppFlow.pass(300);
        return current(home).getView().findViewById(R.id.expand_list);
    }

    private static void openTopic(HomeActivity home, String chapter, String topic) {
        ExpandableListView list = chapters(home);
        // The chapter is tapped first, which expands its group so its topics appear as child rows
        // in the same list. The second tapRow then finds the topic among them.
        tapRow(list, chapter);
        tapRow(list, topic);
    }

    /** Opens the reader's end drawer and shows the tab with this title. */
    private static void showTab(HomeActivity home, String title) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.END);
        AppFlow.pass(300);
        TabLayout tabs = home.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // contentEquals is used because getText returns a CharSequence. Every tab with this
            // title is selected, and a title that no tab has selects nothing without failing.
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        AppFlow.pass(300);
    }

    private static List<String> chapterTab(HomeActivity home) {
        // Titles come from the adapter rather than the views, so rows that are off screen are
        // included. A null adapter gives an empty list.
        ListAdapter adapter = ((ListView) home.findViewById(R.id.lvBnChapters)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((ChapterTopics) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    private static List<String> topicTab(HomeActivity home) {
        ExpandableListAdapter adapter = ((ExpandableListView) home.findViewById(R.id.lvBnTopics)).getExpandableListAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            // Each group object is cast to String, so the topic tab's groups are expected to be
            // the subtopic titles.
            titles.add((String) adapter.getGroup(i));
        }
        return titles;
    }

    private static String loadedUrl(HomeActivity home) {
        // shadowOf returns Robolectric's ShadowWebView, which records the last URL passed to
        // loadUrl instead of rendering it.
        return shadowOf((WebView) current(home).getView().findViewById(R.id.mWvPage)).getLastLoadedUrl();
    }

    @Test
    public void topicOfTheSecondSectionShowsItsPageAndTabs() {
        HomeActivity home = AppFlow.home();
        openTopic(home, "After the Birth", "Postpartum Recovery");

        // Topic pages are loaded from the Configuration.VERSION2 folder. Only the end of the URL
        // is checked, because the start depends on the files directory.
        assertTrue(loadedUrl(home).endsWith("/" + Configuration.VERSION2 + "/T221.html"));
        assertEquals("Labor and Birth > After the Birth > Postpartum Recovery", text(home, R.id.mTvBreadCrumb));
        showTab(home, "CHAPTER");
        assertEquals("Topics in After the Birth", text(home, R.id.tvBmChapterHead));
        assertEquals(Arrays.asList("Postpartum Recovery", "Newborn Care Basics"), chapterTab(home));
        showTab(home, "TOPIC");
        assertEquals("Subtopics in Postpartum Recovery", text(home, R.id.tvBmTopicHead));
        assertEquals(Arrays.asList("First Days", "Follow-up Visit"), topicTab(home));
    }

    @Test
    public void tabTapsLoadTheTopicAndItsAnchorAndBackStepsOut() {
        HomeActivity home = AppFlow.home();
        openTopic(home, "Stages of Labor", "First Stage of Labor");
        // The reader fragment is kept so the test can later check that back returns to this same
        // instance rather than to a new one.
        Fragment reader = current(home);

        showTab(home, "CHAPTER");
        tapRow(home.findViewById(R.id.lvBnChapters), "Second Stage of Labor");
        assertTrue(loadedUrl(home).endsWith("/T212.html"));
        assertEquals("Labor and Birth > Stages of Labor > Second Stage of Labor", text(home, R.id.mTvBreadCrumb));
        showTab(home, "TOPIC");
        tapRow(home.findViewById(R.id.lvBnTopics), "Birth of the Baby");
        // A subtopic tap keeps the same page and adds a fragment anchor to its URL.
        assertTrue(loadedUrl(home).endsWith("/T212.html#T212_s2"));

        // The first back undoes the tab navigation inside the same reader and brings back T211.
        // The second back leaves the reader for the chapter list.
        home.onBackPressed();
        AppFlow.pass(300);
        assertSame(reader, current(home));
        assertTrue(loadedUrl(home).endsWith("/T211.html"));
        home.onBackPressed();
        AppFlow.pass(300);
        assertTrue(current(home) instanceof ChaptersFragment);
    }

    @Test
    public void favouriteAndShortcutTogglesAddAndRemoveTheTopic() {
        HomeActivity home = AppFlow.home();
        StorageUtil store = StorageUtil.getInstance(home);
        openTopic(home, "After the Birth", "Newborn Care Basics");
        View page = current(home).getView();
        // The favourite and shortcut lists store the topic's absolute file path, built here the
        // same way from filesDirectory, VERSION2 and the page name.
        String url = new File(new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2), "T222.html").getAbsolutePath();

        page.findViewById(R.id.mIvBmbFavorite).performClick();
        page.findViewById(R.id.mIvBmbShortcut).performClick();
        // The favourite lists run in parallel, so the topic name's index also finds its URL, its
        // section and its chapter in the other lists.
        int fav = store.getListString("medicalTopicName_fav").indexOf("Newborn Care Basics");
        assertTrue(fav >= 0);
        assertEquals(url, store.getListString("medicalTopicUrl_fav").get(fav));
        assertEquals("Labor and Birth", store.getListString("medicalSectionName_fav").get(fav));
        assertEquals("After the Birth", store.getListString("medicalChapterName_fav").get(fav));
        int shortcut = store.getListString("medicalTopicName_shortcuts").indexOf("Newborn Care Basics");
        assertEquals(url, store.getListString("medicalTopicUrl_shortcuts").get(shortcut));

        // A second tap on the shortcut button removes only the shortcut. The favourite entry
        // stays, as the last assert of this block shows.
        page.findViewById(R.id.mIvBmbShortcut).performClick();
        assertFalse(store.getListString("medicalTopicName_shortcuts").contains("Newborn Care Basics"));
        assertFalse(store.getListString("medicalTopicUrl_shortcuts").contains(url));
        assertTrue(store.getListString("medicalTopicName_fav").contains("Newborn Care Basics"));

        // With the shortcut added again, removing the favourite also removes the shortcut entry
        // for the same topic.
        page.findViewById(R.id.mIvBmbShortcut).performClick();
        page.findViewById(R.id.mIvBmbFavorite).performClick();
        assertFalse(store.getListString("medicalTopicName_fav").contains("Newborn Care Basics"));
        assertFalse(store.getListString("medicalTopicUrl_fav").contains(url));
        assertFalse(store.getListString("medicalTopicName_shortcuts").contains("Newborn Care Basics"));
    }

    @Test
    public void backFromAboutReturnsToChaptersWhoseNextOpensAboutAgain() {
        HomeActivity home = AppFlow.home();
        chapters(home);
        // About is opened from the chapter list, so back should return to the chapter list with
        // its "Medical Topics" toolbar title restored.
        current(home).getView().findViewById(R.id.mIvLcAbout).performClick();
        AppFlow.pass(300);
        home.onBackPressed();
        AppFlow.pass(300);
        assertTrue(current(home) instanceof ChaptersFragment);
        assertEquals("Medical Topics", text(home, R.id.toolbartext));

        // bar is the chapter fragment's view, captured before About opens a second time. Its Next
        // button is clicked while About is on top, and a new AboutHomeFragment instance replaces
        // the first one.
        View bar = current(home).getView();
        bar.findViewById(R.id.mIvLcAbout).performClick();
        AppFlow.pass(300);
        Fragment about = current(home);
        assertTrue(about instanceof AboutHomeFragment);
        bar.findViewById(R.id.mIvBmbNext).performClick();
        AppFlow.pass(300);
        assertTrue(current(home) instanceof AboutHomeFragment);
        assertTrue(current(home) != about);
    }

    @Test
    public void chapterWithoutTopicsOpensItsOwnPage() {
        HomeActivity home = AppFlow.home();
        tapRow(chapters(home), "Pregnancy Overview");

        assertTrue(current(home) instanceof TopicsFragment);
        // The static fields mChapters and mChapterParentPosition point at the tapped chapter even
        // though it has no topics.
        assertEquals("Pregnancy Overview", TopicsFragment.mChapters.get(TopicsFragment.mChapterParentPosition).getTitle());
        assertTrue(loadedUrl(home).endsWith("/C13.html"));
        // A chapter without topics repeats its own title as the last part of the breadcrumb.
        assertEquals("Pregnancy Care > Pregnancy Overview > Pregnancy Overview", text(home, R.id.mTvBreadCrumb));
        showTab(home, "CHAPTER");
        assertEquals("Topics in Pregnancy Overview", text(home, R.id.tvBmChapterHead));
        // The chapter tab lists nothing, although its header still names the chapter.
        assertEquals(new ArrayList<String>(), chapterTab(home));
    }

    @Test
    public void topicItsChapterListsUnderAnotherTitleShowsNoOutline() throws Exception {
        HomeActivity home = AppFlow.home();
        // The chapter file names the topic otherwise than the search index, as content whose files disagree would.
        File s1 = new File(new File(new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2), "Json"), "S1.json");
        // S1.json is read and rewritten in place. Only the quoted title string changes, so search
        // still finds the topic under its old name.
        String json = new String(Files.readAllBytes(s1.toPath()), StandardCharsets.UTF_8);
        Files.write(s1.toPath(), json.replace("\"Routine Prenatal Tests\"", "\"Routine Tests\"").getBytes(StandardCharsets.UTF_8));

        home.findViewById(R.id.mSearch).performClick();
        Activity search = AppFlow.follow(home);
        ((EditText) search.findViewById(R.id.mEtSearchText)).setText("Routine Prenatal");
        AppFlow.pass(300);
        RecyclerView results = search.findViewById(R.id.mRvSearchResults);
        // getChildAt returns null when nothing matched, so this check stops the tap from failing
        // with an unclear NullPointerException.
        assertNotNull(results.getChildAt(0));
        results.getChildAt(0).performClick();
        HomeActivity reader = AppFlow.follow(search);
        AppFlow.pass(300);
        assertTrue(loadedUrl(reader).endsWith("/T112.html"));

        showTab(reader, "TOPIC");
        // Because the chapter file has no topic with this title, the topic tab shows an empty
        // header and no subtopics.
        assertEquals("", text(reader, R.id.tvBmTopicHead));
        assertEquals(new ArrayList<String>(), topicTab(reader));
    }
}
