/*
 * Shows the saved resource favorites as a touch-enabled list and handles the toolbar's About, Next
 * and Previous buttons. Three string lists read from StorageUtil feed FavoriteResourcesAdapter;
 * when the topic list is empty, a placeholder layout replaces the list. The static favResBundle is
 * shared by every instance. While it is non-null, the Next button shows, and pressing Next opens
 * the detail fragment named by its "next" key. The host toolbar title is read in onAttach,
 * overwritten in onResume, and restored in onDetach from the stored "Home" value or the About
 * flag.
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
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.favorites.adapter.FavoriteResourcesAdapter;
import com.mivonia.obstetrics.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.resources.CommonWebView;
import com.mivonia.obstetrics.ui.resources.ResourceImageDetail;
import com.mivonia.obstetrics.ui.resources.ResourceTableDetail;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.util.List;

public class FavResourcesFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so every instance sees the same bundle. onCreateView only reads it to decide whether
     * Next shows. An About click sets it to null, which sends later Next clicks to the About
     * fallback.
     */
    public static Bundle favResBundle;
    private View favResRootView;
    private TextView favResTextView;
    private StorageUtil favResStore;
    /**
     * Toolbar text captured in onAttach, before onResume replaces it. It stays "" if reading the
     * toolbar fails, and onDetach uses it to choose its branch.
     */
    private String favResParentTitle = "";
    /**
     * Stays "" until About is clicked, then holds "AboutHomeFragment", the only value the Next
     * fallback in onClick acts on.
     */
    private String favResNextFragment = "";
    public ImageView favResNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialization must run before setResourceList, because setResourceList reads through
        // favResStore, which initialization assigns.
        favResRootView = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);
        initialization();
        setResourceList();
        return favResRootView;
    }

    private void initialization() {
        try {
            //Resource Toolbar
            ImageView favResAbout = favResRootView.findViewById(R.id.mIvLcAbout);
            favResNext = favResRootView.findViewById(R.id.mIvBmbNext);
            ImageView favResPrevious = favResRootView.findViewById(R.id.mIvBmbPrevious);
            favResStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            ImageView mImResImg = favResRootView.findViewById(R.id.mImResImg);
            mImResImg.setImageResource(R.drawable.icon_folder_resources_gray_96dp);

            // Next is made visible only while a saved target exists; otherwise its visibility is
            // left as the layout sets it.
            if (favResBundle != null) {
                favResNext.setVisibility(View.VISIBLE);
            }

            favResPrevious.setOnClickListener(this);
            favResAbout.setOnClickListener(this);
            favResNext.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setResourceList() {
        // The three lists are read under separate keys and passed to the adapter together, in the
        // order topics, URLs, categories; the favorite count comes from the topic list alone.
        List<String> resourceCategoryList = favResStore.getListString("resourceCategoryName_fav");
        List<String> resourceList = favResStore.getListString("resourceTopicName_fav");
        List<String> resourceUrlList = favResStore.getListString("resourceTopicUrl_fav");
        // Stores the count on HomeActivity's static field before the empty check, so 0 is
        // published when nothing is saved.
        HomeActivity.homeCount = resourceList.size();
        // With no saved topics, no adapter is created: the list container is hidden and the
        // mLFavList placeholder is shown instead.
        if (resourceList.size() != 0) {

            try {
                FavoriteResourcesAdapter favResAdapter = new FavoriteResourcesAdapter(getActivity(), this, resourceList, resourceUrlList, resourceCategoryList, false);
                RecyclerView favResRecyclerView = favResRootView.findViewById(R.id.listview);
                // The callback wraps the adapter, so the drag and swipe gestures that
                // ItemTouchHelper detects reach it. The helper is attached to the same
                // RecyclerView that receives the adapter.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(favResAdapter);
                ItemTouchHelper helper = new ItemTouchHelper(callback);
                helper.attachToRecyclerView(favResRecyclerView);
                favResRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                favResRecyclerView.setAdapter(favResAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((LinearLayout) favResRootView.findViewById(R.id.Listview_fav)).setVisibility(View.GONE);
            ((LinearLayout) favResRootView.findViewById(R.id.mLFavList)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onAttach runs before onCreateView and onResume, so the title read here is the one
            // the previous screen left in the toolbar.
            favResTextView = activity.findViewById(R.id.toolbartext);
            favResParentTitle = favResTextView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // While the About flag is set, it is cleared so that it affects only this one detach.
            // The captured title is then restored, except that a captured favourites title becomes
            // the resources-favorites title.
            if (favResStore.getBoolean("AboutClicked")) {
                favResStore.setBoolean("AboutClicked", false);
                if (favResParentTitle.equalsIgnoreCase(getString(R.string.favourites))) {
                    favResTextView.setText(getString(R.string.resources_fav));
                } else {
                    favResTextView.setText(favResParentTitle);
                }
            } else if (!favResParentTitle.equalsIgnoreCase("") && !favResParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // Maps the stored "Home" value, compared ignoring case, to a toolbar title. For
                // example, "calculator" gives the calculators title, and any value not listed
                // gives favourites.
                if (favResStore.getString("Home").equalsIgnoreCase("Videos")) {
                    favResTextView.setText(R.string.videos);
                } else if (favResStore.getString("Home").equalsIgnoreCase("Resources")) {
                    favResTextView.setText(R.string.resources);
                } else if (favResStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    favResTextView.setText(R.string.favourites);
                } else if (favResStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    favResTextView.setText(R.string.calculators);
                } else if (favResStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    favResTextView.setText(R.string.medical_topics);
                } else if (favResStore.getString("Home").equalsIgnoreCase("About")) {
                    favResTextView.setText(R.string.about_the_merck_manuals);
                } else if (favResStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    favResTextView.setText(R.string.faq);
                } else if (favResStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    favResTextView.setText(R.string.sync_now);
                } else {
                    favResTextView.setText(getString(R.string.favourites));
                }
            } else {
                // Reached when the captured title is empty or equals the about-title string. The
                // mapping is the same as in the branch above, so the result does not depend on
                // which of the two runs.
                if (favResStore.getString("Home").equalsIgnoreCase("Videos")) {
                    favResTextView.setText(R.string.videos);
                } else if (favResStore.getString("Home").equalsIgnoreCase("Resources")) {
                    favResTextView.setText(R.string.resources);
                } else if (favResStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    favResTextView.setText(R.string.favourites);
                } else if (favResStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    favResTextView.setText(R.string.calculators);
                } else if (favResStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    favResTextView.setText(R.string.medical_topics);
                } else if (favResStore.getString("Home").equalsIgnoreCase("About")) {
                    favResTextView.setText(R.string.about_the_merck_manuals);
                } else if (favResStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    favResTextView.setText(R.string.faq);
                } else if (favResStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    favResTextView.setText(R.string.sync_now);
                } else {
                    favResTextView.setText(getString(R.string.favourites));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so the resources-favorites title is shown whenever this
            // fragment resumes, until onDetach replaces it.
            favResTextView.setText(R.string.resources_fav);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves the three toolbar buttons, which are told apart by view id; other
        // ids are ignored.
        int id = view.getId();
        if (id == R.id.mIvLcAbout) {
            Bundle aboutFavResBundle = new Bundle();
            // About receives the value favResNextFragment held before this click: "" the first
            // time, and "AboutHomeFragment" on later clicks, because the field is reassigned only
            // after it is stored.
            aboutFavResBundle.putString("nextFragment", favResNextFragment);
            favResNextFragment = "AboutHomeFragment";
            // Clearing the shared bundle makes later Next clicks take the fallback branch, which
            // reopens About.
            favResBundle = null;
            AboutHomeFragment favResAboutHomeFragment = new AboutHomeFragment();
            favResAboutHomeFragment.setArguments(aboutFavResBundle);
            // add leaves this fragment beneath About, and the back-stack entry lets Previous or
            // Back remove About again.
            getFragmentManager().beginTransaction().add(R.id.container_fragment, favResAboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
            favResNext.setVisibility(View.VISIBLE);
        } else if (id == R.id.mIvBmbNext) {
            if (favResBundle != null) {
                String fr_favResNextFragment = favResBundle.getString("next");
                // Put into favResBundle before any case passes that bundle to setArguments, so the
                // opened fragment gets the key along with the rest.
                favResBundle.putString("favorite_page", "favoriteResourceFragment");
                if (fr_favResNextFragment != null) {
                    // A "next" value that matches no case does nothing. Every case adds its
                    // fragment over this one under the back-stack name favoriteResourceFragment;
                    // only the web view and Abbreviations transactions set a tag.
                    switch (fr_favResNextFragment) {
                        case "FavoriteMedicalWebViewFragment":
                            FavoriteMedicalWebViewFragment favResTopicWebView = new FavoriteMedicalWebViewFragment();
                            favResTopicWebView.setArguments(favResBundle);
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, favResTopicWebView, "FavoriteMedicalWebViewFragment").addToBackStack("favoriteResourceFragment").commit();
                            break;
                        case "ResourceImageDetail":
                            ResourceImageDetail favResImageDetail = new ResourceImageDetail();
                            favResImageDetail.setArguments(favResBundle);
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, favResImageDetail).addToBackStack("favoriteResourceFragment").commit();
                            break;
                        case "Tables":
                            ResourceTableDetail favResTableDetail = new ResourceTableDetail();
                            favResTableDetail.setArguments(favResBundle);
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, favResTableDetail).addToBackStack("favoriteResourceFragment").commit();
                            break;
                        case "Abbreviations":

                            // Abbreviations and Conversion Tables both open CommonWebView with the
                            // same bundle, and a failing commit is logged instead of being thrown.
                            CommonWebView favResAbbreviaionWebView = new CommonWebView();
                            favResAbbreviaionWebView.setArguments(favResBundle);
                            try {
                                getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, favResAbbreviaionWebView, "AbbrevationsFragment").commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "Conversion Tables":

                            CommonWebView favResConversionTableWebView = new CommonWebView();
                            favResConversionTableWebView.setArguments(favResBundle);
                            try {
                                getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, favResConversionTableWebView).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

            } else {
                // Reached only after an About click has cleared the bundle; with the field still
                // "", the button does nothing.
                if (favResNextFragment.equals("AboutHomeFragment")) {
                    Bundle aboutResBundle = new Bundle();
                    aboutResBundle.putString("nextFragment", favResNextFragment);
                    AboutHomeFragment favResAboutHomeFragment = new AboutHomeFragment();
                    favResAboutHomeFragment.setArguments(aboutResBundle);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, favResAboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                }
            }
        } else if (id == R.id.mIvBmbPrevious) {
            // The back press goes to the activity only while this manager holds back-stack
            // entries; on an empty stack the button does nothing.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
