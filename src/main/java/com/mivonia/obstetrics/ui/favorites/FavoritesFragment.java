/*
 * Shows the favorites home screen: a draggable list of saved shortcuts, four category tiles with
 * counts of saved items, and previous, next and About controls. Every screen it opens is added
 * into container_fragment and recorded on the back stack. onCreateView binds the views and click
 * handlers first, then builds the list, reads the stored favorite lists and decides whether the
 * next arrow appears. The next arrow reopens a screen from static fields shared by all instances:
 * a saved bundle comes first, then the last tile opened, then the stored next-fragment name.
 * onAttach records the activity's toolbar title, onResume replaces it with the favourites title,
 * and onDetach restores a title chosen from the stored "Home" value.
 */
package com.mivonia.obstetrics.ui.favorites;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.obstetrics.ui.favorites.adapter.RecyclerListAdapter;
import com.mivonia.obstetrics.ui.helper.OnStartDragListener;
import com.mivonia.obstetrics.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.medicaltopics.TopicsFragment;
import com.mivonia.obstetrics.ui.resources.CommonWebView;
import com.mivonia.obstetrics.ui.resources.ResourceImageDetail;
import com.mivonia.obstetrics.ui.resources.ResourceTableDetail;
import com.mivonia.obstetrics.ui.video.VideoPlayFragment;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.util.List;

/**
 * Handles clicks on its seven controls and acts as the drag-start listener for the list. The
 * static fields below hold navigation state across instances, so a new copy of this screen sees
 * what an earlier copy recorded.
 */
public class FavoritesFragment extends Fragment implements OnStartDragListener, View.OnClickListener {


