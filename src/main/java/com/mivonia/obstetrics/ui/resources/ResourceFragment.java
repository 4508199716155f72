/*
 * Shows the resources menu, whose tiles open the figures, images, tables or clinical calculators
 * screens on top of it in container_fragment, each added to the back stack. Each tile click stores
 * its choice under "ResourceClicked" in StorageUtil and remembers it in resNextFragment, so the
 * Next button can open the same screen again; the About button opens the About screen and becomes
 * the Next target in the same way. The toolbar title is captured in onAttach, set to Resources in
 * onResume and restored in onDetach from the stored "Home" section. An error page offers buttons
 * to open Wi-Fi settings or hide the page.
 */
package com.mivonia.obstetrics.ui.resources;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.calculator.CalculatorsFragment;
import com.mivonia.obstetrics.utils.StorageUtil;

public class ResourceFragment extends Fragment implements View.OnClickListener {

    private View resRootView;
    private TextView resTextView;
    private ImageView resNext;
    /**
     * Only hidden here, by the cancel button; this class never makes it visible.
     */
    private LinearLayout resErrorPage;
    /**
     * resNextFragment holds "ImagesFragment", "FiguresFragment", "tablesFragment",
     * "CalculatorsFragment" or "AboutHomeFragment"; while it is empty, Next opens nothing.
     */
    private String resParentTitle = "", resNextFragment = "";
    private StorageUtil mStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout parameters.
        resRootView = inflater.inflate(R.layout.fragment_resources, container, false);
        initialization();
        return resRootView;
    }

    //Initialize the view through findViewById()
    private void initialization() {
        // All lookups and listener wiring share one try, so a failure part-way leaves the views
        // after it without click handlers.
        try {
            // mStore is set first because the background choice at the end of this method reads
            // it.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            resTextView = getActivity().findViewById(R.id.toolbartext);
            ImageView mIvLcAbout = resRootView.findViewById(R.id.mIvLcAbout);
            resNext = resRootView.findViewById(R.id.mIvBmbNext);
            ImageView mIvBmbPrevious = resRootView.findViewById(R.id.mIvBmbPrevious);
            resErrorPage = resRootView.findViewById(R.id.mErrorPage);
            Button wifiSettingsButton = resRootView.findViewById(R.id.button1);
            Button cancelButton = resRootView.findViewById(R.id.button2);
            TextView mTvFrFigures = resRootView.findViewById(R.id.mTvFrFigures);
            TextView mTvFrImages = resRootView.findViewById(R.id.mTvFrImages);
            TextView mTvFrTables = resRootView.findViewById(R.id.mTvFrTables);
            TextView mTvFrClinicalCalculator = resRootView.findViewById(R.id.mTvFrClinicalCalculator);

            //Setting OnClickListeners(ClickEvents) implementation on Views here
            mIvLcAbout.setOnClickListener(this);
            mIvBmbPrevious.setOnClickListener(this);
            wifiSettingsButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            resNext.setOnClickListener(this);
            mTvFrFigures.setOnClickListener(this);
            mTvFrImages.setOnClickListener(this);
            mTvFrTables.setOnClickListener(this);
            mTvFrClinicalCalculator.setOnClickListener(this);

            // Only "ImagesOnline" selects the online background for the Images and Figures tiles;
            // "ImagesOnDevice", any other value and a null store all use the default selector.
            if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")) {
                mTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_online_selector);
                mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_online_selector);
            } else if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice")) {
                mTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
                mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
            } else {
                mTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
                mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before onCreateView, so the captured title is the one shown by the screen underneath.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            resTextView = activity.findViewById(R.id.toolbartext);
            resParentTitle = resTextView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the figures screen, no "AboutClicked" check is made here; the title always comes from
     * the stored "Home" section.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try{
            // A real parent title, meaning non-empty and not the About title, is the fallback for
            // an unknown "Home" value; otherwise the fallback is the Resources title.
            if (!resParentTitle.equalsIgnoreCase("") && !resParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    resTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    resTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    resTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    resTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    resTextView.setText(R.string.medical_topics);
                } else if  (mStore.getString("Home").equalsIgnoreCase("About")) {
                    resTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    resTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    resTextView.setText(R.string.sync_now);
                } else {
                    resTextView.setText(resParentTitle);
                }
            } else{
                // Same "Home" to title mapping as above, used when the parent title was empty or
                // the About title.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    resTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    resTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    resTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    resTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    resTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    resTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    resTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    resTextView.setText(R.string.sync_now);
                } else {
                    resTextView.setText(getString(R.string.resources));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the Resources title back each time this menu resumes, for example after a child screen
     * is popped.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            resTextView.setText(R.string.resources);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBmbNext:
                // Next reopens whatever resNextFragment names. The checks are separate ifs, but
                // no branch changes resNextFragment, so at most one fires per click.
                if (resNextFragment.equals("ImagesFragment")) {
                    // The "ResourceClicked" choice is stored before the transaction, so it is
                    // recorded even if the commit throws.
                    mStore.setString("ResourceClicked", "ResImage");
                    Fragment imageFragment = new ResourceImageFragment();
                    resNext.setVisibility(View.VISIBLE);
                    try {
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, imageFragment, resNextFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (resNextFragment.equals("FiguresFragment")) {
                    mStore.setString("ResourceClicked", "ResFigures");
                    Fragment figureFragment = new ResourceFigureFragment();
                    resNext.setVisibility(View.VISIBLE);
                    try {
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, figureFragment, resNextFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (resNextFragment.equals("tablesFragment")) {
                    mStore.setString("ResourceClicked", "ResTables");
                    Fragment tablesFragment = new ResourceTablesFragment();
                    try {
                        // The tables screen is tagged "ResourceTablesFragment", not with the
                        // "tablesFragment" value used as the Next key.
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, tablesFragment, "ResourceTablesFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (resNextFragment.equals("CalculatorsFragment")) {
                    // Unlike the other Next branches, this commit has no try, so a failure here is
                    // not caught.
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, new CalculatorsFragment(), resNextFragment).commit();
                }
                if (resNextFragment.equals("AboutHomeFragment")) {
                    Bundle arg = new Bundle();
                    // The About screen gets "AboutHomeFragment" as its "nextFragment" argument
                    // when reopened through Next.
                    arg.putString("nextFragment",resNextFragment);
                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(arg);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("resourceFragment").commit();
                }
                break;
            // Each tile click records its choice, sets the Next target, shows the Next button and
            // stacks the screen on top of this menu.
            case R.id.mTvFrImages:
                mStore.setString("ResourceClicked", "ResImage");
                Fragment imageFragment = new ResourceImageFragment();
                // Set before the transaction because it is also used as the fragment tag.
                resNextFragment = "ImagesFragment";
                resNext.setVisibility(View.VISIBLE);
                try {
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, imageFragment, resNextFragment).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mTvFrFigures:
                mStore.setString("ResourceClicked", "ResFigures");
                Fragment figureFragment = new ResourceFigureFragment();
                resNextFragment = "FiguresFragment";
                resNext.setVisibility(View.VISIBLE);
                try {
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, figureFragment, resNextFragment).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mTvFrTables:
                mStore.setString("ResourceClicked", "ResTables");
                Fragment tablesFragment = new ResourceTablesFragment();
                // Only the Next key; the fragment tag below is "ResourceTablesFragment".
                resNextFragment = "tablesFragment";
                try {
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, tablesFragment, "ResourceTablesFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Here and for calculators the Next button is shown after the commit attempt, so
                // it appears even if the commit threw.
                resNext.setVisibility(View.VISIBLE);
                break;
            case R.id.mTvFrClinicalCalculator:
                mStore.setString("ResourceClicked", "ResClinical");
                Fragment calculatorsFragment = new CalculatorsFragment();
                resNextFragment = "CalculatorsFragment";
                try {
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, calculatorsFragment, resNextFragment).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resNext.setVisibility(View.VISIBLE);
                break;
            case R.id.mIvLcAbout:
                Bundle arg = new Bundle();
                // The argument takes the previous target before the next line overwrites it, so
                // About receives the screen that was last opened (for example "FiguresFragment").
                arg.putString("nextFragment", resNextFragment);
                resNextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(arg);
                // Added to the back stack as "homeFragment1", while the Next path uses
                // "resourceFragment".
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                resNext.setVisibility(View.VISIBLE);
                break;
            case R.id.button1:
                // Opens the device Wi-Fi settings through ProfessionalApplication.
                ProfessionalApplication.openWifiSettings(getActivity());
                break;
            case R.id.button2:
                // Cancel only hides the error page; it does not navigate anywhere.
                resErrorPage.setVisibility(View.GONE);
                break;
            case R.id.mIvBmbPrevious:
                // Unlike the figures screen, no back-stack count is checked, so the activity's
                // back handling runs even when the stack is empty.
                getActivity().onBackPressed();
                break;
        }
    }
}
