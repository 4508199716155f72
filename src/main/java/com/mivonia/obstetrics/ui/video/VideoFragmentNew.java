/*
 * Shows a list of videos parsed from a JSON file in app storage, with previous, next and about
 * buttons, plus an error page that offers wifi settings or cancel. onCreateView inflates the
 * layout and initialization wires views and listeners. getVideoList then parses the file and
 * passes the result to setListView, which binds a VideoAdapater to a RecyclerView. onAttach saves
 * the toolbar title shown before this screen, onResume sets the videos title, and onDetach picks a
 * title to restore from the stored "Home" value. Next opens a VideoPlayFragment when videoBundle
 * is set, or reopens the about screen once it has been visited.
 */
package com.mivonia.obstetrics.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.model.VideoResponse;
import com.mivonia.obstetrics.ui.video.adapter.VideoAdapater;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class VideoFragmentNew extends Fragment implements View.OnClickListener {

    /**
     * Progress overlay; public, and hidden on creation, on resume, on detach and on each About
     * tap.
     */
    public RelativeLayout videoBlockLayout;
    /**
     * Static handle to the most recent instance, set in initialization; it keeps that fragment
     * reachable after it is gone, hence the leak suppression.
     */
    @SuppressLint("StaticFieldLeak")
    public static VideoFragmentNew videoFragm = null;
    private StorageUtil videoStore;
    private View videoRootView;
    private LinearLayout videoErrorPage;
    /**
     * Public next arrow; made visible again after an About tap.
     */
    public ImageView videoNext;
    private TextView videoTextView;
    /**
     * Toolbar text captured in onAttach; it stays empty if the capture failed, which onDetach
     * treats as its own case.
     */
    private String videoParentTitle = "";
    /**
     * Becomes "AboutHomeFragment" after the first About tap, which lets Next reopen that screen
     * when no videoBundle is set.
     */
    private String videoNextFragment = "";
    private List<VideoResponse> videoResponseList;
    /**
     * When non-null, Next opens a VideoPlayFragment with these arguments; this class itself only
     * ever clears it, on the About tap.
     */
    public Bundle videoBundle = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoRootView = inflater.inflate(R.layout.video_layout, container, false);
        // Must run before getVideoList, whose error path uses the videoErrorPage set here.
        initialization();
        getVideoList();
        return videoRootView;
    }

    private void initialization() {

        /*	Initializing relevant instances	*/
        videoStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        videoErrorPage = videoRootView.findViewById(R.id.mErrorPage);
        Button wifiSettingsButton = videoRootView.findViewById(R.id.button1);
        Button cancelButton = videoRootView.findViewById(R.id.button2);
        // The title view belongs to the activity, not to this layout, so it is found through
        // getActivity().
        videoTextView = getActivity().findViewById(R.id.toolbartext);
        videoTextView.setText(R.string.videos);
        videoNext = videoRootView.findViewById(R.id.mIvBmbNext);
        ImageView videoPrevious = videoRootView.findViewById(R.id.mIvBmbPrevious);
        ImageView videoAbout = videoRootView.findViewById(R.id.mIvLcAbout);
        videoBlockLayout = videoRootView.findViewById(R.id.pBarLayout);
        videoFragm = this;
        videoBlockLayout.setVisibility(View.GONE);

        /*	Event initialization	*/
        videoAbout.setOnClickListener(this);
        videoPrevious.setOnClickListener(this);
        wifiSettingsButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        videoNext.setOnClickListener(this);

    }

    /**
     * Reads <filesDirectory>/<VERSION2>/Json/<VIDEOS>.json and fills the list. Any exception is
     * printed, the list keeps its previous value and the error page is shown.
     */
    private void getVideoList() {

        try {
            File fileDirectory = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
            // popBackStack only queues the pop, so the method still builds the paths and tries to
            // read the file below.
            if (!fileDirectory.exists()) {
                getFragmentManager().popBackStack();
            }

            File jsonFileDirectory = new File(fileDirectory.getAbsolutePath(), "Json");
            File jsonFile = new File(jsonFileDirectory.getAbsolutePath(), Configuration.VIDEOS + ".json");

            String jsonResponse = HomeActivity.readFile(jsonFile.getAbsolutePath());
            Gson gson = new Gson();
            // An anonymous TypeToken subclass keeps the generic type List<VideoResponse>, so Gson
            // builds VideoResponse items rather than plain maps.
            Type listType = new TypeToken<List<VideoResponse>>() {
            }.getType();

            videoResponseList = gson.fromJson(jsonResponse, listType);

            // Runs only after parsing succeeds; failures inside setListView are caught there and
            // do not show the error page.
            setListView();

        } catch (Exception e) {
            e.printStackTrace();
            videoErrorPage.setVisibility(View.VISIBLE);
        }
    }

    private void setListView() {

        try {
            // Binds the current videoResponseList; a new adapter is created on each call.
            VideoAdapater videoAdapter = new VideoAdapater(getActivity(), videoResponseList);
            RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
            RecyclerView recyclerView = videoRootView.findViewById(R.id.listview);
            recyclerView.setLayoutManager(recyclerViewLayoutManager);
            recyclerView.setAdapter(videoAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                ProfessionalApplication.openWifiSettings(getActivity());
                break;
            case R.id.button2:
                // Cancel only hides the error page; the list is not reloaded.
                videoErrorPage.setVisibility(View.GONE);
                break;
            case R.id.mIvLcAbout:
                Bundle theAboutMerckBundle = new Bundle();
                // The bundle gets the value from before this tap: "" on the first tap and
                // "AboutHomeFragment" on later ones, because the field is set just after.
                theAboutMerckBundle.putString("nextFragment", videoNextFragment);
                videoNextFragment = "AboutHomeFragment";
                // Clearing videoBundle sends later Next taps to the about branch instead of to a
                // video.
                videoBundle = null;
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(theAboutMerckBundle);
                // add keeps this fragment underneath the about screen, and the back stack entry
                // lets back remove the about screen again.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("videoFragment").commit();
                videoNext.setVisibility(View.VISIBLE);
                videoBlockLayout.setVisibility(View.GONE);
                break;
            case R.id.mIvBmbPrevious:
                getActivity().onBackPressed();
                break;
            case R.id.mIvBmbNext:

                // A pending videoBundle takes precedence. Otherwise the about screen is reopened
                // only once About has been tapped, and in any other state Next does nothing.
                if (videoBundle != null) {

                    VideoPlayFragment fragment = new VideoPlayFragment();
                    fragment.setArguments(videoBundle);
                    // Uses the activity's fragment manager, unlike the about branches, and records
                    // the entry as "videoResponse".
                    getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment).addToBackStack("videoResponse").commit();

                } else if (videoNextFragment.equals("AboutHomeFragment")) {

                    Bundle theNextAboutBundle = new Bundle();
                    theNextAboutBundle.putString("nextFragment", videoNextFragment);
                    AboutHomeFragment theNextAboutHomeFragment = new AboutHomeFragment();
                    theNextAboutHomeFragment.setArguments(theNextAboutBundle);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, theNextAboutHomeFragment, "AboutHomeFragment").addToBackStack("videoFragment").commit();

                }
                break;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onAttach runs before onCreateView, so the saved text is the previous screen's title,
            // read before initialization replaces it with the videos title.
            videoTextView = activity.findViewById(R.id.toolbartext);
            videoParentTitle = videoTextView.getText().toString();
        } catch (Exception e) {
            // If the toolbar view is absent, videoParentTitle stays "" and onDetach takes its
            // empty-title branch.
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (videoBlockLayout != null) {
            videoBlockLayout.setVisibility(View.GONE);
        }
        try {
            // All three branches share one mapping from the stored "Home" value, compared ignoring
            // case, to a title; they differ only in the fallback for unmatched values.
            if (!videoParentTitle.equalsIgnoreCase("")) {
                // Parent title neither empty nor the about title: unmatched values restore the
                // saved parent title, so a stored "Unknown" with a saved "Chapter 3" puts "Chapter
                // 3" back.
                if (!(videoParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))) {
                    if (videoStore.getString("Home").equalsIgnoreCase("Videos")) {
                        videoTextView.setText(R.string.videos);
                    } else if (videoStore.getString("Home").equalsIgnoreCase("Resources")) {
                        videoTextView.setText(R.string.resources);
                    } else if (videoStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        videoTextView.setText(R.string.favourites);
                    } else if (videoStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        videoTextView.setText(R.string.calculators);
                    } else if (videoStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        videoTextView.setText(R.string.medical_topics);
                    } else if (videoStore.getString("Home").equalsIgnoreCase("About")) {
                        videoTextView.setText(R.string.about_the_merck_manuals);
                    } else if (videoStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        videoTextView.setText(R.string.faq);
                    } else if (videoStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        videoTextView.setText(R.string.sync_now);
                    } else {
                        videoTextView.setText(videoParentTitle);
                    }
                } else if (videoStore.getString("Home").equalsIgnoreCase("Videos")) {
                    // Reached when the parent title equals the about title; here and in the
                    // empty-title branch, unmatched values fall back to the videos title.
                    videoTextView.setText(R.string.videos);
                } else if (videoStore.getString("Home").equalsIgnoreCase("Resources")) {
                    videoTextView.setText(R.string.resources);
                } else if (videoStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    videoTextView.setText(R.string.favourites);
                } else if (videoStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    videoTextView.setText(R.string.calculators);
                } else if (videoStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    videoTextView.setText(R.string.medical_topics);
                } else if (videoStore.getString("Home").equalsIgnoreCase("About")) {
                    videoTextView.setText(R.string.about_the_merck_manuals);
                } else if (videoStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    videoTextView.setText(R.string.faq);
                } else if (videoStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    videoTextView.setText(R.string.sync_now);
                } else {
                    videoTextView.setText(getString(R.string.videos));
                }
            } else if (videoStore.getString("Home").equalsIgnoreCase("Videos")) {
                // Reached when no parent title was saved on attach.
                videoTextView.setText(R.string.videos);
            } else if (videoStore.getString("Home").equalsIgnoreCase("Resources")) {
                videoTextView.setText(R.string.resources);
            } else if (videoStore.getString("Home").equalsIgnoreCase("Favorites")) {
                videoTextView.setText(R.string.favourites);
            } else if (videoStore.getString("Home").equalsIgnoreCase("Calculator")) {
                videoTextView.setText(R.string.calculators);
            } else if (videoStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                videoTextView.setText(R.string.medical_topics);
            } else if (videoStore.getString("Home").equalsIgnoreCase("About")) {
                videoTextView.setText(R.string.about_the_merck_manuals);
            } else if (videoStore.getString("Home").equalsIgnoreCase("FAQ")) {
                videoTextView.setText(R.string.faq);
            } else if (videoStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                videoTextView.setText(R.string.sync_now);
            } else {
                videoTextView.setText(getString(R.string.videos));
            }
        } catch (Exception e) {
            // Any exception here is printed, and the toolbar keeps whatever text it had.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay and reasserts the videos title each time the fragment resumes; a
        // missing toolbar view is caught and printed.
        if (videoBlockLayout != null) {
            videoBlockLayout.setVisibility(View.GONE);
        }
        try {
            videoTextView.setText(R.string.videos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
