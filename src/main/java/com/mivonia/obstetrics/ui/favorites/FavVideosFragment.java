/*
 * Shows the saved video favorites as a touch-enabled list and handles the toolbar's About, Next
 * and Previous buttons, using the same layout and title handling as the resources variant. Video
 * names, URLs and categories are read from StorageUtil into FavoriteVideosAdapter, and an
 * empty-state placeholder shows when the name list is empty. The static favVideoBundle, shared by
 * every instance, makes Next visible and supplies the arguments for VideoPlayFragment. Before
 * playback, Next checks for a local file and for network access. The toolbar title is captured in
 * onAttach, set in onResume and restored in onDetach.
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
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.services.ConnectionDetector;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.favorites.adapter.FavoriteVideosAdapter;
import com.mivonia.obstetrics.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.video.VideoPlayFragment;
import com.mivonia.obstetrics.utils.StorageUtil;
import com.mivonia.obstetrics.utils.VideoUtils;

import java.util.List;

public class FavVideosFragment extends Fragment implements View.OnClickListener {
    /**
     * Static and shared across instances. Its "videoResponse" entry is the path checked before
     * playback, and an About click sets it to null.
     */
    public static Bundle favVideoBundle;
    private View favVideoRootView;
    private StorageUtil favVideoStore;
    private TextView favVideoTextView;
    /**
     * Toolbar text read in onAttach before onResume replaces it; it stays "" if that read fails.
     */
    private String favVideoParentTitle = "";
    /**
     * Becomes "AboutHomeFragment" after the first About click, which enables the Next fallback
     * when favVideoBundle is null.
     */
    private String favVideoNextFragment = "";
    public ImageView favVideoNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as FavResourcesFragment; only the empty-state image set in initialization
        // differs.
        favVideoRootView = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);
        initialization();
        setVideoList();
        return favVideoRootView;
    }

    private void initialization() {
        try {
            ImageView mImResImg = favVideoRootView.findViewById(R.id.mImResImg);
            mImResImg.setImageResource(R.drawable.icon_folder_video_gray_96dp);
            favVideoNext = favVideoRootView.findViewById(R.id.mIvBmbNext);
            ImageView favVideoPrevious = favVideoRootView.findViewById(R.id.mIvBmbPrevious);
            ImageView favVideoAbout = favVideoRootView.findViewById(R.id.mIvLcAbout);
            favVideoStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            favVideoAbout.setOnClickListener(this);
            favVideoPrevious.setOnClickListener(this);
            favVideoNext.setOnClickListener(this);
            // Next is made visible only while a saved video exists; otherwise its visibility is
            // left as the layout sets it.
            if (favVideoBundle != null) {
                favVideoNext.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setVideoList() {
        // Three lists are passed together to the adapter, while the favorite count and the empty
        // check use only the name list.
        List<String> videoCategoryList = favVideoStore.getListString("videosCategoryName_fav");
        List<String> videoList = favVideoStore.getListString("videosTopicName_fav");
        List<String> videoUrlList = favVideoStore.getListString("videosTopicUrl_fav");
        // Publishes the favorite count on HomeActivity's static field before the empty check, so
        // it is 0 when nothing is saved.
        HomeActivity.homeCount = videoList.size();
        // When the name list is empty, no adapter is built: the list container is hidden and the
        // placeholder is shown.
        if (videoList.size() != 0) {

            try {
                FavoriteVideosAdapter favVideoAdapter = new FavoriteVideosAdapter(getActivity(), this, videoList, videoUrlList, videoCategoryList, false);
                RecyclerView favVideoRecyclerView = favVideoRootView.findViewById(R.id.listview);
                // Gestures that ItemTouchHelper detects go through the callback to the adapter,
                // which is set on the same RecyclerView.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(favVideoAdapter);
                ItemTouchHelper helper = new ItemTouchHelper(callback);
                helper.attachToRecyclerView(favVideoRecyclerView);
                favVideoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                favVideoRecyclerView.setAdapter(favVideoAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((LinearLayout) favVideoRootView.findViewById(R.id.Listview_fav)).setVisibility(View.GONE);
            ((LinearLayout) favVideoRootView.findViewById(R.id.mLFavList)).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Runs before onCreateView and onResume, so this captures the title left by the
            // previous screen.
            favVideoTextView = activity.findViewById(R.id.toolbartext);
            favVideoParentTitle = favVideoTextView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The About flag is cleared so it applies to one detach only. A captured favourites
            // title becomes the video-favorites title; any other captured title is restored
            // unchanged.
            if (favVideoStore.getBoolean("AboutClicked")) {
                favVideoStore.setBoolean("AboutClicked", false);
                if (favVideoParentTitle.equalsIgnoreCase(getString(R.string.favourites))) {
                    favVideoTextView.setText(getString(R.string.videofavorites));
                } else {
                    favVideoTextView.setText(favVideoParentTitle);
                }
            } else if (!favVideoParentTitle.equalsIgnoreCase("") && !favVideoParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // Stored "Home" values are matched ignoring case, for example "faq" gives the FAQ
                // title; unlisted values give favourites.
                if (favVideoStore.getString("Home").equalsIgnoreCase("Videos")) {
                    favVideoTextView.setText(R.string.videos);
                } else if (favVideoStore.getString("Home").equalsIgnoreCase("Resources")) {
                    favVideoTextView.setText(R.string.resources);
                } else if (favVideoStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    favVideoTextView.setText(R.string.favourites);
                } else if (favVideoStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    favVideoTextView.setText(R.string.calculators);
                } else if (favVideoStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    favVideoTextView.setText(R.string.medical_topics);
                } else if (favVideoStore.getString("Home").equalsIgnoreCase("About")) {
                    favVideoTextView.setText(R.string.about_the_merck_manuals);
                } else if (favVideoStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    favVideoTextView.setText(R.string.faq);
                } else if (favVideoStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    favVideoTextView.setText(R.string.sync_now);
                } else {
                    favVideoTextView.setText(getString(R.string.favourites));
                }
            } else {
                // Same mapping as the branch above, used when the captured title is empty or
                // equals the about-title string.
                if (favVideoStore.getString("Home").equalsIgnoreCase("Videos")) {
                    favVideoTextView.setText(R.string.videos);
                } else if (favVideoStore.getString("Home").equalsIgnoreCase("Resources")) {
                    favVideoTextView.setText(R.string.resources);
                } else if (favVideoStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    favVideoTextView.setText(R.string.favourites);
                } else if (favVideoStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    favVideoTextView.setText(R.string.calculators);
                } else if (favVideoStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    favVideoTextView.setText(R.string.medical_topics);
                } else if (favVideoStore.getString("Home").equalsIgnoreCase("About")) {
                    favVideoTextView.setText(R.string.about_the_merck_manuals);
                } else if (favVideoStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    favVideoTextView.setText(R.string.faq);
                } else if (favVideoStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    favVideoTextView.setText(R.string.sync_now);
                } else {
                    favVideoTextView.setText(getString(R.string.favourites));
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
            // Reapplied on every resume, so the video-favorites title returns each time this
            // fragment resumes.
            favVideoTextView.setText(R.string.videofavorites);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mIvLcAbout) {
            Bundle aboutFavVideoBundle = new Bundle();
            // About gets the previous field value, "" on the first click, because the field is
            // reassigned only after it is stored.
            aboutFavVideoBundle.putString("nextFragment", favVideoNextFragment);
            favVideoNextFragment = "AboutHomeFragment";
            // With the bundle cleared, later Next clicks skip playback and take the About
            // fallback.
            favVideoBundle = null;
            AboutHomeFragment favVidAboutHomeFragment = new AboutHomeFragment();
            favVidAboutHomeFragment.setArguments(aboutFavVideoBundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, favVidAboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
            favVideoNext.setVisibility(View.VISIBLE);
        } else if (id == R.id.mIvBmbNext) {
            if (favVideoBundle != null) {
                String favVideoPath = favVideoBundle.getString("videoResponse");
                // Playback is refused only when both checks fail. For example, if
                // checkVideoFileExist returns "false" and there is no connection, a toast shows
                // and Next hides. A missing file while online, or any other return value, opens
                // VideoPlayFragment.
                boolean isNetworkAvailable = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
                if (VideoUtils.checkVideoFileExist(favVideoPath).equals("false") && (!isNetworkAvailable)) {
                    Toast.makeText(getActivity(), R.string.turnOnInternet, Toast.LENGTH_LONG).show();
                    // Hiding Next stops repeated attempts from this button while the video cannot
                    // play.
                    favVideoNext.setVisibility(View.GONE);
                } else {
                    VideoPlayFragment favVideoPlayTopicVideo = new VideoPlayFragment();
                    favVideoPlayTopicVideo.setArguments(favVideoBundle);
                    // VideoPlayFragment is added over this fragment with the whole shared bundle
                    // as its arguments, so Back returns here.
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, favVideoPlayTopicVideo).addToBackStack("favoriteVideoFragment").commit();
                }
            } else {
                // Only an earlier About click enables this; otherwise Next does nothing while no
                // video is saved.
                if (favVideoNextFragment.equals("AboutHomeFragment")) {
                    Bundle aboutVideoBundle = new Bundle();
                    aboutVideoBundle.putString("nextFragment", favVideoNextFragment);
                    AboutHomeFragment favVidAboutHomeFragment = new AboutHomeFragment();
                    favVidAboutHomeFragment.setArguments(aboutVideoBundle);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, favVidAboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                }
            }
        } else if (id == R.id.mIvBmbPrevious) {
            // The back press goes to the activity only when the back stack is non-empty; otherwise
            // the button has no effect.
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
