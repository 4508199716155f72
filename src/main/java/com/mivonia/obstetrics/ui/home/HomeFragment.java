/*
 * Drives the app's home screen. It inflates the main menu, routes taps on the menu entries and the
 * three favorite slots to other fragments, and shows notices about new content and app updates.
 * Favorites live in StorageUtil under "Favorite1" to "Favorite3". They are read in onResume, in
 * the back-stack listener and on every tap, and a confirmed delete writes null back to the same
 * key. The update notice comes from a chain: checkUpdateStatus sets contentUpdateStr from the
 * server's sync date, then an AsyncTask scrapes a version string on a worker thread, and its
 * onPostExecute calls contentCheck to pick the texts. initViews must run before initListeners and
 * checkUpdateStatus, because both use the views, mStore and application it fills.
 */
package com.mivonia.obstetrics.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.services.RetrofitRestClient;
import com.mivonia.obstetrics.ui.DownloadActivity;
import com.mivonia.obstetrics.ui.SyncNowFragment;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.obstetrics.ui.favorites.FavCalculatorsFragment;
import com.mivonia.obstetrics.ui.favorites.FavMedicaltopicsFragment;
import com.mivonia.obstetrics.ui.favorites.FavResourcesFragment;
import com.mivonia.obstetrics.ui.favorites.FavVideosFragment;
import com.mivonia.obstetrics.ui.favorites.FavoritesFragment;
import com.mivonia.obstetrics.ui.medicaltopics.ChaptersFragment;
import com.mivonia.obstetrics.ui.medicaltopics.TopicsFragment;
import com.mivonia.obstetrics.ui.model.Favorite1Items;
import com.mivonia.obstetrics.ui.model.TopicSync;
import com.mivonia.obstetrics.ui.resources.CommonWebView;
import com.mivonia.obstetrics.ui.resources.ResourceFragment;
import com.mivonia.obstetrics.ui.resources.ResourceImageDetail;
import com.mivonia.obstetrics.ui.resources.ResourceTableDetail;
import com.mivonia.obstetrics.ui.search.SearchActivity;
import com.mivonia.obstetrics.ui.video.VideoFragmentNew;
import com.mivonia.obstetrics.ui.video.VideoPlayFragment;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
@SuppressWarnings("ALL")
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated content_main layout. Every lookup in initViews searches it, except the
     * toolbar and toolbar title, which belong to the activity's layout.
     */
    private View mRootView;
    /**
     * Notice views. content_text and content_syncnow_txt carry the server content notice. The _new
     * pair carries the notice driven by the stored "NeedContentUpdate" flag. app_text and
     * app_update_txt carry the app-version notice. Only contentCheck and the offline branch of
     * checkUpdateStatus change their visibility.
     */
    private TextView content_text, content_text_new, content_syncnow_txt, app_text, app_update_txt, content_syncnow_txt_new;
    /**
     * contentUpdateStr holds the text "true" or "false" and starts as "false", so before any
     * server reply contentCheck shows no content notice. playStoreAppVersion is written on the
     * AsyncTask's worker thread and read by contentCheck after onPostExecute. It is null when
     * scraping finds nothing.
     */
    private String contentUpdateStr = "false", playStoreAppVersion;
    /**
     * Key-value store shared by the favorites, the update flags and the last-update date.
     * initViews sets it, and contentCheck checks it for null before reading the flag.
     */
    private StorageUtil mStore;
    /**
     * Every entry that setSelectionMenu toggles: the seven main menu entries followed by the three
     * favorite slots, in the order initViews adds them.
     */
    private List<TextView> mTvMenus;
    /**
     * The three favorite slots. Each shows either a stored favorite's name with the favorite icon,
     * or the add label with the plus icon. The click and long-press handlers tell the two states
     * apart by the displayed text.
     */
    private TextView mFavoriteItem1, mFavoriteItem2, mFavoriteItem3;
    /**
     * Title view inside the activity's toolbar, found in onAttach. At home it shows the logo
     * drawable with empty text, and the menu handlers put a section name into it.
     */
    private TextView toolbarTitle;
    /**
     * Raw stored "LastUpdatedDate" value. The topic-sync callback caches it here just before
     * parsing it as an integer.
     */
    private String LastUpdatedDate;
    /**
     * Application instance. Its network check splits the online and offline paths in
     * checkUpdateStatus and contentCheck.
     */
    private ProfessionalApplication application;
    /**
     * Error panel holding the retry and cancel buttons. Both buttons hide it and show the search
     * box again.
     */
    private LinearLayout mErrorPage;
    /**
     * Search box. A tap opens SearchActivity, and the back-stack listener clears its text and
     * restores its search icon when home is on top again.
     */
    private AutoCompleteTextView mSearch;
    /**
     * Delete icons, one per favorite slot. One becomes visible only after a long press on a filled
     * slot, and a tap on it opens the delete confirmation.
     */
    private ImageView mIvFavoriteItem1, mIvFavoriteItem2, mIvFavoriteItem3;
    /**
     * The activity's toolbar. Its menu is cleared when home reappears and before the sync and
     * about screens open.
     */
    private Toolbar toolbar;
    /**
     * Kept so onDestroyView can unregister the exact listener instance added in initListeners.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackListener;
    /**
     * Last copy read of each slot's stored favorite. Each click handler reloads its slot from
     * mStore before deciding, so these copies never drive navigation on their own.
     */
    private Favorite1Items favorite1 = null, favorite2 = null, favorite3 = null;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a new view on every call. That includes returning from a replace transaction that
     * covered home, because popping it recreates the replaced fragment's view. All view fields are
     * therefore rebound to the current layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.content_main, container, false);
        // Order is required. initListeners dereferences the views and mStore found here, and
        // checkUpdateStatus calls application.isNetworkAvailable().
        initViews();
        initListeners();
        checkUpdateStatus();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs while the fragment is still attached, so getFragmentManager() reaches the same
        // manager the listener was added to in initListeners.
        getFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
    }

    /**
     * Refreshes what home shows each time it returns to the foreground: the update notices through
     * a new server check, the toolbar logo, and the three favorite slots from mStore. After this
     * method every delete icon is hidden. A filled slot hides its own icon and an empty slot hides
     * all three, so an icon shown by an earlier long press does not survive a resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the notices with the current network state and stored date on every resume,
        // not only when the view is first built.
        checkUpdateStatus();
        mStore.setString("HomeRecycleFav", "HomeRecycleFav");
        // A back-stack count of zero means nothing sits above home. Only then is the title
        // switched back to the logo with no text. Otherwise the screen on top keeps its title.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            try {
                toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homelogo, 0, 0);
                toolbarTitle.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null object or a null name both count as an empty slot, which shows the plus icon and
        // the add label.
        favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
        if (favorite1 != null && favorite1.getName() != null) {
            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
            mFavoriteItem1.setText(favorite1.getName());
            mIvFavoriteItem1.setVisibility(View.GONE);
        } else {
            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
            mFavoriteItem1.setText(R.string.addFavorite);
            mIvFavoriteItem1.setVisibility(View.GONE);
            mIvFavoriteItem3.setVisibility(View.GONE);
            mIvFavoriteItem2.setVisibility(View.GONE);
        }

        // Slots two and three apply the same rule with their own keys and views.
        favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
        if (favorite2 != null && favorite2.getName() != null) {
            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
            mFavoriteItem2.setText(favorite2.getName());
            mIvFavoriteItem2.setVisibility(View.GONE);
        } else {
            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
            mFavoriteItem2.setText(R.string.addFavorite);
            mIvFavoriteItem1.setVisibility(View.GONE);
            mIvFavoriteItem3.setVisibility(View.GONE);
            mIvFavoriteItem2.setVisibility(View.GONE);
        }

        favorite3 = mStore.getObject("Favorite3", Favorite1Items.class);
        if (favorite3 != null && favorite3.getName() != null) {
            mFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
            mFavoriteItem3.setText(favorite3.getName());
            mIvFavoriteItem3.setVisibility(View.GONE);
        } else {
            mFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
            mFavoriteItem3.setText(R.string.addFavorite);
            mIvFavoriteItem1.setVisibility(View.GONE);
            mIvFavoriteItem3.setVisibility(View.GONE);
            mIvFavoriteItem2.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        // Runs on every back-stack change but acts only once the stack is empty, meaning home is
        // visible again. It restores the search box, toolbar logo and favorite slots, because
        // fragments added on top of home do not trigger onResume when popped. getFragmentManager()
        // is null once the fragment is detached, hence the check. onDestroyView removes it, because
        // a new one comes with each new view.
        getFragmentManager().addOnBackStackChangedListener(mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                try {
                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 0) {
                        mSearch.setText("");
                        mSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_large, 0, 0, 0);
                        toolbar.getMenu().clear();
                        toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homelogo, 0, 0);
                        // Reloaded from the store on each return to home, because the stored
                        // favorites may have changed while another screen was on top.
                        favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
                        favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
                        favorite3 = mStore.getObject("Favorite3", Favorite1Items.class);

                        // Unlike onResume, an empty slot here leaves the delete icons' visibility
                        // untouched. A filled slot hides only its own icon.
                        if (favorite1 != null && favorite1.getName() != null) {
                            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
                            mFavoriteItem1.setText(favorite1.getName());
                            mIvFavoriteItem1.setVisibility(View.GONE);
                        } else {
                            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                            mFavoriteItem1.setText(R.string.addFavorite);
                        }

                        if (favorite2 != null && favorite2.getName() != null) {
                            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
                            mFavoriteItem2.setText(favorite2.getName());
                            mIvFavoriteItem2.setVisibility(View.GONE);
                        } else {
                            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                            mFavoriteItem2.setText(R.string.addFavorite);
                        }

                        if (favorite3 != null && favorite3.getName() != null) {
                            mFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
                            mFavoriteItem3.setText(favorite3.getName());
                            mIvFavoriteItem3.setVisibility(View.GONE);
                        } else {
                            mFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                            mFavoriteItem3.setText(R.string.addFavorite);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // The destination is chosen by the stored type string, matched exactly and
        // case-sensitively. The label test comes first: while the slot reads "Add Favorites", the
        // slot-one picker HomeFavoriteFragment opens whatever is stored. Every other branch packs
        // the favorite's name and url into a Bundle under the keys used for that destination. It
        // then pushes the screen with a back-stack entry, so Back returns to home.
        mFavoriteItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloaded on every tap so the decision uses what is stored now, not the copy from
                // the last refresh.
                favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);

                if (mFavoriteItem1.getText().toString().equals("Add Favorites")) {
                    HomeFavoriteFragment favMainFragment = new HomeFavoriteFragment();
                    // Replaces home in the container and records the step as "homeFragment".
                    // Popping it removes the picker and rebuilds home's view, which then reads the
                    // new favorite in onResume.
                    getActivity().getFragmentManager().beginTransaction().replace(R.id.container_fragment, favMainFragment, "HomeFavoriteFragment").addToBackStack("homeFragment").commit();

                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals("Medical Topics")) {
                    // Topics use add, not replace, so home's view stays alive beneath the topic
                    // screen. When that entry is popped, the back-stack listener refreshes the
                    // slots instead.
                    TopicsFragment topicsFragment = new TopicsFragment();
                    Bundle mTopicsBundle = new Bundle();
                    mTopicsBundle.putString("topicName", favorite1.getName());
                    topicsFragment.setArguments(mTopicsBundle);

                    // A commit after the activity has saved its state throws
                    // IllegalStateException. The try turns that into a printed trace and no
                    // navigation.
                    try {
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, topicsFragment, "TopicFragment").addToBackStack("homeFavoriteFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (favorite1 != null && favorite1.getType() != null && (favorite1.getType().equals("Images") || favorite1.getType().equals("Figures"))) {
                    ResourceImageDetail imageDetail = new ResourceImageDetail();
                    Bundle mResImageBundle = new Bundle();
                    // Images and figures pass the stored url as "mediaResponse", the name as
                    // "figure_name", and the type itself, so the detail screen gets which of the
                    // two it is showing.
                    mResImageBundle.putString("mediaResponse", favorite1.getUrl());
                    mResImageBundle.putString("figure_name", favorite1.getName());
                    mResImageBundle.putString("type", favorite1.getType());
                    imageDetail.setArguments(mResImageBundle);
                    // Images and figures share the tag "FavoriteMedicalWebViewFragment" with the
                    // generic web-view branch below, so a lookup by that tag finds whichever of
                    // them is current.
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, imageDetail, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();

                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals("Clinical Calculators")) {
                    CalculatorWebViewFragment calculator_fragment = new CalculatorWebViewFragment();
                    Bundle mcalculatorUrl = new Bundle();
                    mcalculatorUrl.putString("calculatorUrl", favorite1.getUrl());
                    mcalculatorUrl.putString("TopicName", favorite1.getName());
                    calculator_fragment.setArguments(mcalculatorUrl);
                    // Calculators get their url under "calculatorUrl" and their name under
                    // "TopicName", and are pushed without a tag.
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, calculator_fragment).addToBackStack("homeFavoriteFragment").commit();

                } else if (favorite1 != null && favorite1.getType() != null && favorite1.getType().equals("Videos")) {
                    VideoPlayFragment video_fragment = new VideoPlayFragment();
                    Bundle mVideoURL = new Bundle();
                    // The same url goes under both "mVideoURL" and "path", and the favorite's name
                    // goes under "videoResponse".
                    mVideoURL.putString("mVideoURL", favorite1.getUrl());
                    mVideoURL.putString("path", favorite1.getUrl());
                    mVideoURL.putString("videoResponse", favorite1.getName());
                    video_fragment.setArguments(mVideoURL);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, video_fragment).addToBackStack("homeFavoriteFragment").commit();

                } else if (favorite1 != null) {
                    // Inside this block, Tables, Abbreviations and Conversion Tables are matched
                    // first. Any other non-null type falls through to the generic web view at the
                    // end.
                    if (favorite1 != null && favorite1.getType() != null
                            && favorite1.getType().equals("Tables")) {
                        ResourceTableDetail tableDetail = new ResourceTableDetail();
                        Bundle bundle = new Bundle();
                        // Tables pass the name as "mediaResponse" and the url twice, as "topicId"
                        // and as "url". The back-stack entry is named "tableResFragment" instead
                        // of "homeFavoriteFragment".
                        bundle.putString("mediaResponse", favorite1.getName());
                        bundle.putString("topicId", favorite1.getUrl());
                        bundle.putString("url", favorite1.getUrl());
                        tableDetail.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, tableDetail).addToBackStack("tableResFragment").commit();
                    } else if (favorite1 != null && favorite1.getType() != null
                            && favorite1.getType().equals("Abbreviations")) {
                        // Abbreviations ignore the stored url. They open abbreviations.html from
                        // the Configuration.VERSION2 folder under
                        // ProfessionalApplication.filesDirectory, with the share icon turned off.
                        File root = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
                        File absolutepath = new File(root.getAbsolutePath(), "abbreviations.html");
                        String filePath = absolutepath.getAbsolutePath();
                        Bundle commonUrl = new Bundle();
                        commonUrl.putBoolean("isshareIconEnable", false);
                        commonUrl.putString("parent", "Abbreviations");
                        commonUrl.putString("commonUrl", filePath);
                        CommonWebView common_fragment = new CommonWebView();
                        common_fragment.setArguments(commonUrl);
                        try {
                            // addToBackStack is called before replace. A FragmentTransaction
                            // applies all of its recorded steps together at commit, so the order
                            // of these builder calls does not change the result.
                            getFragmentManager()
                                    .beginTransaction()
                                    .addToBackStack("resourceFragment").
                                    replace(R.id.container_fragment, common_fragment, "AbbrevationsFragment")
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (favorite1 != null && favorite1.getType() != null
                            && favorite1.getType().equals("Conversion Tables")) {
                        // Conversion tables open ctable.html from the same folder as abbreviations
                        // and, unlike abbreviations, turn the share icon on.
                        File root = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
                        File absolutepath = new File(root.getAbsolutePath(), "ctable.html");
                        String filePath = absolutepath.getAbsolutePath();
                        Bundle mCommonUrl = new Bundle();
                        mCommonUrl.putBoolean("isshareIconEnable", true);
                        mCommonUrl.putString("parent", "Conversion Tables");
                        mCommonUrl.putString("commonUrl", filePath);
                        CommonWebView common_fragment = new CommonWebView();
                        common_fragment.setArguments(mCommonUrl);
                        try {
                            getFragmentManager()
                                    .beginTransaction()
                                    .addToBackStack("resourceFragment").
                                    replace(R.id.container_fragment, common_fragment)
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (favorite1 != null && favorite1.getType() != null) {
                        // Fallback for any other non-null type: the stored url opens in the
                        // generic web view, with the favorite's name passed as "parent".
                        CommonWebView common_fragment = new CommonWebView();
                        Bundle commonurl = new Bundle();
                        commonurl.putString("commonUrl", favorite1.getUrl());
                        commonurl.putString("parent", favorite1.getName());
                        common_fragment.setArguments(commonurl);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container_fragment, common_fragment, "FavoriteMedicalWebViewFragment")
                                .addToBackStack("homeFavoriteFragment")
                                .commit();
                    }
                }
            }

        });

        // Slot two applies the same type checks to the object stored under "Favorite2". When empty
        // it opens HomeFavoriteFragment2, pushed under the same tag that the other two pickers
        // use.
        mFavoriteItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);

                if (mFavoriteItem2.getText().toString().equals("Add Favorites")) {
                    HomeFavoriteFragment2 favMainFragment = new HomeFavoriteFragment2();
                    getActivity().getFragmentManager().beginTransaction().replace(R.id.container_fragment, favMainFragment, "HomeFavoriteFragment").addToBackStack("homeFragment").commit();

                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals("Medical Topics")) {
                    TopicsFragment topicsFragment = new TopicsFragment();
                    Bundle mTopicsBundle = new Bundle();
                    mTopicsBundle.putString("topicName", favorite2.getName());
                    topicsFragment.setArguments(mTopicsBundle);

                    try {
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, topicsFragment, "TopicFragment").addToBackStack("homeFavoriteFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (favorite2 != null && favorite2.getType() != null && (favorite2.getType().equals("Images") || favorite2.getType().equals("Figures"))) {
                    ResourceImageDetail imageDetail = new ResourceImageDetail();
                    Bundle mResImageBundle = new Bundle();
                    mResImageBundle.putString("mediaResponse", favorite2.getUrl());
                    mResImageBundle.putString("figure_name", favorite2.getName());
                    mResImageBundle.putString("type", favorite2.getType());
                    imageDetail.setArguments(mResImageBundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, imageDetail, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();

                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals("Clinical Calculators")) {
                    CalculatorWebViewFragment calculator_fragment = new CalculatorWebViewFragment();
                    Bundle mcalculatorUrl = new Bundle();
                    mcalculatorUrl.putString("calculatorUrl", favorite2.getUrl());
                    mcalculatorUrl.putString("TopicName", favorite2.getName());
                    calculator_fragment.setArguments(mcalculatorUrl);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, calculator_fragment).addToBackStack("homeFavoriteFragment").commit();

                } else if (favorite2 != null && favorite2.getType() != null && favorite2.getType().equals("Videos")) {
                    VideoPlayFragment video_fragment = new VideoPlayFragment();
                    Bundle mVideoURL = new Bundle();
                    mVideoURL.putString("mVideoURL", favorite2.getUrl());
                    mVideoURL.putString("path", favorite2.getUrl());
                    mVideoURL.putString("videoResponse", favorite2.getName());
                    video_fragment.setArguments(mVideoURL);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, video_fragment).addToBackStack("homeFavoriteFragment").commit();

                } else if (favorite2 != null) {

                    // Same resource-type branches as slot one, opening the same local
                    // abbreviations and conversion-table pages.
                    if (favorite2 != null && favorite2.getType() != null
                            && favorite2.getType().equals("Tables")) {
                        ResourceTableDetail tableDetail = new ResourceTableDetail();
                        Bundle bundle = new Bundle();
                        bundle.putString("mediaResponse", favorite2.getName());
                        bundle.putString("topicId", favorite2.getUrl());
                        bundle.putString("url", favorite2.getUrl());
                        tableDetail.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, tableDetail).addToBackStack("tableResFragment").commit();

                    } else if (favorite2 != null && favorite2.getType() != null
                            && favorite2.getType().equals("Abbreviations")) {
                        File root = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
                        File absolutepath = new File(root.getAbsolutePath(), "abbreviations.html");
                        String filePath = absolutepath.getAbsolutePath();
                        Bundle commonUrl = new Bundle();
                        commonUrl.putBoolean("isshareIconEnable", false);
                        commonUrl.putString("parent", "Abbreviations");
                        commonUrl.putString("commonUrl", filePath);
                        CommonWebView common_fragment = new CommonWebView();
                        common_fragment.setArguments(commonUrl);

                        try {
                            getFragmentManager()
                                    .beginTransaction().
                                    addToBackStack("resourceFragment").
                                    replace(R.id.container_fragment, common_fragment, "AbbrevationsFragment")
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (favorite2 != null && favorite2.getType() != null
                            && favorite2.getType().equals("Conversion Tables")) {
                        File root = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
                        File absolutepath = new File(root.getAbsolutePath(), "ctable.html");
                        String filePath = absolutepath.getAbsolutePath();
                        Bundle mCommonUrl = new Bundle();
                        mCommonUrl.putBoolean("isshareIconEnable", true);
                        mCommonUrl.putString("parent", "Conversion Tables");
                        mCommonUrl.putString("commonUrl", filePath);
                        CommonWebView common_fragment = new CommonWebView();
                        common_fragment.setArguments(mCommonUrl);
                        try {
                            getFragmentManager()
                                    .beginTransaction()
                                    .addToBackStack("resourceFragment").
                                    replace(R.id.container_fragment, common_fragment)
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Slot three repeats the dispatch with the key "Favorite3" and HomeFavoriteFragment3 as
        // its picker.
        mFavoriteItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite3 = mStore.getObject("Favorite3", Favorite1Items.class);

                if (mFavoriteItem3.getText().toString().equals("Add Favorites")) {
                    HomeFavoriteFragment3 favMainFragment = new HomeFavoriteFragment3();
                    getActivity().getFragmentManager().beginTransaction().replace(R.id.container_fragment, favMainFragment, "HomeFavoriteFragment").addToBackStack("homeFragment").commit();

                } else if (favorite3 != null && favorite3.getType() != null && favorite3.getType().equals("Medical Topics")) {
                    TopicsFragment topicsFragment = new TopicsFragment();
                    Bundle mTopicsBundle = new Bundle();
                    mTopicsBundle.putString("topicName", favorite3.getName());
                    topicsFragment.setArguments(mTopicsBundle);

                    try {
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, topicsFragment, "TopicFragment").addToBackStack("homeFavoriteFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (favorite3 != null && favorite3.getType() != null && (favorite3.getType().equals("Images") || favorite3.getType().equals("Figures"))) {
                    ResourceImageDetail imageDetail = new ResourceImageDetail();
                    Bundle mResImageBundle = new Bundle();
                    mResImageBundle.putString("mediaResponse", favorite3.getUrl());
                    mResImageBundle.putString("figure_name", favorite3.getName());
                    mResImageBundle.putString("type", favorite3.getType());
                    imageDetail.setArguments(mResImageBundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, imageDetail, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();

                } else if (favorite3 != null && favorite3.getType() != null && favorite3.getType().equals("Clinical Calculators")) {
                    CalculatorWebViewFragment calculator_fragment = new CalculatorWebViewFragment();
                    Bundle mcalculatorUrl = new Bundle();
                    mcalculatorUrl.putString("calculatorUrl", favorite3.getUrl());
                    mcalculatorUrl.putString("TopicName", favorite3.getName());
                    calculator_fragment.setArguments(mcalculatorUrl);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, calculator_fragment).addToBackStack("homeFavoriteFragment").commit();

                } else if (favorite3 != null && favorite3.getType() != null && favorite3.getType().equals("Videos")) {
                    VideoPlayFragment video_fragment = new VideoPlayFragment();
                    Bundle mVideoURL = new Bundle();
                    mVideoURL.putString("mVideoURL", favorite3.getUrl());
                    mVideoURL.putString("path", favorite3.getUrl());
                    mVideoURL.putString("videoResponse", favorite3.getName());
                    video_fragment.setArguments(mVideoURL);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, video_fragment).addToBackStack("homeFavoriteFragment").commit();

                } else if (favorite3 != null) {

                    if (favorite3 != null && favorite3.getType() != null
                            && favorite3.getType().equals("Tables")) {
                        ResourceTableDetail tableDetail = new ResourceTableDetail();
                        Bundle bundle = new Bundle();
                        bundle.putString("mediaResponse", favorite3.getName());
                        bundle.putString("topicId", favorite3.getUrl());
                        bundle.putString("url", favorite3.getUrl());
                        tableDetail.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, tableDetail).addToBackStack("tableResFragment").commit();

                    } else if (favorite3 != null && favorite3.getType() != null
                            && favorite3.getType().equals("Abbreviations")) {
                        File root = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
                        File absolutepath = new File(root.getAbsolutePath(), "abbreviations.html");
                        String filePath = absolutepath.getAbsolutePath();
                        Bundle commonUrl = new Bundle();
                        commonUrl.putBoolean("isshareIconEnable", false);
                        commonUrl.putString("parent", "Abbreviations");
                        commonUrl.putString("commonUrl", filePath);
                        CommonWebView common_fragment = new CommonWebView();
                        common_fragment.setArguments(commonUrl);

                        try {
                            getFragmentManager()
                                    .beginTransaction().
                                    addToBackStack("resourceFragment").
                                    replace(R.id.container_fragment, common_fragment, "AbbrevationsFragment")
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (favorite3 != null && favorite3.getType() != null
                            && favorite3.getType().equals("Conversion Tables")) {
                        File root = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
                        File absolutepath = new File(root.getAbsolutePath(), "ctable.html");
                        String filePath = absolutepath.getAbsolutePath();
                        Bundle mCommonUrl = new Bundle();
                        mCommonUrl.putBoolean("isshareIconEnable", true);
                        mCommonUrl.putString("parent", "Conversion Tables");
                        mCommonUrl.putString("commonUrl", filePath);
                        CommonWebView common_fragment = new CommonWebView();
                        common_fragment.setArguments(mCommonUrl);

                        try {
                            getFragmentManager()
                                    .beginTransaction()
                                    .addToBackStack("resourceFragment").
                                    replace(R.id.container_fragment, common_fragment)
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        // A long press reveals the slot's delete icon, but only for a filled slot. bringToFront
        // moves it to the end of its parent's drawing order so it draws over the slot. Returning
        // true consumes the gesture, so lifting the finger does not also fire the slot's click
        // handler.
        mFavoriteItem1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mFavoriteItem1.getText().toString().equals("Add Favorites")) {
                    mIvFavoriteItem1.setVisibility(View.VISIBLE);
                    mIvFavoriteItem1.bringToFront();
                }
                return true;
            }
        });

        // Same long-press rule for slot two.
        mFavoriteItem2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mFavoriteItem2.getText().toString().equals("Add Favorites")) {
                    mIvFavoriteItem2.setVisibility(View.VISIBLE);
                    mIvFavoriteItem2.bringToFront();
                }
                return true;
            }
        });

        // Same long-press rule for slot three.
        mFavoriteItem3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mFavoriteItem3.getText().toString().equals("Add Favorites")) {
                    mIvFavoriteItem3.setVisibility(View.VISIBLE);
                    mIvFavoriteItem3.bringToFront();
                }
                return true;
            }
        });

        // Confirmation before deleting slot one. setCancelable(false) means Back and outside taps
        // cannot close it, so one of the two buttons always runs and hides the icon. Yes resets
        // the slot to the add label and plus icon and stores null under "Favorite1", which every
        // later read treats as an empty slot. No only hides the icon.
        mIvFavoriteItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.wouldYouLikeToDeleteFav).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                        mFavoriteItem1.setText(R.string.addFavorite);
                        mIvFavoriteItem1.setVisibility(View.GONE);
                        mStore.putObject("Favorite1", null);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mIvFavoriteItem1.setVisibility(View.GONE);
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        });


        // Same confirmation for slot two, clearing "Favorite2" on yes.
        mIvFavoriteItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.wouldYouLikeToDeleteFav).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                        mFavoriteItem2.setText(R.string.addFavorite);
                        mIvFavoriteItem2.setVisibility(View.GONE);
                        mStore.putObject("Favorite2", null);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mIvFavoriteItem2.setVisibility(View.GONE);
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        });


        // Same confirmation for slot three, clearing "Favorite3" on yes.
        mIvFavoriteItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.wouldYouLikeToDeleteFav).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mFavoriteItem3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                        mFavoriteItem3.setText(R.string.addFavorite);
                        mIvFavoriteItem3.setVisibility(View.GONE);
                        mStore.putObject("Favorite3", null);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIvFavoriteItem3.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                }).show();

            }
        });
    }

    /**
     * Marks each entry in mTvMenus whose view id equals id as selected and focused, and clears
     * selection and focus on all the others, the three favorite slots included. An id that no
     * entry has leaves every entry unselected.
     */
    private void setSelectionMenu(int id) {
        for (TextView menu : mTvMenus) {
            if (menu.getId() == id) {
                menu.setSelected(true);
                menu.requestFocus();
            } else {
                menu.setSelected(false);
                menu.clearFocus();
            }
        }
    }

    /**
     * Finds every view this fragment uses and fetches the application and store. It registers the
     * fragment itself as click listener for the main menu entries, notice links, error-panel
     * buttons and search box. The favorite slots get their own handlers in initListeners instead.
     * Everything sits in one try, so an exception stops the remaining lookups and leaves the later
     * fields null.
     */
    private void initViews() {
        try {
            mErrorPage = mRootView.findViewById(R.id.mErrorPage);
            // The cast succeeds only when the activity's application object is a
            // ProfessionalApplication.
            application = (ProfessionalApplication) getActivity().getApplication();

            mSearch = mRootView.findViewById(R.id.mSearch);
            mIvFavoriteItem1 = mRootView.findViewById(R.id.mIvFavoriteItem1);
            mIvFavoriteItem2 = mRootView.findViewById(R.id.mIvFavoriteItem2);
            mIvFavoriteItem3 = mRootView.findViewById(R.id.mIvFavoriteItem3);
            // The retry and cancel buttons are kept only as locals, because onClick identifies
            // them by view id.
            Button retry_btn = mRootView.findViewById(R.id.button1);
            Button cancel_btn = mRootView.findViewById(R.id.button2);
            content_text = mRootView.findViewById(R.id.content_text);
            content_syncnow_txt = mRootView.findViewById(R.id.content_syncnow_txt);
            content_text_new = mRootView.findViewById(R.id.content_text_new);
            content_syncnow_txt_new = mRootView.findViewById(R.id.content_syncnow_txt_new);
            app_text = mRootView.findViewById(R.id.app_text);
            app_update_txt = mRootView.findViewById(R.id.app_update_txt);
            // The toolbar belongs to the activity's layout, so it is found through getActivity()
            // rather than mRootView.
            toolbar = getActivity().findViewById(R.id.toolbar);
            // The store is obtained with the application context rather than the activity.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

            mTvMenus = new ArrayList<>();
            TextView mTvCmTopics = mRootView.findViewById(R.id.mTvCmTopics);
            mTvMenus.add(mTvCmTopics);
            TextView mTvCmVideos = mRootView.findViewById(R.id.mTvCmVideos);
            mTvMenus.add(mTvCmVideos);
            TextView mTvCmNeonatal = mRootView.findViewById(R.id.mTvCmNeonatal);
            mTvMenus.add(mTvCmNeonatal);
            TextView mTvCmCalculator = mRootView.findViewById(R.id.mTvCmCalculator);
            mTvMenus.add(mTvCmCalculator);
            TextView mTvCmResource = mRootView.findViewById(R.id.mTvCmResource);
            mTvMenus.add(mTvCmResource);
            TextView mTvCmFavorite = mRootView.findViewById(R.id.mTvCmFavorite);
            mTvMenus.add(mTvCmFavorite);
            TextView mTvCmAbout = mRootView.findViewById(R.id.mTvCmAbout);
            mTvMenus.add(mTvCmAbout);
            mFavoriteItem1 = mRootView.findViewById(R.id.mFavoriteItem1);
            // The favorite slots join mTvMenus, so each main-menu navigation also clears their
            // selected and focused state.
            mTvMenus.add(mFavoriteItem1);
            mFavoriteItem2 = mRootView.findViewById(R.id.mFavoriteItem2);
            mTvMenus.add(mFavoriteItem2);
            mFavoriteItem3 = mRootView.findViewById(R.id.mFavoriteItem3);
            mTvMenus.add(mFavoriteItem3);


            // All of these are handled by the single onClick switch below, keyed on view id.
            mTvCmTopics.setOnClickListener(this);
            mTvCmVideos.setOnClickListener(this);
            mTvCmNeonatal.setOnClickListener(this);
            mTvCmCalculator.setOnClickListener(this);
            mTvCmResource.setOnClickListener(this);
            mTvCmAbout.setOnClickListener(this);
            mTvCmFavorite.setOnClickListener(this);
            app_update_txt.setOnClickListener(this);
            content_syncnow_txt.setOnClickListener(this);
            content_syncnow_txt_new.setOnClickListener(this);
            retry_btn.setOnClickListener(this);
            cancel_btn.setOnClickListener(this);
            mSearch.setOnClickListener(this);
            // Focus starts on the About entry, and the first setSelectionMenu call moves or clears
            // it.
            mTvCmAbout.requestFocus();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This Activity overload of the framework Fragment runs before onCreateView, so toolbarTitle
     * is set by the time onResume and the click handlers use it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                toolbarTitle = activity.findViewById(R.id.toolbartext);
                toolbarTitle.setClickable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Picks which notice texts to show, in priority order. A stored "NeedContentUpdate" flag comes
     * first, whatever the network state. Online, it shows content plus app update, content only,
     * app only, or the online status text. Offline, it shows the offline text. An app update
     * counts only when a version was scraped and it differs from the installed versionName. Any
     * exception, such as getActivity() returning null after detachment, is printed and leaves the
     * views unchanged.
     */
    private void contentCheck() {
        try {
            // versionName of the installed package is the value compared against the scraped
            // version.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a null version into the text "null", which the checks below
            // reject. Example: scraping fails, so playStoreAppVersion is null and
            // newVersionAvailable is "null". With contentUpdateStr "true", the content-only branch
            // runs and the app notice stays hidden.
            String newVersionAvailable = String.valueOf(playStoreAppVersion);
            String currentVersionAvailable = String.valueOf(pInfo.versionName);
            // The stored flag uses the separate _new views, and its link opens createAlertDialog
            // instead of the sync screen.
            if (mStore != null && mStore.getBoolean("NeedContentUpdate")) {
                content_text_new.setVisibility(View.VISIBLE);
                content_syncnow_txt_new.setVisibility(View.VISIBLE);
                content_text_new.setText(getString(R.string.new_content_available_new));

                SpannableString underlinedLink = new SpannableString(getString(R.string.update));
                // The span runs from index 0 to the text's length, underlining the whole label.
                underlinedLink.setSpan(new UnderlineSpan(), 0, underlinedLink.length(), 0);
                content_syncnow_txt_new.setText(underlinedLink);
            } else if (application.isNetworkAvailable()) {
                // Both notices: the server reported newer content and a different app version was
                // scraped.
                if (contentUpdateStr.equalsIgnoreCase("true") && !newVersionAvailable.equalsIgnoreCase(currentVersionAvailable) && !newVersionAvailable.equalsIgnoreCase("null")) {
                    content_text.setVisibility(View.VISIBLE);
                    content_syncnow_txt.setVisibility(View.VISIBLE);
                    app_text.setVisibility(View.VISIBLE);
                    app_update_txt.setVisibility(View.VISIBLE);
                    content_text.setText(getString(R.string.new_content_available));
                    SpannableString underlinedLink = new SpannableString(getString(R.string.syncnow));
                    underlinedLink.setSpan(new UnderlineSpan(), 0, underlinedLink.length(), 0);
                    content_syncnow_txt.setText(underlinedLink);

                    app_text.setText(getString(R.string.app_update_available));
                    underlinedLink = new SpannableString(getString(R.string.update));
                    underlinedLink.setSpan(new UnderlineSpan(), 0, underlinedLink.length(), 0);
                    app_update_txt.setText(underlinedLink);
                } else if (contentUpdateStr.equalsIgnoreCase("true")) {
                    content_text.setVisibility(View.VISIBLE);
                    content_syncnow_txt.setVisibility(View.VISIBLE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setText(getString(R.string.new_content_available));
                    SpannableString underlinedLink = new SpannableString(getString(R.string.syncnow));
                    underlinedLink.setSpan(new UnderlineSpan(), 0, underlinedLink.length(), 0);
                    content_syncnow_txt.setText(underlinedLink);
                } else if (!newVersionAvailable.equals(currentVersionAvailable) && !newVersionAvailable.equalsIgnoreCase("null")) {
                    content_text.setVisibility(View.GONE);
                    content_syncnow_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.VISIBLE);
                    app_update_txt.setVisibility(View.VISIBLE);
                    app_text.setText(getString(R.string.app_update_available));
                    SpannableString underlinedLink = new SpannableString(getString(R.string.update));
                    underlinedLink.setSpan(new UnderlineSpan(), 0, underlinedLink.length(), 0);
                    app_update_txt.setText(underlinedLink);
                } else {
                    // Online with nothing new: only the status line is visible.
                    content_text.setVisibility(View.VISIBLE);
                    content_syncnow_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setText(getString(R.string.online_app_status));
                }
            } else {
                content_text.setVisibility(View.VISIBLE);
                content_syncnow_txt.setVisibility(View.GONE);
                app_text.setVisibility(View.GONE);
                app_update_txt.setVisibility(View.GONE);
                content_text.setText(getString(R.string.offline_check_app_status));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online, it requests the topic sync date with the configured version and locale and the fixed
     * "MFM" argument. Offline, it shows the offline text at once and skips both the request and
     * the version scrape. On Android, Retrofit delivers enqueue callbacks on the main thread, so
     * the callbacks can write contentUpdateStr and start the AsyncTask, which must be executed
     * from that thread.
     */
    private void checkUpdateStatus() {
        if (application.isNetworkAvailable()) {
            new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL).
                    getTopicSyncResponse("merck-manuals/v1/topicsyncdate", Configuration.VERSION,
                            Configuration.LOCALE, "MFM").enqueue(new Callback<TopicSync>() {
                @Override
                public void onResponse(Call<TopicSync> call, Response<TopicSync> response) {
                    // body() is null for a non-2xx reply. The NullPointerException on the next
                    // line lands in the catch, which still starts the version scrape.
                    TopicSync topicSync = response.body();
                    try {
                        String date = topicSync.getTopicSyncDate();
                        // The server date is cut at the first "T" and reformatted as eight digits
                        // yyyyMMdd, so a later day always gives a larger int, and the largest such
                        // value (99991231) still fits in an int. A date without "T" makes indexOf
                        // return -1, substring throws, and the catch below goes on as after a
                        // failed request.
                        String str_date = date.substring(0, date.indexOf("T"));
                        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date inputDate = inputFormat.parse(str_date);
                        DateFormat outputFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        String outputDateStr = outputFormat.format(inputDate);
                        LastUpdatedDate = mStore.getString("LastUpdatedDate");
                        int latestdate = Integer.valueOf(outputDateStr);
                        // The stored "LastUpdatedDate" must hold the same yyyyMMdd digits.
                        // Anything Integer.valueOf cannot parse, such as the empty date of an
                        // install started by the first-run timer, throws, so contentUpdateStr
                        // keeps its previous value.
                        int lastUpdatedDate = Integer.valueOf(LastUpdatedDate);
                        // A strictly larger server number marks new content, and an equal one
                        // counts as up to date. Example: a server day one later than the stored
                        // day yields a larger yyyyMMdd integer, so contentUpdateStr becomes
                        // "true".
                        if (latestdate > lastUpdatedDate) {
                            contentUpdateStr = "true";
                        } else {
                            contentUpdateStr = "false";
                        }
                        // Success, a parse failure and a request failure each start the version
                        // scrape, so contentCheck runs after every online check that gets a
                        // callback.
                        new getAppVersionAsync(getActivity()).execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                        new getAppVersionAsync(getActivity()).execute();
                    }
                }

                @Override
                public void onFailure(Call<TopicSync> call, Throwable t) {
                    // On network or conversion failure contentUpdateStr keeps its previous value,
                    // and the scrape still runs.
                    new getAppVersionAsync(getActivity()).execute();
                }
            });
        } else {
            // Sets the same views as contentCheck's offline case, without waiting for any request
            // or task.
            content_text.setVisibility(View.VISIBLE);
            content_syncnow_txt.setVisibility(View.GONE);
            app_text.setVisibility(View.GONE);
            app_update_txt.setVisibility(View.GONE);
            content_text.setText(getString(R.string.offline_check_app_status));
        }
    }

    /**
     * One handler for every view registered in initViews, dispatched by view id. Each navigation
     * entry first nulls the static bundles on the favorites fragment classes, which persist across
     * instances until reset. It then hides the keyboard and replaces home in the container with a
     * back-stack entry named "homeFragment", so Back returns here and rebuilds home's view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_update_txt:
                try {
                    // ACTION_VIEW opens the store listing. The catch covers a device with no
                    // activity able to handle it, which throws ActivityNotFoundException, and
                    // shows a toast instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mivonia.professional")));
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
            case R.id.content_syncnow_txt:
                // Clears the toolbar items, then adds the sync screen on top of home instead of
                // replacing it, so home's view survives beneath it.
                toolbar.getMenu().clear();
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new SyncNowFragment(), "SyncNow").addToBackStack("homeFragment").commit();
                break;
            case R.id.content_syncnow_txt_new:
                // The link for the stored-flag notice asks first through createAlertDialog rather
                // than opening a screen directly.
                createAlertDialog();
                break;
            case R.id.button1:
                // Retry restores the search box, hides the error panel and opens the device's
                // Wi-Fi settings through the application helper.
                mSearch.setVisibility(View.VISIBLE);
                mErrorPage.setVisibility(View.GONE);
                ProfessionalApplication.openWifiSettings(getActivity());
                break;
            case R.id.button2:
                // Cancel only restores the search box and hides the error panel.
                mSearch.setVisibility(View.VISIBLE);
                mErrorPage.setVisibility(View.GONE);
                break;
            case R.id.mSearch:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.mTvCmTopics:
                FavoritesFragment.favoritesNextBundle = null;
                FavCalculatorsFragment.favCalcBundle = null;
                FavMedicaltopicsFragment.favMedBundle = null;
                FavVideosFragment.favVideoBundle = null;
                FavResourcesFragment.favResBundle = null;
                ProfessionalApplication.hideInputWindow(mSearch.getWindowToken());
                // The tapped entry is highlighted and then every entry is cleared. No menu view
                // has View.NO_ID, so setSelectionMenu(View.NO_ID) deselects all of them.
                setSelectionMenu(v.getId());
                ChaptersFragment chaptersFragment = new ChaptersFragment();
                // Topics go through the activity's fragment manager and are tagged
                // "ChaptersFragment" so they can be found by tag.
                getActivity().getFragmentManager().beginTransaction().replace(R.id.container_fragment, chaptersFragment, "ChaptersFragment").addToBackStack("homeFragment").commit();
                setSelectionMenu(View.NO_ID);
                break;
            case R.id.mTvCmVideos:
                FavoritesFragment.favoritesNextBundle = null;
                FavCalculatorsFragment.favCalcBundle = null;
                FavMedicaltopicsFragment.favMedBundle = null;
                FavVideosFragment.favVideoBundle = null;
                FavResourcesFragment.favResBundle = null;
                ProfessionalApplication.hideInputWindow(mSearch.getWindowToken());
                setSelectionMenu(v.getId());
                VideoFragmentNew video_fragment = new VideoFragmentNew();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, video_fragment, "VideoFragment").addToBackStack("homeFragment").commit();
                setSelectionMenu(View.NO_ID);
                break;
            case R.id.mTvCmCalculator:
                FavoritesFragment.favoritesNextBundle = null;
                FavCalculatorsFragment.favCalcBundle = null;
                FavMedicaltopicsFragment.favMedBundle = null;
                FavVideosFragment.favVideoBundle = null;
                FavResourcesFragment.favResBundle = null;
                ProfessionalApplication.hideInputWindow(mSearch.getWindowToken());
                setSelectionMenu(v.getId());
                Bundle bundle1 = new Bundle();
                // Opens the calculator screen directly on "GestationDate", passed as both its url
                // key and its topic name. This fragment sets the toolbar title itself.
                bundle1.putString("calculatorUrl", "GestationDate");
                bundle1.putString("TopicName", "GestationDate");
                CalculatorWebViewFragment calculator_fragment = new CalculatorWebViewFragment();
                calculator_fragment.setArguments(bundle1);
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, calculator_fragment).addToBackStack("homeFragment").commit();
                toolbarTitle.setText(R.string.geste_age_calculators);
                setSelectionMenu(View.NO_ID);
                break;
            case R.id.mTvCmNeonatal:
                FavoritesFragment.favoritesNextBundle = null;
                FavCalculatorsFragment.favCalcBundle = null;
                FavMedicaltopicsFragment.favMedBundle = null;
                FavVideosFragment.favVideoBundle = null;
                FavResourcesFragment.favResBundle = null;
                Bundle bundle = new Bundle();
                // A String is Serializable, so putSerializable accepts the video name from
                // resources. "mVideoURL" carries the "searchType" value instead of a url, and
                // "path" carries the video id resource.
                bundle.putSerializable("videoResponse", getString(R.string.video_name));
                bundle.putString("mVideoURL", "searchType");
                bundle.putString("path", getString(R.string.video_id));
                ProfessionalApplication.hideInputWindow(mSearch.getWindowToken());
                setSelectionMenu(v.getId());
                VideoPlayFragment video = new VideoPlayFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, video).addToBackStack("homeFragment").commit();
                video.setArguments(bundle);
                toolbarTitle.setText(R.string.neonatal_topics);
                setSelectionMenu(View.NO_ID);
                break;
            case R.id.mTvCmResource:
                FavoritesFragment.favoritesNextBundle = null;
                FavCalculatorsFragment.favCalcBundle = null;
                FavMedicaltopicsFragment.favMedBundle = null;
                FavVideosFragment.favVideoBundle = null;
                FavResourcesFragment.favResBundle = null;
                ProfessionalApplication.hideInputWindow(mSearch.getWindowToken());
                setSelectionMenu(v.getId());
                ResourceFragment resourceFragment = new ResourceFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, resourceFragment, "ResourceFragment").addToBackStack("homeFragment").commit();
                toolbarTitle.setText(R.string.resources);
                setSelectionMenu(View.NO_ID);
                break;
            case R.id.mTvCmAbout:
                FavoritesFragment.favoritesNextBundle = null;
                FavCalculatorsFragment.favCalcBundle = null;
                FavMedicaltopicsFragment.favMedBundle = null;
                FavVideosFragment.favVideoBundle = null;
                FavResourcesFragment.favResBundle = null;
                ProfessionalApplication.hideInputWindow(mSearch.getWindowToken());
                setSelectionMenu(v.getId());
                toolbar.getMenu().clear();
                Bundle    bundle2 = new Bundle();
                bundle2.putString("nextFragment", "");
                AboutHomeFragment abHomeFragment = new AboutHomeFragment();
                abHomeFragment.setArguments(bundle2);
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, abHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment").commit();
                setSelectionMenu(View.NO_ID);
                break;
            case R.id.mTvCmFavorite:
                FavoritesFragment.favoritesNextBundle = null;
                FavCalculatorsFragment.favCalcBundle = null;
                FavMedicaltopicsFragment.favMedBundle = null;
                FavVideosFragment.favVideoBundle = null;
                FavResourcesFragment.favResBundle = null;
                FavoritesFragment.favoritesNextFragment = null;
                ProfessionalApplication.hideInputWindow(mSearch.getWindowToken());
                setSelectionMenu(v.getId());
                // bundle2 was declared in the About case. All cases of a Java switch share one
                // scope, so this case reassigns it without declaring it again.
                bundle2 = new Bundle();
                bundle2.putString("nextFragment", "");
                FavoritesFragment favMainFragment = new FavoritesFragment();
                favMainFragment.setArguments(bundle2);
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, favMainFragment, "FavoriteFragment").addToBackStack("homeFragment").commit();
                // The title is set here after the commit is scheduled. Home's onResume only resets
                // it while the back stack is empty.
                toolbarTitle.setText(R.string.favourites);
                setSelectionMenu(View.NO_ID);
                break;
        }
    }

    /**
     * Asks whether to install updated content now. Update Now closes the dialog, starts
     * DownloadActivity and updates two flags in mStore. Update Later only stores "Download Later"
     * as true. setCancelable(false) blocks Back and outside taps, so one of the two buttons always
     * decides.
     */
    private void createAlertDialog() {
        new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle("       Updated content is available").setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), DownloadActivity.class);
                startActivity(intent);
                mStore.setBoolean("UnzipUpdatedContent", true);
                mStore.setBoolean("Nofeatureguide", false);

            }
        }).setNegativeButton("Update Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mStore.setBoolean("Download Later", true);
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Runs the version scrape on a worker thread, since Android rejects network access on the main
     * thread with NetworkOnMainThreadException. It then returns to the main thread for
     * contentCheck. The scraped value reaches contentCheck through the playStoreAppVersion field.
     * As an inner class it keeps a reference to this fragment, which the lint suppression
     * acknowledges.
     */
    @SuppressLint("StaticFieldLeak")
    private class getAppVersionAsync extends AsyncTask<String, Void, String> {
        getAppVersionAsync(Context context) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {
            try {
                // A scrape that finds nothing stores null. An exception thrown out of the scrape
                // leaves the previous value in place.
                playStoreAppVersion = getPlayStoreAppVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return playStoreAppVersion;
        }

        /**
         * Runs on the main thread after doInBackground finishes, which is why the views are
         * updated here and not in the background step.
         */
        @Override
        protected void onPostExecute(String s) {
            contentCheck();
        }

    }
    /**
     * Downloads the page at Configuration.appstoreURL and extracts a version string in two regex
     * passes. It returns null when the connection cannot be opened, or when either pattern finds
     * no match. A malformed URL or an unobtainable stream leaves the buffer empty, so the first
     * pattern fails and null comes back rather than an exception.
     */
    private String getPlayStoreAppVersion() {
        URL aURL = null;
        URLConnection con = null;
        try {
            aURL = new URL(Configuration.appstoreURL);
            try {
                con = aURL.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // openConnection failed, so there is nothing to read.
            if (con == null) {
                return null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (con != null) {
            // Request properties must be set before getInputStream opens the connection, otherwise
            // URLConnection throws IllegalStateException. Here the header is set first.
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
        }

        BufferedReader br = null;

        if (con != null) {
            try {
                // InputStreamReader without a charset decodes with the platform default, which is
                // UTF-8 on Android.
                br = new BufferedReader(new InputStreamReader(con.getInputStream()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String line;
        StringBuilder sb = new StringBuilder();
        if (br != null) {
            try {
                // Lines are joined with no separator, so the line breaks disappear. The patterns'
                // "." does not match a newline, and joining lets a match span what were separate
                // lines.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // First pass: after a div whose text is Current Version, with \s allowing any single
        // whitespace between the words, it walks through a span, a div and a final span.
        // getAppVersion returns the first group, the text after the opening span tag up to the
        // next ">". The lazy .*? groups keep each capture as short as possible.
        String regularExpressionForFirstParseNow = "<div[^>]*?>Current\\sVersion</div><span[^>]*?>(.*?)><div[^>]*?>(.*?)><span[^>]*?>(.*?)</span>";
        String s = getAppVersion(regularExpressionForFirstParseNow, sb.toString());
        // No first match means no version, and the second pass is skipped.
        if (s == null) {
            return null;
        }

        // Second pass runs only on the text captured by the first. It returns the characters that
        // follow the fixed marker up to the next "<", provided "</s" comes right after them.
        String regularExpressionForFinalParseNow = "htlgb\">([^<]*)</s";
        return getAppVersion(regularExpressionForFinalParseNow, s);
    }

    /**
     * Compiles the pattern, uses find() to locate its first match anywhere in s, and returns
     * capturing group 1 of that match. No match, or a syntax error in the pattern, gives null. Any
     * pattern passed here needs at least one capturing group, because group(1) on a pattern
     * without groups throws IndexOutOfBoundsException, which this catch does not cover.
     */
    private String getAppVersion(String regularExpression, String s) {
        try {
            Pattern pattern = Pattern.compile(regularExpression);
            if (pattern == null) {
                return null;
            }

            Matcher matcher = pattern.matcher(s);

            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }



}
