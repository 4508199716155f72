/*
 * Shows a scrolling list of figures read from a JSON file under the app's files directory, and
 * keeps the shared activity toolbar title in step while the fragment is on screen. onCreateView
 * first wires the views, then reads the file, parses it with Gson into MediaResponse items and
 * binds them to the RecyclerView through ImageAdapter. onAttach records the toolbar text of the
 * screen underneath, onResume replaces it with the figures title, and onDetach picks the title to
 * restore from that record and from flags in StorageUtil. The bottom buttons open the About
 * screen, reopen the last "next" target, or go back.
 */
package com.mivonia.obstetrics.ui.resources;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.mivonia.obstetrics.ui.model.MediaResponse;
import com.mivonia.obstetrics.ui.resources.adapter.ImageAdapter;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class ResourceFigureFragment extends Fragment implements View.OnClickListener {

    private View resFigRootView;
    private TextView resFigTextView;
    private ImageView resFigNext;
    private RecyclerView resFigListView;
    private List<MediaResponse> resFigMediaList;
    /**
     * Toolbar text captured in onAttach, before this fragment changes it; onDetach restores or
     * maps from it.
     */
    private String resFigParentTitle = "";
    /**
     * Empty until About is clicked, then "AboutHomeFragment", which lets Next reopen the About
     * screen.
     */
    private String resFigNextFragment = "";
    /**
     * Static, so one value is shared by every instance. This class only clears it (About) and
     * reads it (Next); when it is non-null, Next opens ResourceImageDetail with it instead of any
     * About target.
     */
    public static Bundle resFigNextFragmentBundle = null;
    private StorageUtil mStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resFigRootView = inflater.inflate(R.layout.resource_figure_list, container, false);
        // Must run before getFiguresList, because setListView uses resFigListView, which is looked
        // up here.
        initialization();
        getFiguresList();

        return resFigRootView;
    }

    private void getFiguresList() {
        try {
            // The figures live in a versioned folder; the resolved path is
            // filesDirectory/<VERSION2>/Json/figures.json.
            File mainFolder= new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
            // popBackStack does not leave this method, so the path building and reading below
            // still run when the folder is absent.
            if (!mainFolder.exists()){
                getFragmentManager().popBackStack();
            }
            File jsonFolder = new File(mainFolder.getAbsolutePath(), "Json");
            File figureFile = new File(jsonFolder.getAbsolutePath(), "figures.json");
            String filePath = figureFile.getAbsolutePath();

            // The whole file content is taken as one string and handed to Gson below.
            String json = HomeActivity.readFile(filePath);

            // The anonymous TypeToken subclass keeps the List<MediaResponse> element type that
            // erasure would drop, so Gson builds MediaResponse objects and not generic maps.
            Type type = new TypeToken<List<MediaResponse>>(){}.getType();
            resFigMediaList = new Gson().fromJson(json, type);
            setListView();

        } catch (Exception e) {
            // Any read or parse failure ends here, so setListView is skipped and the list stays
            // empty on screen.
            e.printStackTrace();
        }
    }

    //Initialize the view through findViewById()
    private void initialization() {
        resFigListView = resFigRootView.findViewById(R.id.mIrlListView);
        resFigNext = resFigRootView.findViewById(R.id.mIvBmbNext);
        ImageView mIvBmbPrevious = resFigRootView.findViewById(R.id.mIvBmbPrevious);
        ImageView mIvLcAbout = resFigRootView.findViewById(R.id.mIvLcAbout);
        // The toolbar belongs to the activity layout, not to this fragment's root view, so it is
        // found through getActivity().
        resFigTextView = getActivity().findViewById(R.id.toolbartext);
        resFigTextView.setText(R.string.figures);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        //Setting OnClickListeners(ClickEvents) implementation on Views here
        mIvBmbPrevious.setOnClickListener(this);
        mIvLcAbout.setOnClickListener(this);
        resFigNext.setOnClickListener(this);
    }

    //To create a list view
    private void setListView() {
        try {
            // The adapter gets the list just parsed; if parsing yielded null, it receives null.
            ImageAdapter imageAdapter = new ImageAdapter(getActivity(), resFigMediaList);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            resFigListView.setLayoutManager(mLayoutManager);
            resFigListView.setAdapter(imageAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before onCreateView, so resFigParentTitle holds the title of the screen underneath, not
     * the figures title set later in initialization.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            resFigTextView = activity.findViewById(R.id.toolbartext);
            resFigParentTitle = resFigTextView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the toolbar title to leave behind when this fragment goes away; every failure, such
     * as a null mStore, is caught and printed.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The "AboutClicked" flag is consumed: it is reset to false so a later detach takes
            // the other branch.
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                // Example: coming from the Resources screen (title "Resources") after About was
                // used, the title becomes Figures rather than Resources.
                if (resFigParentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    resFigTextView.setText(getString(R.string.figures));
                } else {
                    resFigTextView.setText(resFigParentTitle);
                }
            } else {
                // A non-empty parent title that is not the About title maps the stored "Home"
                // section to its title, falling back to the captured parent title.
                if (!resFigParentTitle.equalsIgnoreCase("") && !resFigParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        resFigTextView.setText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        resFigTextView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        resFigTextView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        resFigTextView.setText(R.string.calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        resFigTextView.setText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        resFigTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        resFigTextView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        resFigTextView.setText(R.string.sync_now);
                    } else {
                        resFigTextView.setText(resFigParentTitle);
                    }
                } else {
                    // Empty or About parent title: same "Home" mapping, but the fallback is the
                    // Resources title instead of the parent title.
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        resFigTextView.setText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        resFigTextView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        resFigTextView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        resFigTextView.setText(R.string.calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        resFigTextView.setText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        resFigTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        resFigTextView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        resFigTextView.setText(R.string.sync_now);
                    } else {
                        resFigTextView.setText(getString(R.string.resources));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the title on each resume, such as when a fragment added on top of this one is popped.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            resFigTextView.setText(R.string.figures);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvLcAbout:
                resFigNextFragmentBundle = null;
                // The bundle takes the old value before the next line overwrites it: the first
                // About click passes "", a later one passes "AboutHomeFragment".
                Bundle arg = new Bundle();
                arg.putString("nextFragment", resFigNextFragment);
                resFigNextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(arg);
                // add rather than replace keeps this fragment alive underneath, so back returns to
                // the figures list.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                resFigNext.setVisibility(View.VISIBLE);
                break;
            case R.id.mIvBmbNext:
                // A set detail bundle wins over the About target; with neither set, Next does
                // nothing.
                if (resFigNextFragmentBundle != null) {
                    ResourceImageDetail resourceImageDetail = new ResourceImageDetail();
                    resourceImageDetail.setArguments(resFigNextFragmentBundle);
                    getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, resourceImageDetail).addToBackStack("imageResFragment").commit();
                }else if(resFigNextFragment.equals("AboutHomeFragment")){
                    Bundle args = new Bundle();
                    args.putString("nextFragment", resFigNextFragment);
                    AboutHomeFragment aboutHomeFragment1 = new AboutHomeFragment();
                    aboutHomeFragment1.setArguments(args);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment1, "AboutHomeFragment").addToBackStack("resourceCaseStudiesFragment").commit();
                }
                break;
            case R.id.mIvBmbPrevious:
                // Previous only acts when the back stack has an entry, so at the bottom of the
                // stack the click is ignored.
                if(getFragmentManager().getBackStackEntryCount() > 0){
                    getActivity().onBackPressed();
                }
                break;
        }
    }
}
