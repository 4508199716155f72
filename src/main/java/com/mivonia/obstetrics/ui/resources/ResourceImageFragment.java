/*
 * Shows a scrolling list of image resources read from images.json under the app's files directory,
 * and manages the shared toolbar title and the About, Previous and Next buttons around it.
 * onAttach saves the toolbar title of the screen underneath. onCreateView then runs
 * initialization, which sets the title to Images, and loads and binds the list. onDetach puts a
 * title back, using that saved text, the stored "AboutClicked" flag and the stored "Home" value.
 * Next relies on two pieces of state: the static resImageNextFragmentBundle, which opens an image
 * detail, and resImageNextFragment, which reopens About once About has been tapped.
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

public class ResourceImageFragment extends Fragment implements View.OnClickListener {
    View resImageRootView;
    private List<MediaResponse> resImageMediaList;
    private RecyclerView resImageListView;
    private TextView resImageTextView;
    private StorageUtil mStore;
    private ImageView resImageNext;
    /**
     * Toolbar text saved in onAttach, before this fragment changes it. onDetach compares it with
     * the Resources and About titles to decide what to restore. It stays empty if the save throws.
     */
    private String resImageParentTitle = "";
    /**
     * Empty until About is tapped, then "AboutHomeFragment"; this class assigns no other value.
     * The About tap passes its previous value on, and Next checks it.
     */
    private String resImageNextFragment = "";
    /**
     * Static, so every instance shares it and it outlives this fragment. This class only reads it,
     * and clears it to null when About is tapped. While it is non-null, Next opens
     * ResourceImageDetail with it as arguments.
     */
    public static Bundle resImageNextFragmentBundle = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialization needs the inflated root to find the buttons, and the list loading needs
        // the RecyclerView that initialization looks up, so these steps must run in this order.
        resImageRootView = inflater.inflate(R.layout.resource_image_list, container, false);
        initialization();
        getImageList();

        return resImageRootView;
    }

    private void getImageList() {
        try {
            // The path is filesDirectory/VERSION2/Json/images.json. When the version folder is
            // missing, a back-stack pop is requested but the method still goes on to read the
            // file. Anything the read throws lands in the catch below, and the list stays unbound.
            File mainFolder = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
            if (!mainFolder.exists())
                getFragmentManager().popBackStack();

            File jsonFolder = new File(mainFolder.getAbsolutePath(), "Json");
            String jsondata = HomeActivity.readFile(new File(jsonFolder.getAbsolutePath(), "images.json").getAbsolutePath());
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // MediaResponse objects rather than untyped maps.
            Type listType = new TypeToken<List<MediaResponse>>() {
            }.getType();

            // The parsed list is kept in the field so setListView can hand it to the adapter.
            resImageMediaList = gson.fromJson(jsondata, listType);

            setListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* set local variables to respective id's*/
    private void initialization() {
        resImageListView = resImageRootView.findViewById(R.id.mIrlListView);
        resImageNext = resImageRootView.findViewById(R.id.mIvBmbNext);
        ImageView resImagePrevious = resImageRootView.findViewById(R.id.mIvBmbPrevious);
        ImageView resImageAbout = resImageRootView.findViewById(R.id.mIvLcAbout);
        // The title lives in the activity's toolbar, not in this fragment's layout, so it is
        // looked up through getActivity(). Setting it here overwrites the text onAttach has
        // already saved.
        resImageTextView = getActivity().findViewById(R.id.toolbartext);
        resImageTextView.setText(R.string.images);

        // onDetach reads the "AboutClicked" and "Home" values through this store.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        // All three buttons go to onClick, which switches on the view id.
        resImageAbout.setOnClickListener(this);
        resImagePrevious.setOnClickListener(this);
        resImageNext.setOnClickListener(this);
    }

    /*Method to set fetched data to adapter*/
    private void setListView() {
        try {
            ImageAdapter imageAdapter = new ImageAdapter(getActivity(), resImageMediaList);
            // Rows are stacked vertically, the default LinearLayoutManager orientation.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            resImageListView.setLayoutManager(mLayoutManager);
            resImageListView.setAdapter(imageAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onAttach runs before onCreateView, so the toolbar still shows the title of the
            // screen underneath. That text is saved here for onDetach.
            resImageTextView = activity.findViewById(R.id.toolbartext);
            resImageParentTitle = resImageTextView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After an About visit, the flag is cleared and the title becomes Images if the saved
            // parent title was Resources, otherwise the saved parent title itself. Without that
            // flag, the stored "Home" value is matched case-insensitively against eight section
            // names; for example, "favorites" gives the favourites title.
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                if (resImageParentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    resImageTextView.setText(getString(R.string.images));
                } else {
                    resImageTextView.setText(resImageParentTitle);
                }
            } else {
                // Both branches map the same "Home" values. They differ only in the fallback when
                // nothing matches: here it is the saved parent title, and below it is the
                // Resources title, used when the parent title was empty or was the About title.
                if (!resImageParentTitle.equalsIgnoreCase("") && !resImageParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        resImageTextView.setText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        resImageTextView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        resImageTextView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        resImageTextView.setText(R.string.calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        resImageTextView.setText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        resImageTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        resImageTextView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        resImageTextView.setText(R.string.sync_now);
                    } else {
                        resImageTextView.setText(resImageParentTitle);
                    }
                } else if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    resImageTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    resImageTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    resImageTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    resImageTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    resImageTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    resImageTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    resImageTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    resImageTextView.setText(R.string.sync_now);
                } else {
                    resImageTextView.setText(getString(R.string.resources));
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
            // Puts the Images title back whenever the fragment resumes. The TextView belongs to
            // the activity, so its text can change while this fragment is not resumed.
            resImageTextView.setText(R.string.images);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvLcAbout:
                Bundle mbundle = new Bundle();
                // The static detail bundle is cleared so Next cannot reopen a detail afterwards.
                // The bundle receives the value resImageNextFragment held before this tap: "" on
                // the first tap, "AboutHomeFragment" on later ones.
                resImageNextFragmentBundle = null;
                mbundle.putString("nextFragment", resImageNextFragment);
                resImageNextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(mbundle);
                // add keeps this list beneath About instead of replacing it, and the back-stack
                // entry lets back remove About again. Next is shown because resImageNextFragment
                // now names About.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                resImageNext.setVisibility(View.VISIBLE);
                break;
            case R.id.mIvBmbPrevious:
                // Back is triggered only when the fragment manager holds at least one back-stack
                // entry; otherwise the tap does nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.mIvBmbNext:
                // The detail bundle takes priority over About, and when neither is set the tap
                // does nothing. The detail transaction goes through the activity's fragment
                // manager.
                if (resImageNextFragmentBundle != null) {
                    ResourceImageDetail imageDetail = new ResourceImageDetail();
                    imageDetail.setArguments(resImageNextFragmentBundle);
                    getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, imageDetail).addToBackStack("imageResFragment").commit();
                } else if (resImageNextFragment.equals("AboutHomeFragment")) {
                    // Reopens About with "nextFragment" set to "AboutHomeFragment", the value this
                    // branch has just checked.
                    Bundle nextBundle = new Bundle();
                    nextBundle.putString("nextFragment", resImageNextFragment);
                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(nextBundle);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("resourceImageDetail").commit();
                }
                break;
        }
    }
}
