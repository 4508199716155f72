/*
 * Shows the list of calculators read from a JSON file in app storage, and drives the toolbar title
 * and the next, previous and about buttons while this fragment is on screen. onCreateView wires
 * the views first and then loads the list, so the RecyclerView exists before setListView gives it
 * an adapter. A tap on a row in the adapter stores that calculator's arguments in the static
 * calcuNextFragmentBundle, and the next button later reuses them to reopen that calculator.
 * onAttach saves the title the host toolbar showed, onResume replaces it, and onDetach restores a
 * title chosen from the stored "Home" value.
 */
package com.mivonia.obstetrics.ui.calculator;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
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
import com.mivonia.obstetrics.ui.calculator.adapter.CalculatorAdapter;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.model.CalculatorsModel;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CalculatorsFragment extends Fragment implements View.OnClickListener {
    private RecyclerView mCalculatoListView;
    private View mCalcRootView;
    private ImageView calcuNext, calcuPrevious;
    private TextView calcuTextView;
    String calcuParentTitle;
    private List<CalculatorsModel> calculatorsList;
    /**
     * Name of the screen the next button reopens when no calculator bundle is set; only the about
     * button sets it, to "AboutHomeFragment", and it starts empty.
     */
    private String calcuNextFragment = "";
    /**
     * Static, so every instance shares it and it outlives this fragment; the adapter writes it on
     * a row tap and the about button clears it, so next reopens the calculator picked last unless
     * about was tapped after that.
     */
    public static Bundle calcuNextFragmentBundle = null;
    private StorageUtil mStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCalcRootView = inflater.inflate(R.layout.fragment_calculators, container, false);
        initialization();
        getCalculatorList();
        return mCalcRootView;
    }

    private void getCalculatorList() {
        try {
            calculatorsList = new ArrayList<>();
            // The path is files directory / VERSION2 / Json / calculators.json.
            File versionDir = new File(ProfessionalApplication.getFilesDirectory(), Configuration.VERSION2);

            // The pop is only requested here; the lines below still run in this call.
            if (!versionDir.exists()) {
                getFragmentManager().popBackStack();
            }

            File jsonDir = new File(versionDir.getAbsolutePath(), "Json");
            File file = new File(jsonDir.getAbsolutePath(), "calculators.json");
            String jsonStoredInLocal = HomeActivity.readFile(file.getAbsolutePath());
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // CalculatorsModel objects and not generic maps.
            Type listType = new TypeToken<List<CalculatorsModel>>() {
            }.getType();
            calculatorsList = new Gson().fromJson(jsonStoredInLocal, listType);
            setListView();
        } catch (IOException e) {
            // Only IOException is caught; it is logged, calculatorsList stays the empty ArrayList
            // made above, and no adapter is set.
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Must run before getCalculatorList, because setListView uses the RecyclerView found here and
     * onDetach uses mStore.
     */
    private void initialization() {
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        mCalculatoListView = mCalcRootView.findViewById(R.id.calculators_list);
        calcuNext = mCalcRootView.findViewById(R.id.mIvBmbNext);
        calcuPrevious = mCalcRootView.findViewById(R.id.mIvBmbPrevious);
        ImageView mIvAbout = mCalcRootView.findViewById(R.id.mIvLcAbout);

        calcuNext.setOnClickListener(this);
        mIvAbout.setOnClickListener(this);
        calcuPrevious.setOnClickListener(this);
    }

    private void setListView() {
        try {
            CalculatorAdapter mCalculatoAdapter = new CalculatorAdapter(getActivity(), calculatorsList);
            final LinearLayoutManager mLLayoutManager = new LinearLayoutManager(getActivity());
            mCalculatoListView.setLayoutManager(mLLayoutManager);
            mCalculatoListView.setAdapter(mCalculatoAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Captures the host toolbar TextView and its current text before onResume overwrites it, so
     * onDetach can put a title back; any failure, such as a missing toolbar view, is printed and
     * leaves both fields null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                calcuTextView = activity.findViewById(R.id.toolbartext);
                calcuParentTitle = calcuTextView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // An empty saved title or the about title is not restored: in this branch an unmatched
            // "Home" value falls back to the resources title, while the else branch falls back to
            // the saved title. Example: the saved title is "" and the adapter has stored
            // "HomePage" under "Home", which matches none of the names below, so the toolbar shows
            // the resources title.
            if (calcuParentTitle.equalsIgnoreCase("") || calcuParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // Each known "Home" value maps to its own title, compared ignoring case; both
                // branches use the same mapping and differ only in their last fallback.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    calcuTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    calcuTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    calcuTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    calcuTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    calcuTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    calcuTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    calcuTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    calcuTextView.setText(R.string.sync_now);
                } else {
                    calcuTextView.setText(getString(R.string.resources));
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    calcuTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    calcuTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    calcuTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    calcuTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    calcuTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    calcuTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    calcuTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    calcuTextView.setText(R.string.sync_now);
                } else {
                    calcuTextView.setText(calcuParentTitle);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null saved title after onAttach failed, is printed and the
            // toolbar text is left unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on each resume, including when the user comes back from a calculator or about
            // screen that was added on top.
            calcuTextView.setText(R.string.calculators);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvLcAbout:
                Bundle bundleCalcu = new Bundle();
                // The arguments carry the value calcuNextFragment held before this tap, empty on
                // the first tap, because the field is set only after the put.
                bundleCalcu.putString("nextFragment", calcuNextFragment);
                calcuNextFragment = "AboutHomeFragment";
                // Clearing the shared bundle makes the next button reopen the about screen and not
                // an earlier calculator.
                calcuNextFragmentBundle = null;
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundleCalcu);
                // add keeps this fragment underneath, and the "calculator" back stack entry lets
                // back return here.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("calculator").commit();
                calcuNext.setVisibility(View.VISIBLE);
                break;
            case R.id.mIvBmbPrevious:
                ProfessionalApplication.hideInputWindow(calcuPrevious.getWindowToken());
                // Back is forwarded to the activity only when this fragment manager has back stack
                // entries; on an empty stack the tap only hides the keyboard.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.mIvBmbNext:
                // A saved calculator bundle takes priority over the about screen; when neither is
                // set, the tap does nothing.
                if (calcuNextFragmentBundle != null) {
                    CalculatorWebViewFragment calculatorWebViewFragment = new CalculatorWebViewFragment();
                    calculatorWebViewFragment.setArguments(calcuNextFragmentBundle);
                    try {
                        getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, calculatorWebViewFragment, "CalculatorWebViewFragment").addToBackStack("calculator").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (calcuNextFragment.equals("AboutHomeFragment")) {
                    Bundle bundleCalcuAbout = new Bundle();
                    bundleCalcuAbout.putString("nextFragment", calcuNextFragment);
                    AboutHomeFragment aboutHomeFragmentNext = new AboutHomeFragment();
                    aboutHomeFragmentNext.setArguments(bundleCalcuAbout);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragmentNext, "AboutHomeFragment").addToBackStack("calculator").commit();
                }
                break;
            default:
                break;
        }
    }
}
