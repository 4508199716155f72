/*
 * Robolectric tests that drive the About section of HomeActivity through real clicks and back
 * presses. After each step they check which fragment sits in the container and what the toolbar
 * title reads. Each test starts from AppFlow.home() and reaches About either from the home tile
 * (openAbout) or from the videos screen (aboutFromVideos). The helpers top, title and text read
 * the current fragment, the toolbar text and a TextView. tap clicks a view and then calls
 * AppFlow.pass(100) before the next lookup. Shadows of WebView, the activity and
 * ConnectivityManager expose loaded URLs and started intents, and let a test remove the active
 * network.
 */
package com.mivonia.obstetrics.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.obstetrics.AppFlow;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.helpGuide.FeatureGuideActivity;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.video.VideoPlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Colour the Disclaimer link is asserted to carry once the user comes back from its page. It
     * is an ARGB int from Color.parseColor, so it compares directly with getCurrentTextColor.
     */
    private static final int MARKED = Color.parseColor("#503142");

    @Test
    public void aboutOpensTwoPagesAndBackShowsTheList() {
        HomeActivity home = AppFlow.home();
        aboutFromVideos(home);
        // The About fragment is kept so that later assertSame checks prove back and the previous
        // button return to this very instance rather than to a rebuilt one.
        Fragment about = top(home);
        assertEquals("Version : 1.0", text(about, R.id.tvAboutVersion));
        assertEquals(home.getString(R.string.about_merck_manuals), title(home));

        tap(about, R.id.tvFaDisclaimer);
        // The page shows the string resource rendered as HTML. The expected text is therefore
        // built the same way by html(), so both sides are compared as plain text without markup.
        assertEquals(html(home, R.string.about_disclaimer), text(top(home), R.id.tvFaAboutContent));
        assertEquals(home.getString(R.string.disclaimer), title(home));
        // Back pops the detail page, and the pass gives the pop its step before the top fragment
        // is read again.
        home.onBackPressed();
        AppFlow.pass(100);
        assertSame(about, top(home));
        // After coming back from the disclaimer, the link that was opened keeps the MARKED colour.
        assertEquals(MARKED, ((TextView) about.getView().findViewById(R.id.tvFaDisclaimer)).getCurrentTextColor());
        assertEquals(home.getString(R.string.about_merck_manuals), title(home));

        tap(about, R.id.tvFaEditorPublishing);
        assertEquals(html(home, R.string.about_edit_publishing2), text(top(home), R.id.tvFaAboutContent2));
        assertEquals(home.getString(R.string.editor_publishing), title(home));
        // The previous button on the detail page returns to About just as back does, and the
        // toolbar title is restored with it.
        tap(top(home), R.id.mIvBmbPrevious);
        assertSame(about, top(home));
        assertEquals(home.getString(R.string.about_merck_manuals), title(home));

        // The last page opened from About was the editor and publishing page, and next from About
        // is asserted to lead to EditPublishingFragment.
        tap(about, R.id.mIvBmbNext);
        assertTrue(top(home) instanceof EditPublishingFragment);
    }

    @Test
    public void contributorsShowsTheBundledPageWhoseLinksAskBeforeLeaving() {
        HomeActivity home = AppFlow.home();
        aboutFromVideos(home);
        tap(top(home), R.id.tvFaContributors);
        WebView page = top(home).getView().findViewById(R.id.wvFcwWebVw);
        // The contributors page is loaded from the app's bundled assets, not from the network.
        assertEquals("file:///android_asset/Contributors/contributors.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("Contributors", title(home));

        // shouldOverrideUrlLoading returning true means the WebView does not follow the link
        // itself. Instead a dialog asks first, and its positive button starts an activity whose
        // data is the tapped Uri.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/contributors"));
        AppFlow.tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse("http://example.com/contributors"), shadowOf(home).getNextStartedActivity().getData());

        home.onBackPressed();
        AppFlow.pass(100);
        assertTrue(top(home) instanceof AboutHomeFragment);
        assertEquals(home.getString(R.string.about_merck_manuals), title(home));
    }

    @Test
    public void outsideLinksAskFirstOnlineAndShowTheErrorPageOffline() {
        HomeActivity home = AppFlow.home();
        // This test reaches About from the home tile rather than through the videos list.
        Fragment about = openAbout(home);

        tap(about, R.id.mLLFaVisit);
        AppFlow.tap(AlertDialog.BUTTON_POSITIVE);
        // While a network is active, the Visit link asks first and, once confirmed, starts an
        // ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());

        // A null active network makes the connectivity manager report no connection for the next
        // link.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(about, R.id.mLLFaContentProv);
        // Offline, no dialog is shown at all; the error page inside About appears instead,
        // carrying the not_connected message.
        assertNull(AppFlow.dialog());
        assertEquals(View.VISIBLE, about.getView().findViewById(R.id.mErrorPage).getVisibility());
        assertEquals(home.getString(R.string.not_connected), text(about, R.id.errtextview2));
        tap(about, R.id.button1);
        // The error page's button starts the Wi-Fi settings panel intent.
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void faqReplaysTheFeatureGuideWhichReturnsToTheFaq() {
        HomeActivity home = AppFlow.home();
        tap(openAbout(home), R.id.tvFaFAQ);
        Fragment faq = top(home);

        tap(faq, R.id.aboutPageButton);
        // The aboutPageButton starts a new activity, and the activity returned by AppFlow.follow
        // is asserted to be the feature guide.
        Activity guide = AppFlow.follow(home);
        assertTrue(guide instanceof FeatureGuideActivity);
        guide.findViewById(R.id.btn_skip).performClick();
        assertTrue(guide.isFinishing());
        // Skip finishes the guide without starting any other activity, so HomeActivity is left on
        // the same FAQ fragment with its title.
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertSame(faq, top(home));
        assertEquals(home.getString(R.string.faq), title(home));
    }

    @Test
    public void backFromAboutReturnsToTheVideo() {
        HomeActivity home = AppFlow.home();
        home.findViewById(R.id.mTvCmVideos).performClick();
        AppFlow.pass(100);
        RecyclerView list = top(home).getView().findViewById(R.id.listview);
        // The second row of the videos list is asserted below to be the Newborn Examination video.
        list.getChildAt(1).performClick();
        AppFlow.pass(100);
        assertEquals("Newborn Examination", text(top(home), R.id.mTvTitle));

        tap(top(home), R.id.mIvLcAbout);
        assertTrue(top(home) instanceof AboutHomeFragment);
        home.onBackPressed();
        AppFlow.pass(100);
        // Back from About returns to the video player for the same video, with its title both on
        // the page and in the toolbar.
        assertTrue(top(home) instanceof VideoPlayFragment);
        assertEquals("Newborn Examination", text(top(home), R.id.mTvTitle));
        assertEquals("Newborn Examination", title(home));
    }

    /** About from the videos list that the drawer opened, so "Home" holds a section. */
    private static void aboutFromVideos(HomeActivity home) {
        // performIdentifierAction runs the drawer item as if it had been chosen from the open
        // drawer.
        home.<NavigationView>findViewById(R.id.nav_view3).getMenu().performIdentifierAction(R.id.nav_videos, 0);
        AppFlow.pass(100);
        tap(top(home), R.id.mIvLcAbout);
    }

    private static Fragment openAbout(HomeActivity home) {
        home.findViewById(R.id.mTvCmAbout).performClick();
        AppFlow.pass(100);
        return top(home);
    }

    private static Fragment top(HomeActivity home) {
        // The current screen is whatever fragment fills container_fragment in the platform
        // FragmentManager.
        return home.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.toolbartext)).getText().toString();
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static String html(Context context, int id) {
        return Html.fromHtml(context.getString(id)).toString();
    }

    private static void tap(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        // Every tap is followed by AppFlow.pass(100), so callers can read the resulting screen
        // immediately.
        AppFlow.pass(100);
    }
}
