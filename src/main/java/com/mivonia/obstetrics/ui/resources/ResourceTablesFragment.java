/*
 * Shows a scrolling list of table resources parsed from tables.json under the app's files
 * directory, and manages the shared toolbar title and the About, Previous and Next buttons around
 * it. onAttach saves the toolbar title of the screen underneath. onCreateView then runs
 * initialization, which sets the title to Tables and may show Next, before loading and binding the
 * list. onDetach restores a title from that saved text, the stored "AboutClicked" flag and the
 * stored "Home" value. Next opens a table detail while the static resTableNextFragmentBundle is
 * set, or reopens About once About has been tapped.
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
import com.mivonia.obstetrics.ui.resources.adapter.TableAdapter;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class ResourceTablesFragment extends Fragment implements View.OnClickListener {
    private List<MediaResponse> resTableMediaList;
    private RecyclerView resTableListView;
    private TextView resTableTextView;
    private StorageUtil mStore;
    private ImageView resTableNext;
    private View resTableRootView;
    /**
     * Toolbar text saved in onAttach, before initialization sets it to Tables. onDetach uses it as
     * a restore value and compares it with the Resources and About titles.
     */
    private String resTableParentTitle = "";
    /**
     * Holds "" until About is tapped and "AboutHomeFragment" from then on. The About tap hands the
     * earlier value to AboutHomeFragment.
     */
    private String resTableNextFragment = "";
    /**
     * Static, so every instance shares it and it outlives this fragment. This class only tests it
     * and clears it on the About tap. When it is non-null, initialization shows Next and Next
     * opens ResourceTableDetail with it.
     */
    public static Bundle resTableNextFragmentBundle = null;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * remain even though it is empty.
     */
    public ResourceTablesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialization must run first: it finds the RecyclerView that getTableList binds through
        // setListView.
        resTableRootView = inflater.inflate(R.layout.resource_table_list, container, false);
        initialization();
        getTableList();
        return resTableRootView;
    }

    private void getTableList() {
        try {
            // Reads filesDirectory/VERSION2/Json/tables.json. A missing version folder only
            // requests a back-stack pop; the read still runs, and whatever it throws is printed by
            // the catch, leaving the list unbound.
            File mainFolder = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
            if (!mainFolder.exists())
                getFragmentManager().popBackStack();

            File jsonFolder = new File(mainFolder.getAbsolutePath(), "Json");
            String jsondata = HomeActivity.readFile(new File(jsonFolder.getAbsolutePath(), "tables.json").getAbsolutePath());
            Gson gson = new Gson();
            // The TypeToken subclass keeps the List<MediaResponse> element type so Gson builds
            // MediaResponse objects.
            Type listType = new TypeToken<List<MediaResponse>>() {
            }.getType();

            resTableMediaList = gson.fromJson(jsondata, listType);

            setListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Method to set fetched data to adapter*/
    private void setListView() {
        try {
            // TableAdapter gets the parsed list as is, and rows stack vertically under the default
            // LinearLayoutManager orientation.
            TableAdapter tableAdapter = new TableAdapter(getActivity(), resTableMediaList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            resTableListView.setLayoutManager(mLayoutManager);
            resTableListView.setAdapter(tableAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* set local variables to respective id's*/
    private void initialization() {
        // All steps share one try: if one throws, for example setText on a missing toolbar view,
        // every step after it is skipped, the click listeners included.
        try {
            resTableListView = resTableRootView.findViewById(R.id.ElRtlTables);
            resTableNext = resTableRootView.findViewById(R.id.mIvBmbNext);
            ImageView resTablePrevious = resTableRootView.findViewById(R.id.mIvBmbPrevious);
            ImageView resTableAbout = resTableRootView.findViewById(R.id.mIvLcAbout);
            // The title view belongs to the activity, so it is found through getActivity() rather
            // than the inflated root.
            resTableTextView = getActivity().findViewById(R.id.toolbartext);
            // onDetach reads the "AboutClicked" flag and the "Home" value through this store.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

            resTableTextView.setText(R.string.tables);

            // The bundle outlives the list, so a fresh list shows Next once a table was opened.
            if (resTableNextFragmentBundle != null) {
                resTableNext.setVisibility(View.VISIBLE);
            }

            resTableAbout.setOnClickListener(this);
            resTablePrevious.setOnClickListener(this);
            resTableNext.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onAttach precedes onCreateView, so this captures the title of the screen underneath
            // before initialization replaces it with Tables.
            resTableTextView = activity.findViewById(R.id.toolbartext);
            resTableParentTitle = resTableTextView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After an About visit, Next is shown again, the flag is reset, and the title becomes
            // Tables if the saved parent was Resources, otherwise the saved parent title. Without
            // that flag, the stored "Home" value picks one of eight section titles
            // case-insensitively; for example, "calculator" gives the calculators title.
            if (mStore.getBoolean("AboutClicked")) {
                resTableNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                if (resTableParentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    resTableTextView.setText(getString(R.string.tables));
                } else {
                    resTableTextView.setText(resTableParentTitle);
                }
            } else {
                // Both branches map "Home" the same way. Only the no-match fallback differs: the
                // saved parent title here, and the Resources title below when the parent title was
                // empty or the About title.
                if (!resTableParentTitle.equalsIgnoreCase("") && !resTableParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        resTableTextView.setText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        resTableTextView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        resTableTextView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        resTableTextView.setText(R.string.calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        resTableTextView.setText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        resTableTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        resTableTextView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        resTableTextView.setText(R.string.sync_now);
                    } else {
                        resTableTextView.setText(resTableParentTitle);
                    }
                } else if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    resTableTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    resTableTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    resTableTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    resTableTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    resTableTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    resTableTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    resTableTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    resTableTextView.setText(R.string.sync_now);
                } else {
                    resTableTextView.setText(getString(R.string.resources));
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
            // Re-applies the Tables title on every resume, because the toolbar TextView is the
            // activity's and its text can change while this fragment is not resumed.
            resTableTextView.setText(R.string.tables);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvLcAbout:
                // Clearing the static bundle stops Next from reopening a detail once About has
                // been visited. The bundle carries resTableNextFragment's value from before this
                // tap: "" the first time, "AboutHomeFragment" afterwards.
                resTableNextFragmentBundle = null;
                Bundle mbundle = new Bundle();
                mbundle.putString("nextFragment", resTableNextFragment);
                resTableNextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(mbundle);
                // About is added over this list rather than replacing it, and the back-stack entry
                // lets back remove it. Next becomes visible because resTableNextFragment now names
                // About.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                resTableNext.setVisibility(View.VISIBLE);
                break;
            case R.id.mIvBmbPrevious:
                // Calls the activity's back handling on every tap, with no check of the back-stack
                // count.
                getActivity().onBackPressed();
                break;
            case R.id.mIvBmbNext:
                // The detail bundle wins over About, and when neither is set the tap does nothing.
                // The detail is added through the activity's fragment manager.
                if (resTableNextFragmentBundle != null) {
                    ResourceTableDetail tableDetail = new ResourceTableDetail();
                    tableDetail.setArguments(resTableNextFragmentBundle);
                    try {
                        // Only this commit is guarded, so a failing transaction is printed and the
                        // tap has no visible effect.
                        getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, tableDetail).addToBackStack("tableResFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resTableNextFragment.equals("AboutHomeFragment")) {
                    // Reopens About with "nextFragment" set to "AboutHomeFragment", the value just
                    // matched.
                    Bundle nextBundle = new Bundle();
                    nextBundle.putString("nextFragment", resTableNextFragment);
                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(nextBundle);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("resourceImageDetail").commit();
                }
                break;
        }
    }
}
