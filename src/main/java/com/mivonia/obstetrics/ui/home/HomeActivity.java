/*
 * Runs the app's main screen: one fragment container that every section, search result and
 * favorites view is swapped into, a start-side navigation drawer, and a toolbar whose title and
 * menu are kept in step with whichever fragment is showing. onCreate picks the first fragment from
 * the launch intent's extras, then wires the drawer header, back stack listener and toolbar menu.
 * Back presses and drawer choices are routed by back stack entry names ("homeFragment",
 * "favorites" and others) and by the current fragment's type. Several public static fields are
 * shared with the favorites and video fragments, so clearing them here changes how those fragments
 * rebuild. The content settings dialog and getUserOperationMethod switch the stored image mode and
 * delete the on-device images folder.
 */
package com.mivonia.obstetrics.ui.home;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.services.ConnectionDetector;
import com.mivonia.obstetrics.services.RetrofitRestClient;
import com.mivonia.obstetrics.ui.DownloadActivity;
import com.mivonia.obstetrics.ui.SyncNowFragment;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.about.FAQFragment;
import com.mivonia.obstetrics.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.obstetrics.ui.favorites.FavCalculatorsFragment;
import com.mivonia.obstetrics.ui.favorites.FavMedicaltopicsFragment;
import com.mivonia.obstetrics.ui.favorites.FavResourcesFragment;
import com.mivonia.obstetrics.ui.favorites.FavVideosFragment;
import com.mivonia.obstetrics.ui.favorites.FavoritesFragment;
import com.mivonia.obstetrics.ui.medicaltopics.ChaptersFragment;
import com.mivonia.obstetrics.ui.medicaltopics.TopicsFragment;
import com.mivonia.obstetrics.ui.resources.CommonWebView;
import com.mivonia.obstetrics.ui.resources.ResourceFragment;
import com.mivonia.obstetrics.ui.resources.ResourceImageDetail;
import com.mivonia.obstetrics.ui.resources.ResourceTableDetail;
import com.mivonia.obstetrics.ui.search.SearchActivity;
import com.mivonia.obstetrics.ui.video.VideoFragmentNew;
import com.mivonia.obstetrics.ui.video.VideoPlayFragment;
import com.mivonia.obstetrics.utils.FileUtils;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts a single container, R.id.container_fragment, driven through the framework FragmentManager.
 * The end-side drawer is locked closed in most states and unlocked only when a TopicsFragment
 * becomes current, in the back stack listener and in onResume.
 */
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
{
    private DrawerLayout homeDrawer;
    private Toolbar homeToolbar;
    /**
     * Holds the tag of the most recently attached fragment, written in onAttachFragment, and is
     * null for fragments added without a tag. It is passed as the "nextFragment" argument whenever
     * FavoritesFragment or AboutHomeFragment is rebuilt. Because it is static, it outlives this
     * activity instance.
     */
    public static String mhomeNextFragment = "";
    /**
     * Persistent key/value store obtained as a singleton from the application context. It holds
     * keys such as "Home", "ImageDefault", "ContentSettings" and the favorites name lists read in
     * onBackPressed.
     */
    private StorageUtil mhomeStore;
    /**
     * Toolbar title view. It is made clickable and given the breadcrumb arrow only while a
     * TopicsFragment is current, and reset to plain in most other paths.
     */
    private TextView mhomeTextView;
    /**
     * Kept so getUserOperationMethod can call isNetworkAvailable.
     */
    private ProfessionalApplication application;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            Fragment fCurrentFragment = getFragmentManager().findFragmentById(R.id.container_fragment);
            if (fCurrentFragment != null && fCurrentFragment instanceof ResourceTableDetail) {
                ((ResourceTableDetail) fCurrentFragment).reloadWebview();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before any findViewById call below, or each lookup would return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homeToolbar     = findViewById(R.id.toolbar);
        // The toolbar must become the support action bar before getSupportActionBar is used on the
        // next lines.
        setSupportActionBar(homeToolbar);
        // getSupportActionBar is declared nullable, so the call is wrapped and a failure only
        // hides nothing rather than crashing.
        try{
         getSupportActionBar().setDisplayShowTitleEnabled(false);
        }catch (Exception e){
            e.printStackTrace();
        }
        application = (ProfessionalApplication) getApplication();
        mhomeTextView = findViewById(R.id.toolbartext);
        mhomeTextView.setClickable(false);
        mhomeStore = StorageUtil.getInstance(getApplicationContext());

        homeDrawer = findViewById(R.id.drawer_layout);
        // The toggle ties the hamburger icon on homeToolbar to the drawer; syncState then sets the
        // icon to match whether the drawer is currently open.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,homeDrawer,homeToolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        homeDrawer.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // Launch from a notification is marked by extra "From" equal to "notifyFrag", compared
        // case-insensitively. Such an intent carries extras, so the block below does not fall back
        // to HomeFragment, and SyncNowFragment stays unless a "SearchActivity" extra is also
        // present.
        String launchSource = getIntent().getStringExtra("From");
        if (launchSource != null && launchSource.equalsIgnoreCase("notifyFrag")) {
            getFragmentManager().beginTransaction().replace(R.id.container_fragment,new SyncNowFragment()).commit();
            mhomeStore.setBoolean("notificationSyncNow",false);
            mhomeStore.setBoolean("homeFragment",true);
        }
        NavigationView navigationView = findViewById(R.id.nav_view3);
        navigationView.setNavigationItemSelectedListener(HomeActivity.this);
        navigationView.setEnabled(true);
        // Inflating with the NavigationView as root attaches the header to it and returns the
        // root, so mainView is the NavigationView itself and the header lookup searches inside it.
        LayoutInflater inflater              = LayoutInflater.from(getApplicationContext());
        View mainView    =   inflater.inflate(R.layout.nav_header_main, navigationView);
        RelativeLayout headerLayout = mainView.findViewById(R.id.headerRL);

        // Tapping the header returns to home. popAll clears the back stack, the favorites statics
        // are nulled so those screens start fresh next time, and HomeFragment replaces the
        // container without a back stack entry.
        headerLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // popAll skips popping once if homeAbout_stop is set, only resetting the flag, so
                // in that case the stack is left as it is.
                popAll();
                FavMedicaltopicsFragment.favMedBundle = null;
                FavVideosFragment.favVideoBundle = null;
                FavResourcesFragment.favResBundle = null;
                FavoritesFragment.favoritesNextBundle = null;
                FavoritesFragment.favoritesNextFragment = null;
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, new HomeFragment(), "HomeFragment").commit();
                if (homeDrawer.isDrawerOpen(Gravity.START)) {
                    homeDrawer.closeDrawer(Gravity.START);
                }

            }
        });

        // The end drawer starts locked; the back stack listener and onResume unlock it for
        // TopicsFragment.
        homeDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        try {
            onNewIntent(getIntent());
            // Results opened from SearchActivity arrive with a "SearchActivity" extra naming the
            // type, matched case-insensitively. All extras are handed on as the fragment's
            // arguments. For example, {"SearchActivity": "Tables", ...} gives a
            // ResourceTableDetail built from those extras, committed with no tag and no back stack
            // entry. An unknown type, or extras without that key, leaves the container as it is.
            // Only an intent with no extras at all gets HomeFragment.
            if(getIntent() != null && getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();
                if (extras.containsKey("SearchActivity")) {
                    String searchtype = extras.getString("SearchActivity");
                    if (searchtype != null && searchtype.equalsIgnoreCase("topics")) {
                        TopicsFragment topicsFragment = new TopicsFragment();
                        topicsFragment.setArguments(extras);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, topicsFragment, "ChapterFragment").commit();
                    } else if (searchtype != null && searchtype.equalsIgnoreCase("videos")) {
                        VideoPlayFragment videoFragment = new VideoPlayFragment();
                        videoFragment.setArguments(extras);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, videoFragment).commit();
                    } else if (searchtype != null && searchtype.equalsIgnoreCase("calculators")) {
                        CalculatorWebViewFragment calcFragment = new CalculatorWebViewFragment();
                        calcFragment.setArguments(extras);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, calcFragment, "CalculatorWebViewFragment").commit();
                    } else if (searchtype != null && searchtype.equalsIgnoreCase("tables")) {
                        ResourceTableDetail tableFragment = new ResourceTableDetail();
                        tableFragment.setArguments(extras);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, tableFragment).commit();
                    } else if (searchtype != null && searchtype.equalsIgnoreCase("figures/images")) {
                        ResourceImageDetail imageFragment = new ResourceImageDetail();
                        imageFragment.setArguments(extras);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, imageFragment).commit();
                    } else if (searchtype != null && searchtype.equalsIgnoreCase("faq")) {
                        FAQFragment faqFragment = new FAQFragment();
                        faqFragment.setArguments(extras);
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, faqFragment).commit();
                    }
                }
            }else{
                // savedInstanceState is not consulted, so each creation commits a new fragment
                // over whatever the framework restored.
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, new HomeFragment()).commit();
            }
        }catch (Exception e){ e.printStackTrace();}
        // After every back stack change, the toolbar is set from the type of the fragment now in
        // the container. TopicsFragment gets a clickable title with an arrow, the search menu, a
        // rebuilt breadcrumb and an unlocked end drawer. HomeFragment only has its menu cleared.
        // Anything else loses the arrow and locks the end drawer, keeping whatever menu
        // onAttachFragment or onBackPressed left.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                try {
                    Fragment fCurrentFragment = getFragmentManager().findFragmentById(R.id.container_fragment);
                    if (fCurrentFragment != null && fCurrentFragment instanceof TopicsFragment) {
                        mhomeTextView.setClickable(true);
                        mhomeTextView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.breadcrumb_arrow, 0);
                        homeToolbar.getMenu().clear();
                        homeToolbar.inflateMenu(R.menu.menu_search);
                        ((TopicsFragment) fCurrentFragment).createBreadCrumb();
                        homeDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                    } else if (fCurrentFragment != null && fCurrentFragment instanceof HomeFragment) {
                        // clearing menu items
                        homeToolbar.getMenu().clear();
                    } else {
                        mhomeTextView.setClickable(false);
                        mhomeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        homeDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Only the search1 item opens SearchActivity. Returning true for every item marks all of
        // them as handled.
        homeToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.search1){
                    Intent search=new Intent(HomeActivity.this,SearchActivity.class);
                    startActivity(search);
                }
                return true;
            }
        });
    }
    /**
     * Shows a non-cancelable dialog whose Proceed action depends on the stored "ImageDefault".
     * "ImagesOnline" with a connection sets "ContentSettings", changes the mode to
     * "ImagesFigureOnly", starts DownloadActivity and finishes this activity; offline it shows a
     * toast and stores nothing. "ImagesOnDevice", "ImagesFigureOnly" or an empty value run
     * getUserOperationMethod. Any other value just closes the dialog.
     */
    private void openContentSettingsDialog(String message)
    {
        new AlertDialog.Builder(HomeActivity.this)
                .setCancelable(false)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (mhomeStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")) {
                            ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
                            Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
                            if (isInternetPresent) {
                                // The flag and the new mode are stored before DownloadActivity
                                // starts, so that activity can read them. finish() removes this
                                // screen from the task, so back from the download screen does not
                                // return here.
                                mhomeStore.setBoolean("ContentSettings", true);
                                mhomeStore.setString("ImageDefault", "ImagesFigureOnly");
                                Intent downloadIntent = new Intent(getApplicationContext(), DownloadActivity.class);
                                startActivity(downloadIntent);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.turnOnInternet), Toast.LENGTH_SHORT).show();
                            }
                        } else if (mhomeStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mhomeStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                            getUserOperationMethod();
                        }else if(mhomeStore != null && mhomeStore.getString("ImageDefault").equalsIgnoreCase("")){
                            getUserOperationMethod();
                        }
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * Works in two phases. First, the name of the top back stack entry chooses the toolbar title
     * and menu. Then an open drawer is closed (start side before end side), or, if none is open,
     * navigation is chosen by that name and by the current fragment's type. For example, with the
     * top entry "chapterFragment", no drawer open and a ChaptersFragment showing, the search menu
     * is inflated and then one entry is popped by the generic branch.
     */
    @Override
    public void onBackPressed()
    {
        int backStackEntryCount =   getFragmentManager().getBackStackEntryCount();
        // An empty back stack leaves the name as "", which matches no named branch and lands in
        // the final else of phase one.
        String backStackName        =   "";
        if(backStackEntryCount >= 1)
        {
            backStackName           =   getFragmentManager().getBackStackEntryAt(backStackEntryCount-1).getName();
        }
        // "homeFragment2" resets fully: the title and menu are cleared, the stack is emptied and a
        // new HomeFragment replaces the container. Phase two still runs afterwards.
        if(backStackName.equals("homeFragment2"))
        {
            mhomeTextView.setText("");
            homeToolbar.getMenu().clear();
            popAll();
            getFragmentManager().beginTransaction().replace(R.id.container_fragment,new HomeFragment()).commit();
        }
        else if( backStackName.equals("homeFragment"))
        {
            mhomeTextView.setText("");
            homeToolbar.getMenu().clear();
        }
        else if( backStackName.equals("sectionFragment")){
            homeToolbar.getMenu().clear();
            homeToolbar.inflateMenu(R.menu.menu_search);
        }
        else if( backStackName.equals("chapterFragment")){
            homeToolbar.getMenu().clear();
            homeToolbar.inflateMenu(R.menu.menu_search);
        }
        else if( backStackName.equals("topicFragment")){
            homeToolbar.getMenu().clear();
            homeToolbar.inflateMenu(R.menu.menu_search);
        }
        else if( backStackName.equals("favorites")){
            homeToolbar.getMenu().clear();
            homeToolbar.inflateMenu(R.menu.menu_search);
        }
        else if( backStackName.equals("favoriteMedicalFragment")){
            homeToolbar.getMenu().clear();
            homeToolbar.inflateMenu(R.menu.menu_search);
        }
        else if( backStackName.equals("resourceFragment")){
            homeToolbar.getMenu().clear();
            homeToolbar.inflateMenu(R.menu.menu_search);
        }
        else if( backStackName.equals("calculator")){
            homeToolbar.getMenu().clear();
            homeToolbar.inflateMenu(R.menu.menu_search);
        }
        else if( backStackName.equals("favoriteCalculatorFragment")){
            homeToolbar.getMenu().clear();
            homeToolbar.inflateMenu(R.menu.menu_search);
        }
        else if( backStackName.equals("favoriteResourceFragment")){
            homeToolbar.getMenu().clear();
            homeToolbar.inflateMenu(R.menu.menu_search);
        }
        else if( backStackName.equals("favoriteNewsFragment")){
            homeToolbar.getMenu().clear();
            homeToolbar.inflateMenu(R.menu.menu_search);
        }
        else if( backStackName.equals("labValuesFragment") || backStackName.equals("newsFragment")|| backStackName.equals("resourceCaseStudiesFragment")){
            homeToolbar.getMenu().clear();
            homeToolbar.inflateMenu(R.menu.menu_search);
        }
        else if( backStackName.equals("figureResFragment") || backStackName.equals("imageResFragment")|| backStackName.equals("resourceQuizFragment")){
            homeToolbar.getMenu().clear();
            homeToolbar.inflateMenu(R.menu.menu_search);
        }
        else if( backStackName.equals("tableResFragment") || backStackName.equals("imageResFragment")|| backStackName.equals("resourceQuizFragment")){
            homeToolbar.getMenu().clear();
            homeToolbar.inflateMenu(R.menu.menu_search);
        }
        else{
            mhomeTextView.setText("");
            mhomeTextView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
            homeToolbar.getMenu().clear();
            // backStackName is never "homeFragment" here because that name is handled above. So the
            // search menu is always inflated, including for an empty stack.
            if(!backStackName.equals("homeFragment")) {
                homeToolbar.inflateMenu(R.menu.menu_search);
            }
        }
        // The toolbar changes above have already been applied even when this press only closes a
        // drawer.
        DrawerLayout drawerMain = findViewById(R.id.drawer_layout);
        if(drawerMain.isDrawerOpen(Gravity.START))
        {
            drawerMain.closeDrawer(Gravity.START);
        }
        else if(drawerMain.isDrawerOpen(Gravity.END))
        {
            drawerMain.closeDrawer(Gravity.END);
        }
        else
        {
            // When a VideoPlayFragment is showing, the static VideoFragmentNew instance's block
            // layout is hidden, if that instance exists, before the fragment's own back handling
            // below.
            Fragment fCurrentFragment 	= 	getFragmentManager().findFragmentById(R.id.container_fragment);
            boolean isVideoPlayFragment = fCurrentFragment instanceof VideoPlayFragment;
            if(isVideoPlayFragment){
                if(VideoFragmentNew.videoFragm != null)
                    VideoFragmentNew.videoFragm.videoBlockLayout.setVisibility(View.GONE);
            }
            // Back from a "favorites" entry rebuilds the favorites home. If the stored shortcut
            // list size differs from homeCount, the cached bundle is dropped so the fragment
            // reloads; for example, homeCount 3 against a list of 2 nulls it. homeAbout_stop is
            // reset first so that popAll really clears the stack.
            if(backStackName.equals("favorites"))
            {
                List<String> favList = mhomeStore.getListString("medicalTopicName_shortcuts");
                if(homeCount != favList.size()){
                    FavoritesFragment.favoritesNextBundle =null;
                }
                homeAbout_stop = false;
                popAll();
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mhomeNextFragment);
                FavoritesFragment favoritesFragment = new FavoritesFragment();
                favoritesFragment.setArguments(bundle);
                // The entry is named "homeFragment", so the next back from here takes the plain
                // "homeFragment" branch.
                getFragmentManager().beginTransaction().replace(R.id.container_fragment,favoritesFragment, "FavoriteFragment").addToBackStack("homeFragment").commit();
            }
            else if(backStackName.equals("favoriteMedicalFragment"))
            {
                // A favorites sub-list is rebuilt the same way, using its own stored list
                // ("medicalTopicName_fav" here, with resource, calculator and video lists below).
                // Two entries are popped, and a new list fragment is added on top with the entry
                // name "favorites", so a later back leads into the favorites branch above.
                List<String> favMedicalList = mhomeStore.getListString("medicalTopicName_fav");
                if(homeCount != favMedicalList.size()){
                    FavMedicaltopicsFragment.favMedBundle =null;
                }
                // popBackStack only enqueues a pop, so the two pops and the add that follows run
                // in that order once the queue is executed.
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction().add(R.id.container_fragment,new FavMedicaltopicsFragment(), "FavMedicalTopicFragment").addToBackStack("favorites").commit();
            }
            else if(backStackName.equals("favoriteResourceFragment"))
            {
                List<String> favRescList = mhomeStore.getListString("resourceTopicName_fav");
                if(homeCount != favRescList.size()){
                    FavResourcesFragment.favResBundle =null;
                }
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction().add(R.id.container_fragment,new FavResourcesFragment(), "FavResourcesFragment").addToBackStack("favorites").commit();
            }
            else if(backStackName.equals("favoriteCalculatorFragment")){
                List<String> favCalculatorList = mhomeStore.getListString("calculatorsTopicName_fav");
                if(homeCount != favCalculatorList.size()){
                    FavCalculatorsFragment.favCalcBundle =null;
                }
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction().add(R.id.container_fragment,  new FavCalculatorsFragment(), "FavCalculatorsFragment").addToBackStack("favorites").commit();

            }
            else if(backStackName.equals("favoriteVideoFragment") ){
                List<String> favVideoList = mhomeStore.getListString("videosTopicName_fav");
                if(homeCount != favVideoList.size()){
                    FavVideosFragment.favVideoBundle =null;
                }
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction().add(R.id.container_fragment,new FavVideosFragment(), "FavVideosFragment").addToBackStack("favorites").commit();
            }
            else if (backStackName.equals("VideoPlayAbout")) {
                ((AboutHomeFragment) fCurrentFragment).internalBackpress();
            }
            else if (fCurrentFragment instanceof  AboutHomeFragment) {
                ((AboutHomeFragment) fCurrentFragment).internalBackpress();
            }
            else if(backStackName.equals("AboutHome"))
            {
                // Trims the stack to a single entry before rebuilding About. With 3 entries,
                // popAll(2) pops while the count is 3 and then 2, leaving one. With 0 or 1
                // entries, nothing is popped.
                if(getFragmentManager().getBackStackEntryCount() > 1){
                    popAll(getFragmentManager().getBackStackEntryCount()-1);
                }
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mhomeNextFragment);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                // The new About screen gets mhomeNextFragment as "nextFragment" and is stacked
                // under "homeFragment".
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, aboutHomeFragment,"AboutHomeFragment").addToBackStack("homeFragment").commit();
            }
            else if(fCurrentFragment instanceof  TopicsFragment)
            {
                ((TopicsFragment)fCurrentFragment).internalBackpress();
            }
            else if(fCurrentFragment instanceof  CommonWebView)
            {
                ((CommonWebView)fCurrentFragment).internalBackpress();
            }
            else if(isVideoPlayFragment)
            {
                ((VideoPlayFragment)fCurrentFragment).internalBackpress();
            }
            else if(getFragmentManager().getBackStackEntryCount() > 0 )
            {
                // The generic step pops one entry. Unless the popped entry was "topicFragment",
                // the title loses its arrow and clickability, because only topics use the
                // breadcrumb.
                getFragmentManager().popBackStack();
                if(!backStackName.equals("topicFragment")) {
                    mhomeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mhomeTextView.setClickable(false);
                }
            }
            else
            {
                // Reached only when nothing is stacked and no fragment above handled the press, so
                // the superclass's default back handling applies.
                super.onBackPressed();
            }
        }
    }

    /**
     * Compared in onBackPressed against the sizes of the stored favorites lists. A mismatch means
     * the cached favorites bundle is stale and must be dropped.
     */
    public static int homeCount = 0;
    /**
     * A one-shot flag: when true, the next popAll() pops nothing and only resets the flag.
     */
    public static boolean homeAbout_stop = false;
    /**
     * Queues one pop per entry counted at call time. Because popBackStack is asynchronous, the
     * count is read once instead of rechecked, and a replace committed right after runs after all
     * the pops.
     */
    private void popAll()
    {
        if(homeAbout_stop) {
            homeAbout_stop = false;
        }else {
            int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
            while (backStackEntryCount >= 1) {
                getFragmentManager().popBackStack();
                backStackEntryCount--;
            }
        }
    }
    /**
     * Pops until fewer than count entries would remain, which is one more pop than a plain
     * difference would give: with 5 entries and count 3, it pops 3 times, leaving 2.
     */
    private void popAll(int count)
    {
        int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        while (backStackEntryCount >= count)
        {
            getFragmentManager().popBackStack();
            backStackEntryCount--;
        }
    }

    /**
     * Every drawer choice first clears the stack through popAll, nulls all the favorites statics
     * and locks the end drawer. It then stores a section name under "Home" and shows that section.
     * Home is shown without a back stack entry. Other sections are stacked under "homeFragment",
     * so back reverses the replace and restores what the container held after clearing.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        popAll();
        FavoritesFragment.favoritesNextBundle =null;
        FavCalculatorsFragment.favCalcBundle =null;
        FavMedicaltopicsFragment.favMedBundle =null;
        FavVideosFragment.favVideoBundle =null;
        FavResourcesFragment.favResBundle =null;
        FavoritesFragment.favoritesNextFragment = null;
        homeDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        if (id == R.id.nav_home) {
            mhomeStore.setString("Home","HomePage");
            getFragmentManager().beginTransaction().replace(R.id.container_fragment, new HomeFragment(),"HomeFragment").commit();
        }
        else if( id ==  R.id.nav_med_topics)
        {
            mhomeStore.setString("Home","MedicalTopics");
            ChaptersFragment chapFragment =new ChaptersFragment();
            getFragmentManager().beginTransaction().replace(R.id.container_fragment,chapFragment, "ChaptersFragment").addToBackStack("homeFragment").commit();
        }
        else if( id == R.id.nav_videos)
        {
            mhomeStore.setString("Home","Videos");
            VideoFragmentNew videoFragment = new VideoFragmentNew();
            getFragmentManager().beginTransaction().replace(R.id.container_fragment, videoFragment, "VideoFragment").addToBackStack("homeFragment").commit();
        }

        else if(id==R.id.nav_calculators){
            mhomeStore.setString("Home","Calculator");
            CalculatorWebViewFragment calcFragment = new CalculatorWebViewFragment();
            Bundle bundle = new Bundle();
            // The calculator entry always opens with the same fixed "calculatorUrl" and
            // "TopicName" arguments.
            bundle.putString("calculatorUrl", "GestationDate");
            bundle.putString("TopicName", "GestationDate");
            calcFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.container_fragment,calcFragment, "CalculatorsFragment").addToBackStack("homeFragment").commit();
        }
        else if( id == R.id.nav_neonatal)
        {
            mhomeStore.setString("Home","Neonatal");
            Bundle bundle=new Bundle();
            // The video name and id come from string resources, and "mVideoURL" is given the fixed
            // value "searchType".
            bundle.putSerializable("videoResponse",getString(R.string.video_name));
            bundle.putString("mVideoURL","searchType");
            bundle.putString("path",getString(R.string.video_id));
            VideoPlayFragment fragment = new VideoPlayFragment();
            getFragmentManager().beginTransaction().replace(R.id.container_fragment,fragment , "VideoPlayFragment").addToBackStack("homeFragment").commit();
            // Arguments are set after commit(). This works only because commit defers the
            // transaction, so the fragment is not yet active when the bundle is attached.
            fragment.setArguments(bundle);
        }
        else if( id == R.id.nav_resources)
        {
            mhomeStore.setString("Home","Resources");
            getFragmentManager().beginTransaction().replace(R.id.container_fragment, new ResourceFragment(), "ResourceFragment").addToBackStack("homeFragment").commit();
        }
        else if(id== R.id.nav_favorites_topic1){
            mhomeStore.setString("Home","MedicalTopics");
            Bundle bundle=new Bundle();
            bundle.putString("topicId",getString(R.string.favorite_topicId1));
            bundle.putString("topicName",getString(R.string.favorite_topicname1));
            TopicsFragment topicsFragment = new TopicsFragment();
            topicsFragment.setArguments(bundle);
            // Both pinned-topic items open a TopicsFragment built from string resources for its id
            // and name, tagged "ResourceFragment".
            getFragmentManager().beginTransaction().replace(R.id.container_fragment, topicsFragment, "ResourceFragment").addToBackStack("homeFragment").commit();
        }
        else if(id== R.id.nav_favorites_topic2){
            mhomeStore.setString("Home","MedicalTopics");
            Bundle bundle=new Bundle();
            bundle.putString("topicId",getString(R.string.favorite_topicId2));
            bundle.putString("topicName",getString(R.string.favorite_topicname2));
            TopicsFragment topicsFragment = new TopicsFragment();
            topicsFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.container_fragment, topicsFragment, "ResourceFragment").addToBackStack("homeFragment").commit();
        }
        else if( id == R.id.nav_favorites)
        {
            mhomeStore.setString("Home","Favorites");

            Bundle bundle = new Bundle();
            bundle.putString("nextFragment","");
            FavoritesFragment favFragment=new FavoritesFragment();
            favFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.container_fragment,favFragment, "FavoriteFragment").addToBackStack("homeFragment").commit();
        }
        else if( id == R.id.nav_about)
        {
            mhomeStore.setString("Home","About");
            homeToolbar.getMenu().clear();
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment",mhomeNextFragment);
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment").commit();
        }
        else if( id == R.id.nav_aboutFAQ) {
            mhomeStore.setString("Home","FAQ");
            homeToolbar.getMenu().clear();
            // FAQ and Sync Now are added over the current fragment instead of replacing it, so
            // popping their "homeFragment" entry reveals the fragment underneath.
            getFragmentManager().beginTransaction().add(R.id.container_fragment, new FAQFragment(),"FAQ").addToBackStack("homeFragment").commit();
        }
        else if(id == R.id.nav_sync){
            mhomeStore.setString("Home","SyncNow");
            homeToolbar.getMenu().clear();
            getFragmentManager().beginTransaction().add(R.id.container_fragment, new SyncNowFragment(),"SyncNow").addToBackStack("homeFragment").commit();
        }
        // The start drawer is closed for any item, and returning true shows it as the selected
        // item.
        homeDrawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Called for each fragment attached to this activity. It records the fragment's tag for later
     * "nextFragment" arguments and resets the title to plain. It then gives every fragment except
     * HomeFragment the search menu. Because attachment happens while a transaction runs, the back
     * stack listener can afterwards override this for TopicsFragment.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        try {
            mhomeNextFragment  = fragment.getTag();
            mhomeTextView.setClickable(false);
            mhomeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            homeToolbar.getMenu().clear();
            if (!(fragment instanceof HomeFragment)) {
                homeToolbar.inflateMenu(R.menu.menu_search);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-applies the toolbar state on each resume based on the current fragment. The delayed
        // runnables repeat the menu setup 150 ms later, replacing any menu set in the meantime;
        // for TopicsFragment the breadcrumb is also rebuilt then.
        try {
            mhomeTextView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
            final Fragment fCurrentFragment = getFragmentManager().findFragmentById(R.id.container_fragment);
            if (fCurrentFragment instanceof TopicsFragment) {
                    mhomeTextView.setClickable(true);
                    mhomeTextView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.breadcrumb_arrow, 0);
                    homeDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                    // The no-argument Handler binds to the calling thread's looper, here the main
                    // thread, so the toolbar is touched on the UI thread.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            homeToolbar.getMenu().clear();
                            mhomeTextView.setClickable(true);
                            mhomeTextView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.breadcrumb_arrow, 0);
                            homeToolbar.inflateMenu(R.menu.menu_search);
                            ((TopicsFragment) fCurrentFragment).createBreadCrumb();
                        }
                    },150);

            }
            else if (fCurrentFragment instanceof HomeFragment) {
                homeToolbar.getMenu().clear();
            }
            else
            {
                if (fCurrentFragment instanceof VideoPlayFragment) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homeToolbar.getMenu().clear();
                            homeToolbar.inflateMenu(R.menu.menu_search);
                        }
                    }, 150);
                }
                 else if (fCurrentFragment instanceof CalculatorWebViewFragment){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homeToolbar.getMenu().clear();
                            homeToolbar.inflateMenu(R.menu.menu_search);
                        }
                    }, 150);
                }
                else if (fCurrentFragment instanceof ResourceTableDetail)
                {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homeToolbar.getMenu().clear();
                            homeToolbar.inflateMenu(R.menu.menu_search);
                        }
                    }, 150);

                }
                else if (fCurrentFragment instanceof ResourceImageDetail){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homeToolbar.getMenu().clear();
                            homeToolbar.inflateMenu(R.menu.menu_search);
                        }
                    }, 150);
                }
                // For any fragment that is neither a topic nor home, the title is made plain and
                // the end drawer locked. The menu is redone only for the four detail types above;
                // other fragments keep their current menu.
                mhomeTextView.setClickable(false);
                mhomeTextView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
                homeDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads a text file with the platform default charset. Each line is followed by "\n", so
     * "a\r\nb" becomes "a\nb\n", a final newline is always present for non-empty files, and an
     * empty file gives "". The finally block closes the reader even when reading throws.
     */
    public static String readFile(String path) throws IOException
    {
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try
        {
            StringBuilder content = new StringBuilder();
            String line = reader.readLine();
            // Loop to read each line, one at a time.
            while (line != null)
            {
                content.append(line);
                content.append("\n");
                // Read the next line
                line = reader.readLine();
            }
            return content.toString();
        }
        finally
        {
            reader.close();
        }
    }
    /**
     * Does the same line-by-line joining for a stream. Closing the reader after the last line also
     * closes the wrapped stream, so the caller must not reuse it.
     */
    public static String convertStreamToString(InputStream is) throws Exception
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null)
        {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }
    /**
     * Deletes depth-first: children go before their directory, because File.delete fails on a
     * non-empty directory. A null argument is ignored, a null listing skips the children, and the
     * boolean results of delete are ignored, so failures pass silently.
     */
    void deleteRecursive(File fileOrDirectory)
    {
        if(fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory())
                if (fileOrDirectory.listFiles() != null) {
                    for (File child : fileOrDirectory.listFiles()) {
                        deleteRecursive(child);
                    }
                }
            fileOrDirectory.delete();
        }
    }
    /**
     * Switches the app to online images. With a network, it first sends the device's ANDROID_ID
     * and fixed option values to the server. Any HTTP response, whatever its status or body, then
     * triggers the local switch: the images directory is deleted, "ImageDefault" becomes
     * "ImagesOnline", the app detail file is regenerated and "ContentSettings" is cleared. A
     * transport failure only shows a toast and changes nothing. Offline, the local switch runs at
     * once without contacting the server.
     */
    @SuppressLint("HardwareIds")
    void getUserOperationMethod()
    {
        if(application.isNetworkAvailable()){
            String deviceID = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
            // Retrofit's enqueue runs the call in the background and, on Android, delivers the
            // callback on the main thread, which the toasts and fragment calls inside rely on.
            Call<Boolean> userOptionCall = new RetrofitRestClient().urlInfoRetrofit(com.mivonia.obstetrics.config.Configuration.BASE_URL).getUserOperationResponse("merck-manuals/v1/setuseroption",com.mivonia.obstetrics.config.Configuration.VERSION,com.mivonia.obstetrics.config.Configuration.LOCALE,"MFM",deviceID,"Min","Android");
            userOptionCall.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    try {
                        // If the versioned content folder is missing, one back stack entry is
                        // popped but the work continues. Deleting the missing images path then
                        // does nothing, since isDirectory and delete both fail quietly.
                        File whitelabel = new File(ProfessionalApplication.filesDirectory, com.mivonia.obstetrics.config.Configuration.VERSION2);
                        if (!whitelabel.exists()) {
                            getFragmentManager().popBackStack();
                        }
                        // The images folder sits at
                        // filesDirectory/VERSION2/~/media/manual/professional/images, built one
                        // segment at a time.
                        File tildaFile = new File(whitelabel.getAbsolutePath(),"~");
                        File mediaFile = new File(tildaFile.getAbsolutePath(),"media");
                        File manualFile = new File(mediaFile.getAbsolutePath(),"manual");
                        File professionalFile = new File(manualFile.getAbsolutePath(),"professional");
                        File imagesFile = new File(professionalFile.getAbsolutePath(),"images");
                        deleteRecursive(imagesFile);
                        mhomeStore.setString("ImageDefault", "ImagesOnline");
                        // The quotation marks are stored as part of the value before
                        // FileUtils.appDetailjsFileCreation is called.
                        mhomeStore.setString("appDetailText", "\"Min\"");
                        FileUtils.appDetailjsFileCreation(getApplicationContext());
                        mhomeStore.setBoolean("ContentSettings",false);
                        Toast.makeText(getApplicationContext(), getString(R.string.images_online_status_text), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "We could not process your request now.\n Please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            try {
                // This offline path repeats the success steps above without any server call, so
                // the stored mode changes even though the server never receives the device's
                // choice.
                File whitelabel = new File(ProfessionalApplication.filesDirectory, com.mivonia.obstetrics.config.Configuration.VERSION2);
                if (!whitelabel.exists()) {
                    getFragmentManager().popBackStack();
                }
                File tildaFile = new File(whitelabel.getAbsolutePath(), "~");
                File mediaFile = new File(tildaFile.getAbsolutePath(), "media");
                File manualFile = new File(mediaFile.getAbsolutePath(), "manual");
                File professionalFile = new File(manualFile.getAbsolutePath(), "professional");
                File imagesFile = new File(professionalFile.getAbsolutePath(), "images");
                deleteRecursive(imagesFile);
                mhomeStore.setString("ImageDefault", "ImagesOnline");
                mhomeStore.setString("appDetailText", "\"Min\"");
                FileUtils.appDetailjsFileCreation(getApplicationContext());
                mhomeStore.setBoolean("ContentSettings",false);
                Toast.makeText(getApplicationContext(), getString(R.string.images_online_status_text), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