    private RecyclerView favoritesRecyclerView;
    private RecyclerListAdapter favoritesAdapter;
    public ImageView favoritesNext;
    public ImageView favoritesPrevious;
    public ImageView favoritesAbout;
    /**
     * Name of the screen the next arrow may reopen. Each view creation overwrites it with the
     * "nextFragment" argument, opening About sets it to "AboutHomeFragment", and the previous
     * arrow clears it.
     */
    public static String favoritesNextFragment =  "";
    /**
     * Arguments for the screen the next arrow reopens, checked before any name. Its "fragmentName"
     * entry picks the screen type. Within this class it is only ever set to null: on tile taps, on
     * About and on the previous arrow.
     */
    public static Bundle favoritesNextBundle;
    private View mfavoritesRootView;
    private StorageUtil mStore;
    private TextView favoritesTextView;
    private LinearLayout favoritesNoShortcutsLayout;
    private TextView mMedicalTopicCounter, mResourceCounter, mCalculatorsCounter, mVideosCounter;
    /**
     * Toolbar text captured when the fragment attaches, which onDetach uses to choose the title it
     * restores. It stays empty if no toolbar text view was found.
     */
    public static String favoritesParentTitle = "";
    /**
     * Last category tile opened from this screen, cleared when About is opened. The name-based
     * branch of the next arrow chooses its screen from this field before favoritesNextFragment.
     */
    public static String favoritesLastTileFragment = "";
    /**
     * Created and attached in setfavoritesList, so a drag can only start once onCreateView has
     * built the list.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Passes the row to the ItemTouchHelper so that the row starts moving under the finger.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated without attaching it to the parent. Views are bound before the
        // list is built because setfavoritesList reads the counters, layouts and next arrow that
        // initialization looks up.
        mfavoritesRootView = layoutInflater.inflate(R.layout.favorites_fragment, viewGroup, false);
        initialization();
        setfavoritesList();
        return mfavoritesRootView;
    }

    /**
     * Wires up the list, reads the stored favorites, and sets the visibility of the empty state
     * and the next arrow. Everything runs in one try block, so a failure at any step, such as
     * missing fragment arguments, skips every later step and leaves those views as they were
     * inflated.
     */
    private void setfavoritesList() {
        try {
            favoritesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The fragment implements both OnStartDragListener and View.OnClickListener, and it is
            // passed for two of the adapter's parameters.
            favoritesAdapter = new RecyclerListAdapter(getActivity(), this, this);
            // The callback wraps the adapter so that gestures the helper detects reach it. The
            // helper must be attached to this same RecyclerView before any gesture is seen.
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(favoritesAdapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(favoritesRecyclerView);
            favoritesRecyclerView.setAdapter(favoritesAdapter);
            StorageUtil storageUtil = StorageUtil.getInstance(getActivity().getApplicationContext());
            // Replaces the shared next-screen name on every view creation. It may become null if
            // the caller did not put a "nextFragment" argument.
            favoritesNextFragment = getArguments().getString("nextFragment");
            // Each key holds a stored list of names, and only the list sizes are used here. There
            // is one counter per category tile, and the size of the shortcut list decides the
            // empty state.
            List<String> mshortcutslist = storageUtil.getListString("medicalTopicName_shortcuts");
            List<String> medicalTopicFavList = storageUtil.getListString("medicalTopicName_fav");
            List<String> resourceTopicFavList = storageUtil.getListString("resourceTopicName_fav");
            List<String> calculatorsTopicFavList = storageUtil.getListString("calculatorsTopicName_fav");
            List<String> videosTopicFavList = storageUtil.getListString("videosTopicName_fav");

            // The counters are set only when the view is created, not in onResume, so they reflect
            // the stored lists at that moment.
            mMedicalTopicCounter.setText(String.valueOf(medicalTopicFavList.size()));
            mResourceCounter.setText(String.valueOf(resourceTopicFavList.size()));
            mCalculatorsCounter.setText(String.valueOf(calculatorsTopicFavList.size()));
            mVideosCounter.setText(String.valueOf(videosTopicFavList.size()));

            // Publishes the shortcut count through a static field on HomeActivity.
            HomeActivity.homeCount = mshortcutslist.size();
            // With zero shortcuts the list is hidden and the no-shortcuts layout is shown; any
            // other count does the reverse.
            if (mshortcutslist.size() != 0) {
                favoritesRecyclerView.setVisibility(View.VISIBLE);
                favoritesNoShortcutsLayout.setVisibility(View.GONE);
            } else {
                favoritesRecyclerView.setVisibility(View.GONE);
                favoritesNoShortcutsLayout.setVisibility(View.VISIBLE);
            }
            // The next arrow is hidden when there is neither a saved bundle nor a known fragment to move forward to
            if (favoritesNextBundle == null && (favoritesNextFragment == null || favoritesNextFragment.equals("") || (!favoritesNextFragment.equals("HomeFragment") && !favoritesNextFragment.equals("FavMedicalTopicFragment") && !favoritesNextFragment.equals("FavCalculatorsFragment") && !favoritesNextFragment.equals("FavResourcesFragment") && !favoritesNextFragment.equals("FavVideosFragment") && !favoritesNextFragment.equals("FavoriteFragment") && !favoritesNextFragment.equals("AboutHomeFragment")))) {
                // Example: with no bundle and the name "FavVideosFragment" the arrow stays
                // visible. With no bundle and a name outside the seven listed, such as
                // "TopicsFragment", it is hidden. Any non-null bundle shows the arrow whatever the
                // name.
                favoritesNext.setVisibility(View.GONE);
            } else {
                favoritesNext.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up every view this fragment uses. It registers the fragment as the click listener on
     * seven of them (About, previous, next and the four category tiles), and onClick handles each
     * of their ids. The tiles are kept as locals because only their clicks matter after setup.
     */
    private void initialization() {
        favoritesRecyclerView = mfavoritesRootView.findViewById(R.id.content);
        favoritesNext = mfavoritesRootView.findViewById(R.id.mIvBmbNext);
        favoritesPrevious = mfavoritesRootView.findViewById(R.id.mIvBmbPrevious);
        favoritesAbout = mfavoritesRootView.findViewById(R.id.mIvLcAbout);
        RelativeLayout medicalTopicsTile = mfavoritesRootView.findViewById(R.id.relativelayout1);
        RelativeLayout resourcesTile = mfavoritesRootView.findViewById(R.id.mRlresources);
        RelativeLayout calculatorsTile = mfavoritesRootView.findViewById(R.id.mRlCalculators);
        favoritesNoShortcutsLayout = mfavoritesRootView.findViewById(R.id.mLShortcutlist);
        RelativeLayout videosTile = mfavoritesRootView.findViewById(R.id.mRlVideos);

        mMedicalTopicCounter = mfavoritesRootView.findViewById(R.id.medicaltopic_count);
        mResourceCounter = mfavoritesRootView.findViewById(R.id.mResourceCounter);
        mCalculatorsCounter = mfavoritesRootView.findViewById(R.id.mCalculatorscounter);
        mVideosCounter = mfavoritesRootView.findViewById(R.id.mVideosCounter);

        // Kept for onClick and onDetach, which write and read the "Home" value through it.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        favoritesAbout.setOnClickListener(this);
        favoritesPrevious.setOnClickListener(this);
        videosTile.setOnClickListener(this);
        favoritesNext.setOnClickListener(this);
        calculatorsTile.setOnClickListener(this);
        resourcesTile.setOnClickListener(this);
        medicalTopicsTile.setOnClickListener(this);

    }

    /**
     * Runs before onCreateView, so the activity's toolbar title is captured before onResume
     * overwrites it with the favourites title. The title view is also made non-clickable.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            favoritesTextView = activity.findViewById(R.id.toolbartext);
            if (favoritesTextView != null) {
                favoritesParentTitle = favoritesTextView.getText().toString();
                favoritesTextView.setClickable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the toolbar title from the stored "Home" value, mapping each of eight known values
     * to its string resource. The two branches differ only in the fallback for any other value. If
     * the captured parent title is neither empty nor the About string, it is put back as it was;
     * otherwise the favourites string is used. Example: a captured parent "Resources" and "Home"
     * equal to "HomePage", which tile clicks store, gives back "Resources".
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The case-insensitive match against the About string keeps that title from being
            // restored through the parent-title fallback.
            if (!favoritesParentTitle.equalsIgnoreCase("") &&
                    !favoritesParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    favoritesTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    favoritesTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    favoritesTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    favoritesTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    favoritesTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    favoritesTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    favoritesTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    favoritesTextView.setText(R.string.sync_now);
                } else {
                    favoritesTextView.setText(favoritesParentTitle);
                }
            } else if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                favoritesTextView.setText(R.string.videos);
            } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                favoritesTextView.setText(R.string.resources);
            } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                favoritesTextView.setText(R.string.favourites);
            } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                favoritesTextView.setText(R.string.calculators);
            } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                favoritesTextView.setText(R.string.medical_topics);
            } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                favoritesTextView.setText(R.string.about_the_merck_manuals);
            } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                favoritesTextView.setText(R.string.faq);
            } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                favoritesTextView.setText(R.string.sync_now);
            } else {
                favoritesTextView.setText(getString(R.string.favourites));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each time the fragment resumes, the favourites title is reapplied and the adapter is told to
     * rebind every row.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            favoritesTextView.setText(R.string.favourites);
            // Zero resource ids remove any compound drawables on all four sides of the title.
            favoritesTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        favoritesAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on the clicked view's id. Each forward step adds a new fragment over this one
     * rather than replacing it and records the step on the back stack. Popping that entry removes
     * the added screen and leaves this one underneath.
     */
    @Override
    public void onClick(View view) {


        switch (view.getId()) {

            case R.id.mIvLcAbout:
                // The bundle and the last tile are cleared so the next arrow falls through to the
                // name-based path, which reopens About.
                favoritesNextBundle = null;
                favoritesLastTileFragment = "";
                favoritesNext.setVisibility(View.VISIBLE);
                // The bundle captures the current next-screen name before the shared field is
                // overwritten. Example: a name of "FavVideosFragment" is passed to About, and the
                // field then becomes "AboutHomeFragment".
                Bundle mBundle = new Bundle();
                mBundle.putString("nextFragment", FavoritesFragment.favoritesNextFragment);
                favoritesNextFragment = "AboutHomeFragment";
                AboutHomeFragment mAboutfragment = new AboutHomeFragment();
                mAboutfragment.setArguments(mBundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, mAboutfragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                favoritesNext.setVisibility(View.VISIBLE);
                break;
            case R.id.mIvBmbPrevious:
                // Pops only when the back stack has an entry. Popping also clears the bundle and
                // the name, so until they are set again the next arrow can reopen a screen only
                // through the last tile.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    favoritesNextBundle = null;
                    favoritesNextFragment = "";
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.mIvBmbNext:

                // The saved bundle takes priority over both names. Its "fragmentName" is first
                // mapped to an index, and the index picks the fragment. A null name leaves the
                // click doing nothing.
                if (favoritesNextBundle != null) {
                    favoritesNext.setVisibility(View.VISIBLE);
                    int currentfragmentIndex;
                    String fragName = favoritesNextBundle.getString("fragmentName");
                    if (fragName != null) {
                        // Example: "Tables" maps to 3 and opens ResourceTableDetail. "Figures" and
                        // "Images" (0 and 1) both open ResourceImageDetail. Any unlisted name
                        // gives -1 and falls to the default, which opens a TopicsFragment.
                        switch (fragName) {
                            case "Images":
                                currentfragmentIndex = 1;
                                break;
                            case "Tables":
                                currentfragmentIndex = 3;
                                break;
                            case "Videos":
                                currentfragmentIndex = 2;
                                break;

                            case "Figures":
                                currentfragmentIndex = 0;
                                break;
                            case "Clinical Calculators":
                                currentfragmentIndex = 4;
                                break;
                            case "Abbreviations":
                                currentfragmentIndex = 5;
                                break;
                            case "Conversion Tables":
                                currentfragmentIndex = 6;
                                break;
                            default:
                                currentfragmentIndex = -1;
                                break;
                        }
                        // Every case stores "HomePage" under "Home" and hands the saved bundle
                        // itself to the new fragment as its arguments.
                        switch (currentfragmentIndex) {
                            case 0:
                                mStore.setString("Home", "HomePage");
                                //img_figures
                                ResourceImageDetail figureImageViewerFragment = new ResourceImageDetail();
                                figureImageViewerFragment.setArguments(favoritesNextBundle);
                                // Every screen opened forward from here is recorded under the back
                                // stack name "favorites", while About uses "homeFragment1".
                                getFragmentManager().beginTransaction().add(R.id.container_fragment, figureImageViewerFragment).addToBackStack("favorites").commit();
                                break;
                            case 1:
                                mStore.setString("Home", "HomePage");
                                //img_illustration
                                ResourceImageDetail imageViewerFragment = new ResourceImageDetail();
                                imageViewerFragment.setArguments(favoritesNextBundle);
                                getFragmentManager().beginTransaction().add(R.id.container_fragment, imageViewerFragment).addToBackStack("favorites").commit();
                                break;

                            case 2:
                                mStore.setString("Home", "HomePage");
                                VideoPlayFragment videoFragment = new VideoPlayFragment();
                                videoFragment.setArguments(favoritesNextBundle);
                                getFragmentManager().beginTransaction().add(R.id.container_fragment, videoFragment).addToBackStack("favorites").commit();
                                break;
                            case 3:
                                mStore.setString("Home", "HomePage");
                                // Table
                                ResourceTableDetail mtable = new ResourceTableDetail();
                                mtable.setArguments(favoritesNextBundle);
                                getFragmentManager().beginTransaction().add(R.id.container_fragment, mtable).addToBackStack("favorites").commit();
                                break;
                            case 4:
                                mStore.setString("Home", "HomePage");
                                CalculatorWebViewFragment mCalculators = new CalculatorWebViewFragment();
                                mCalculators.setArguments(favoritesNextBundle);
                                getFragmentManager().beginTransaction().add(R.id.container_fragment, mCalculators).addToBackStack("favorites").commit();
                                break;

                            case 5:
                                mStore.setString("Home", "HomePage");
                                CommonWebView abbrevationsWebView = new CommonWebView();
                                abbrevationsWebView.setArguments(favoritesNextBundle);
                                // The transactions in this case, the next one and the default are
                                // wrapped in try blocks, so a failed commit is printed rather than
                                // thrown out of the click handler.
                                try {
                                    // Only the abbreviations screen gets a tag. The
                                    // conversion-table screen in the next case uses the same
                                    // CommonWebView class without one.
                                    getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, abbrevationsWebView, "AbbrevationsFragment").commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 6:

                                mStore.setString("Home", "HomePage");
                                CommonWebView convertionTableWebView = new CommonWebView();
                                convertionTableWebView.setArguments(favoritesNextBundle);
                                try {
                                    getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, convertionTableWebView).commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                mStore.setString("Home", "HomePage");
                                TopicsFragment mtopicFragment = new TopicsFragment();
                                mtopicFragment.setArguments(favoritesNextBundle);
                                try {
                                    getFragmentManager().beginTransaction().add(R.id.container_fragment, mtopicFragment, "TopicFragment").addToBackStack("favorites").commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                } else if (!favoritesLastTileFragment.equals("") || favoritesNextFragment != null && !favoritesNextFragment.equals("")) {

                    if (favoritesLastTileFragment.equals("FavMedicalTopicFragment")) {

                        mStore.setString("Home", "HomePage");
                        FavMedicaltopicsFragment favoritesMedicaltopicListFragment = new FavMedicaltopicsFragment();
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, favoritesMedicaltopicListFragment, "FavMedicalTopicFragment").addToBackStack("favorites").commit();

                    } else if (favoritesLastTileFragment.equals("FavResourcesFragment")) {
                        mStore.setString("Home", "HomePage");
                        FavResourcesFragment favoritesResourceFragment = new FavResourcesFragment();
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, favoritesResourceFragment, "FavResourcesFragment").addToBackStack("favorites").commit();

                    } else if (favoritesLastTileFragment.equals("FavCalculatorsFragment")) {
                        mStore.setString("Home", "HomePage");
                        FavCalculatorsFragment favoritesCalculatorsFragment = new FavCalculatorsFragment();
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, favoritesCalculatorsFragment, "FavCalculatorsFragment").addToBackStack("favorites").commit();
                    } else if (favoritesLastTileFragment.equals("FavVideosFragment")) {
                        mStore.setString("Home", "HomePage");
                        FavVideosFragment favoritesVideosFragment = new FavVideosFragment();
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, favoritesVideosFragment, "FavVideosFragment").addToBackStack("favorites").commit();
                    } else if (favoritesNextFragment.equals("AboutHomeFragment")) {
                        mStore.setString("Home", "HomePage");
                        mBundle = new Bundle();
                        mBundle.putString("nextFragment", FavoritesFragment.favoritesNextFragment);
                        mAboutfragment = new AboutHomeFragment();
                        mAboutfragment.setArguments(mBundle);
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, mAboutfragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                    }


                }
                break;
            // Each tile click records its category as the last tile and drops any saved bundle, so
            // the next arrow reopens the same category list through the name-based branch. "Home"
            // is set to "HomePage", which onDetach does not map, so its fallback title applies.
            case R.id.mRlVideos:
                mStore.setString("Home", "HomePage");
                favoritesLastTileFragment = "FavVideosFragment";
                favoritesNext.setVisibility(View.VISIBLE);
                favoritesNextBundle = null;
                FavVideosFragment favoritesVideosFragment = new FavVideosFragment();
                getFragmentManager().beginTransaction().add(R.id.container_fragment, favoritesVideosFragment, "FavVideosFragment").addToBackStack("favorites").commit();

                break;
            case R.id.mRlCalculators:
                mStore.setString("Home", "HomePage");
                favoritesLastTileFragment = "FavCalculatorsFragment";
                favoritesNextBundle = null;
                favoritesNext.setVisibility(View.VISIBLE);
                FavCalculatorsFragment favoritesCalculatorsFragment = new FavCalculatorsFragment();
                getFragmentManager().beginTransaction().add(R.id.container_fragment, favoritesCalculatorsFragment, "FavCalculatorsFragment").addToBackStack("favorites").commit();

                break;

            case R.id.mRlresources:
                mStore.setString("Home", "HomePage");
                favoritesLastTileFragment = "FavResourcesFragment";
                favoritesNextBundle = null;
                favoritesNext.setVisibility(View.VISIBLE);
                FavResourcesFragment favoritesResourceFragment = new FavResourcesFragment();
                getFragmentManager().beginTransaction().add(R.id.container_fragment, favoritesResourceFragment, "FavResourcesFragment").addToBackStack("favorites").commit();

                break;
            case R.id.relativelayout1:
                mStore.setString("Home", "HomePage");
                favoritesLastTileFragment = "FavMedicalTopicFragment";
                favoritesNextBundle = null;
                favoritesNext.setVisibility(View.VISIBLE);
                FavMedicaltopicsFragment favoritesMedicaltopicListFragment = new FavMedicaltopicsFragment();
                getFragmentManager().beginTransaction().add(R.id.container_fragment, favoritesMedicaltopicListFragment, "FavMedicalTopicFragment").addToBackStack("favorites").commit();
                // Only this tile also asks the adapter to rebind its rows, right after the
                // transaction is committed.
                favoritesAdapter.notifyDataSetChanged();

                break;
        }

    }

}
