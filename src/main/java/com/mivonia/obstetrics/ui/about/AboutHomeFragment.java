/*
 * Shows an About screen with a list of information sections, the app version and two external-link
 * rows, and opens each section as a separate page stacked over it. onCreateView points the
 * listeners of the buttons, arrows, links and section labels at one onClick, which branches on the
 * view id. A section tap resets the labels, highlights the chosen one, remembers its name in
 * aboutNextFragment and adds that section's fragment to the shared container under the back-stack
 * name AboutHome1; Next reopens the remembered section. onAttach saves the toolbar title that was
 * showing, onResume replaces it with the about title, and onDetach restores a title picked from
 * the stored Home value or from the saved one. internalBackpress reads the name of the top
 * back-stack entry and, for a set of known names, pops two entries and rebuilds the earlier screen
 * from this fragment's arguments.
 */
package com.mivonia.obstetrics.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.services.ConnectionDetector;
import com.mivonia.obstetrics.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.obstetrics.ui.calculator.CalculatorsFragment;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.medicaltopics.ChaptersFragment;
import com.mivonia.obstetrics.ui.medicaltopics.TopicsFragment;
import com.mivonia.obstetrics.ui.video.VideoFragmentNew;
import com.mivonia.obstetrics.ui.video.VideoPlayFragment;
import com.mivonia.obstetrics.utils.StorageUtil;

/**
 * A simple {@link Fragment} subclass.
 */
public class AboutHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * The nine section labels. Every navigation path first resets all of them to #727577 and then
     * colours only the chosen one, so they behave as a single-selection list.
     */
    private TextView aboutPrivacyPolicy, aboutDisclaimer, aboutTermsofuse, aboutEditorPublishing,
            aboutReport, aboutFAQ, aboutEditorialBoard, aboutContributors, aboutContinueRead;
    /**
     * Offline overlay, shown when an external link is tapped without a connection; button2 hides
     * it again.
     */
    private LinearLayout aboutErrorPage;
    /**
     * aboutTextView is the host activity's toolbar title, looked up in onAttach rather than in
     * this layout; aboutErrtext is the message inside the offline overlay.
     */
    private TextView aboutErrtext, aboutTextView;
    /**
     * Next arrow. Tapping a section makes it visible, and pressing it reopens whichever section
     * aboutNextFragment names.
     */
    private ImageView aboutNext;
    /**
     * aboutNextFragment starts from the nextFragment argument and is overwritten by each section
     * tap; Next does something only when it equals one of the switch labels in onClick.
     * aboutParentTitle starts as empty so onDetach can still compare it if onAttach could not read
     * the toolbar.
     */
    private String aboutNextFragment, aboutParentTitle = "";
    /**
     * Key-value store, read for the Home key when the title is restored and written with
     * AboutClicked during internal back navigation.
     */
    StorageUtil mStore;
    private View aboutRootView;

    public AboutHomeFragment() {
        // Required empty public constructor
    }


    /**
     * The whole body sits in one try block. Any exception stops the setup at that point and is
     * printed, and the view inflated so far is returned, or null if inflation itself threw. Setup
     * inflates the page, attaches the listeners and shows the app version.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            aboutRootView = inflater.inflate(R.layout.fragment_about_home, container, false);
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());


            // Offline overlay and its two buttons: button1 opens Wi-Fi settings and button2
            // dismisses the overlay, both handled in onClick.
            aboutErrorPage = aboutRootView.findViewById(R.id.mErrorPage);
            Button mButtonWifi = aboutRootView.findViewById(R.id.button1);
            Button mButtonDimiss = aboutRootView.findViewById(R.id.button2);
            aboutErrtext = aboutRootView.findViewById(R.id.errtextview2);

            aboutPrivacyPolicy = aboutRootView.findViewById(R.id.tvFaPrivacyPolicy);
            aboutDisclaimer = aboutRootView.findViewById(R.id.tvFaDisclaimer);
            aboutTermsofuse = aboutRootView.findViewById(R.id.tvFaTermsofuse);
            aboutEditorPublishing = aboutRootView.findViewById(R.id.tvFaEditorPublishing);
            aboutContributors = aboutRootView.findViewById(R.id.tvFaContributors);
            aboutEditorialBoard = aboutRootView.findViewById(R.id.tvFaEditorialBoard);
            aboutReport = aboutRootView.findViewById(R.id.tvFaReport);
            aboutFAQ = aboutRootView.findViewById(R.id.tvFaFAQ);
            aboutContinueRead = aboutRootView.findViewById(R.id.tvFaContinueRead);

            // The two external-link rows and the previous/next arrows. The link rows open a
            // browser only after a connectivity check and a confirmation dialog.
            TextView mLLFaVisit = aboutRootView.findViewById(R.id.mLLFaVisit);
            TextView mLLFaContentProv = aboutRootView.findViewById(R.id.mLLFaContentProv);
            aboutNext = aboutRootView.findViewById(R.id.mIvBmbNext);
            ImageView mIvBmbPrevious = aboutRootView.findViewById(R.id.mIvBmbPrevious);


            // Arguments with a nextFragment entry are expected here. If there is no Bundle,
            // getString throws, the catch prints it, and the version label and all listeners below
            // are left unset.
            Bundle bundle = this.getArguments();
            aboutNextFragment = bundle.getString("nextFragment");

            // Reads this package's own versionName. A failed lookup raises NameNotFoundException,
            // which lands in the catch below.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            String version = pInfo.versionName;

            TextView versionText = aboutRootView.findViewById(R.id.tvAboutVersion);

            // For a versionName of 2.1 the label reads Version : 2.1.
            versionText.setText(String.format("Version : %s", version));

            // Every listener points at this fragment, so onClick has to tell the views apart by id
            // alone.
            mButtonDimiss.setOnClickListener(this);
            mButtonWifi.setOnClickListener(this);

            aboutNext.setOnClickListener(this);
            mIvBmbPrevious.setOnClickListener(this);
            mLLFaContentProv.setOnClickListener(this);
            mLLFaVisit.setOnClickListener(this);

            aboutPrivacyPolicy.setOnClickListener(this);
            aboutDisclaimer.setOnClickListener(this);
            aboutTermsofuse.setOnClickListener(this);
            aboutEditorPublishing.setOnClickListener(this);
            aboutEditorialBoard.setOnClickListener(this);
            aboutReport.setOnClickListener(this);
            aboutFAQ.setOnClickListener(this);
            aboutContinueRead.setOnClickListener(this);
            aboutContributors.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return aboutRootView;
    }

    /**
     * Saves the toolbar title that was showing before this page so onDetach can restore it, then
     * makes the title non-clickable. This runs before onResume, which overwrites the title, so the
     * saved value is the previous screen's title.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The toolbar is part of the activity's layout, so it is found through getActivity(),
            // which is available once super.onAttach has run.
            aboutTextView = getActivity().findViewById(R.id.toolbartext);
            aboutParentTitle = aboutTextView.getText().toString();
            aboutTextView.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Restores the toolbar title when the page goes away. If the stored Home value matches one of
     * the listed section names, ignoring case, that section's string is used; the saved parent
     * title matters only when Home matches none of them.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        //setting title back to previous
        try {
            // An empty title, or the about title itself, means no usable earlier title was saved,
            // so the fallback is the about title. Example: with an empty parent title and Home =
            // calculator, the calculators string is shown; with Home = Settings, the about title
            // is shown.
            if ((aboutParentTitle.equalsIgnoreCase("")) || (aboutParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    aboutTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    aboutTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    aboutTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    aboutTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    aboutTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    aboutTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    aboutTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    aboutTextView.setText(R.string.sync_now);
                } else {
                    aboutTextView.setText(getString(R.string.about_merck_manuals));
                }
            } else {
                // Same Home lookup as above. Here a real earlier title was saved, so the final
                // fallback restores it unchanged.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    aboutTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    aboutTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    aboutTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    aboutTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    aboutTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    aboutTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    aboutTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    aboutTextView.setText(R.string.sync_now);
                } else {
                    // Example: if the page was opened over a screen titled with a topic name and
                    // Home holds an unlisted value, the toolbar gets that topic name back.
                    aboutTextView.setText(aboutParentTitle);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This check sits outside the try block, so it still runs if title restoration threw. With
        // three or more entries on the back stack it sets the static homeAbout_stop flag on
        // HomeActivity.
        if(getFragmentManager().getBackStackEntryCount() > 2){
            HomeActivity.homeAbout_stop= true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Each resume re-applies the about title over whatever title onAttach saved.
            aboutTextView.setText(R.string.about_merck_manuals);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One dispatcher for every listener set in onCreateView, branching on the view id. Section
     * taps colour the chosen label #503142, record it and add its page. Next replays the recorded
     * page and colours it #0076a3 instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mIvBmbNext) {
            // Null or empty means no section has been tapped and no nextFragment argument was
            // given, so Next returns at once and the label colours are left as they are.
            if (aboutNextFragment == null || aboutNextFragment.equals(""))
                return;
            // The reset runs before the switch, so a name that matches no case still leaves every
            // label at #727577 and opens nothing.
            aboutContinueRead.setTextColor(Color.parseColor("#727577"));
            aboutDisclaimer.setTextColor(Color.parseColor("#727577"));
            aboutReport.setTextColor(Color.parseColor("#727577"));
            aboutFAQ.setTextColor(Color.parseColor("#727577"));
            aboutEditorialBoard.setTextColor(Color.parseColor("#727577"));
            aboutTermsofuse.setTextColor(Color.parseColor("#727577"));
            aboutContributors.setTextColor(Color.parseColor("#727577"));
            aboutEditorPublishing.setTextColor(Color.parseColor("#727577"));
            aboutPrivacyPolicy.setTextColor(Color.parseColor("#727577"));

            // The case strings are the values the section branches below store in
            // aboutNextFragment, plus whatever the nextFragment argument supplied.
            switch (aboutNextFragment) {
                case "Privacy":

                    aboutPrivacyPolicy.setTextColor(Color.parseColor("#0076a3"));
                    // Each page is added over this one rather than replacing it and is recorded
                    // under AboutHome1, so one back press pops only that page and the list shows
                    // again.
                    getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, new PrivacyFragment(), "Privacy")
                            .addToBackStack("AboutHome1")
                            .commit();
                    break;

                case "Disclaimer":
                    aboutDisclaimer.setTextColor(Color.parseColor("#0076a3"));
                    getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, new DisclaimerFragment(), "Disclaimer")
                            .addToBackStack("AboutHome1")
                            .commit();
                    break;

                case "Terms":
                    aboutTermsofuse.setTextColor(Color.parseColor("#0076a3"));
                    getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, new TermsFragment(), "Terms")
                            .addToBackStack("AboutHome1")
                            .commit();
                    break;
                case "Contributors":
                    aboutContributors.setTextColor(Color.parseColor("#0076a3"));
                    // Contributors is a bundled HTML asset shown in ContributorsWebView, which
                    // receives the path as commonUrl and parent set to Contributors.
                    String commonUrl = "file:///android_asset/Contributors/contributors.html";
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("commonUrl", commonUrl);
                    ContributorsWebView mContributorsWebView = new ContributorsWebView();
                    bundle1.putString("parent", "Contributors");
                    mContributorsWebView.setArguments(bundle1);
                    try {
                        // This case commits through the activity's fragment manager inside its own
                        // try block, so a failed commit is printed and onClick still returns
                        // normally.
                        getActivity()
                                .getFragmentManager()
                                .beginTransaction()
                                .addToBackStack("AboutHome1")
                                .add(R.id.container_fragment, mContributorsWebView)
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "Publishing":
                    aboutEditorPublishing.setTextColor(Color.parseColor("#0076a3"));
                    getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, new EditPublishingFragment(), "Publishing")
                            .addToBackStack("AboutHome1")
                            .commit();
                    aboutNext.setVisibility(View.VISIBLE);
                    break;
                case "Editorial":
                    aboutEditorialBoard.setTextColor(Color.parseColor("#0076a3"));
                    getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, new EditorialBoardFragment(), "Editorial")
                            .addToBackStack("AboutHome1")
                            .commit();
                    break;

                case "Report":
                    aboutReport.setTextColor(Color.parseColor("#0076a3"));
                    getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, new ReportProblemFragment(), "Report")
                            .addToBackStack("AboutHome1")
                            .commit();
                    break;

                case "FAQ":
                    aboutFAQ.setTextColor(Color.parseColor("#0076a3"));
                    getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, new FAQFragment(), "FAQ")
                            .addToBackStack("AboutHome1")
                            .commit();
                    break;

                case "AboutDetail":
                    aboutContinueRead.setTextColor(Color.parseColor("#0076a3"));
                    getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, new AboutDetailFragment(), "AboutDetail")
                            .addToBackStack("AboutHome1")
                            .commit();
                    break;

            }

        } else if (id == R.id.mIvBmbPrevious) {

            // Previous hands off to the activity's back handling only when this manager's back
            // stack has entries; with an empty stack the tap is ignored.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (id == R.id.button2) {
            // Dismiss button of the offline overlay. It only hides the overlay and does not retry
            // the link.
            aboutErrorPage.setVisibility(View.GONE);
        } else if (id == R.id.button1) {
            // Opens the device Wi-Fi settings through ProfessionalApplication.
            ProfessionalApplication.openWifiSettings(getActivity());

        } else if (id == R.id.tvFaPrivacyPolicy) {
            aboutContinueRead.setTextColor(Color.parseColor("#727577"));
            aboutDisclaimer.setTextColor(Color.parseColor("#727577"));
            aboutReport.setTextColor(Color.parseColor("#727577"));
            aboutFAQ.setTextColor(Color.parseColor("#727577"));
            aboutEditorialBoard.setTextColor(Color.parseColor("#727577"));
            aboutTermsofuse.setTextColor(Color.parseColor("#727577"));
            aboutContributors.setTextColor(Color.parseColor("#727577"));
            aboutEditorPublishing.setTextColor(Color.parseColor("#727577"));
            aboutPrivacyPolicy.setTextColor(Color.parseColor("#727577"));
            // The section is recorded before its page is added, so Next can reopen it later by the
            // same name.
            aboutNextFragment = "Privacy";
            // Row taps highlight with #503142 while the Next path uses #0076a3, so the two routes
            // leave different highlight colours on the same label.
            aboutPrivacyPolicy.setTextColor(Color.parseColor("#503142"));
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, new PrivacyFragment(), "Privacy")
                    .addToBackStack("AboutHome1")
                    .commit();
            // After any section is opened from the list, the Next arrow is shown.
            aboutNext.setVisibility(View.VISIBLE);

        } else if (id == R.id.tvFaDisclaimer) {
            aboutContinueRead.setTextColor(Color.parseColor("#727577"));
            aboutDisclaimer.setTextColor(Color.parseColor("#727577"));
            aboutReport.setTextColor(Color.parseColor("#727577"));
            aboutFAQ.setTextColor(Color.parseColor("#727577"));
            aboutEditorialBoard.setTextColor(Color.parseColor("#727577"));
            aboutTermsofuse.setTextColor(Color.parseColor("#727577"));
            aboutContributors.setTextColor(Color.parseColor("#727577"));
            aboutEditorPublishing.setTextColor(Color.parseColor("#727577"));
            aboutPrivacyPolicy.setTextColor(Color.parseColor("#727577"));

            aboutNextFragment = "Disclaimer";
            aboutDisclaimer.setTextColor(Color.parseColor("#503142"));
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, new DisclaimerFragment(), "Disclaimer")
                    .addToBackStack("AboutHome1")
                    .commit();
            aboutNext.setVisibility(View.VISIBLE);


        } else if (id == R.id.tvFaTermsofuse) {
            aboutContinueRead.setTextColor(Color.parseColor("#727577"));
            aboutDisclaimer.setTextColor(Color.parseColor("#727577"));
            aboutReport.setTextColor(Color.parseColor("#727577"));
            aboutFAQ.setTextColor(Color.parseColor("#727577"));
            aboutEditorialBoard.setTextColor(Color.parseColor("#727577"));
            aboutTermsofuse.setTextColor(Color.parseColor("#727577"));
            aboutContributors.setTextColor(Color.parseColor("#727577"));
            aboutEditorPublishing.setTextColor(Color.parseColor("#727577"));
            aboutPrivacyPolicy.setTextColor(Color.parseColor("#727577"));
            aboutNextFragment = "Terms";
            aboutTermsofuse.setTextColor(Color.parseColor("#503142"));
            getFragmentManager().beginTransaction().add(R.id.container_fragment,
                    new TermsFragment(), "Terms").addToBackStack("AboutHome1").commit();
            aboutNext.setVisibility(View.VISIBLE);

        } else if (id == R.id.tvFaContributors) {
            // Here aboutNextFragment is set before the colour reset rather than after it; the
            // order has no effect because the reset changes only colours.
            aboutNextFragment = "Contributors";
            aboutContinueRead.setTextColor(Color.parseColor("#727577"));
            aboutDisclaimer.setTextColor(Color.parseColor("#727577"));
            aboutReport.setTextColor(Color.parseColor("#727577"));
            aboutFAQ.setTextColor(Color.parseColor("#727577"));
            aboutEditorialBoard.setTextColor(Color.parseColor("#727577"));
            aboutTermsofuse.setTextColor(Color.parseColor("#727577"));
            aboutContributors.setTextColor(Color.parseColor("#727577"));
            aboutEditorPublishing.setTextColor(Color.parseColor("#727577"));
            aboutPrivacyPolicy.setTextColor(Color.parseColor("#727577"));
            aboutContributors.setTextColor(Color.parseColor("#503142"));
            String commonUrl = "file:///android_asset/Contributors/contributors.html";
            Bundle bundle1 = new Bundle();
            bundle1.putString("commonUrl", commonUrl);
            ContributorsWebView mContributorsWebView = new ContributorsWebView();
            bundle1.putString("parent", "Contributors");
            mContributorsWebView.setArguments(bundle1);
            // As on the Next path, the commit goes through the activity's fragment manager and a
            // failure is only printed. The Next arrow is shown either way.
            try {
                getActivity()
                        .getFragmentManager()
                        .beginTransaction()
                        .addToBackStack("AboutHome1")
                        .add(R.id.container_fragment, mContributorsWebView)
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            aboutNext.setVisibility(View.VISIBLE);

        } else if (id == R.id.tvFaEditorPublishing) {
            aboutContinueRead.setTextColor(Color.parseColor("#727577"));
            aboutDisclaimer.setTextColor(Color.parseColor("#727577"));
            aboutReport.setTextColor(Color.parseColor("#727577"));
            aboutFAQ.setTextColor(Color.parseColor("#727577"));
            aboutEditorialBoard.setTextColor(Color.parseColor("#727577"));
            aboutTermsofuse.setTextColor(Color.parseColor("#727577"));
            aboutContributors.setTextColor(Color.parseColor("#727577"));
            aboutEditorPublishing.setTextColor(Color.parseColor("#727577"));
            aboutPrivacyPolicy.setTextColor(Color.parseColor("#727577"));

            aboutNextFragment = "Publishing";
            aboutEditorPublishing.setTextColor(Color.parseColor("#503142"));
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, new EditPublishingFragment(), "Publishing")
                    .addToBackStack("AboutHome1")
                    .commit();
            aboutNext.setVisibility(View.VISIBLE);

        } else if (id == R.id.tvFaEditorialBoard) {
            aboutContinueRead.setTextColor(Color.parseColor("#727577"));
            aboutDisclaimer.setTextColor(Color.parseColor("#727577"));
            aboutReport.setTextColor(Color.parseColor("#727577"));
            aboutFAQ.setTextColor(Color.parseColor("#727577"));
            aboutEditorialBoard.setTextColor(Color.parseColor("#727577"));
            aboutTermsofuse.setTextColor(Color.parseColor("#727577"));
            aboutContributors.setTextColor(Color.parseColor("#727577"));
            aboutEditorPublishing.setTextColor(Color.parseColor("#727577"));
            aboutPrivacyPolicy.setTextColor(Color.parseColor("#727577"));

            aboutNextFragment = "Editorial";
            aboutEditorialBoard.setTextColor(Color.parseColor("#503142"));
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, new EditorialBoardFragment(), "Editorial")
                    .addToBackStack("AboutHome1")
                    .commit();
            aboutNext.setVisibility(View.VISIBLE);

        } else if (id == R.id.tvFaReport) {
            aboutContinueRead.setTextColor(Color.parseColor("#727577"));
            aboutDisclaimer.setTextColor(Color.parseColor("#727577"));
            aboutReport.setTextColor(Color.parseColor("#727577"));
            aboutFAQ.setTextColor(Color.parseColor("#727577"));
            aboutEditorialBoard.setTextColor(Color.parseColor("#727577"));
            aboutTermsofuse.setTextColor(Color.parseColor("#727577"));
            aboutContributors.setTextColor(Color.parseColor("#727577"));
            aboutEditorPublishing.setTextColor(Color.parseColor("#727577"));
            aboutPrivacyPolicy.setTextColor(Color.parseColor("#727577"));

            aboutNextFragment = "Report";
            aboutReport.setTextColor(Color.parseColor("#503142"));
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, new ReportProblemFragment(), "Report")
                    .addToBackStack("AboutHome1")
                    .commit();
            aboutNext.setVisibility(View.VISIBLE);

        } else if (id == R.id.tvFaFAQ) {
            aboutContinueRead.setTextColor(Color.parseColor("#727577"));
            aboutDisclaimer.setTextColor(Color.parseColor("#727577"));
            aboutReport.setTextColor(Color.parseColor("#727577"));
            aboutFAQ.setTextColor(Color.parseColor("#727577"));
            aboutEditorialBoard.setTextColor(Color.parseColor("#727577"));
            aboutTermsofuse.setTextColor(Color.parseColor("#727577"));
            aboutContributors.setTextColor(Color.parseColor("#727577"));
            aboutEditorPublishing.setTextColor(Color.parseColor("#727577"));
            aboutPrivacyPolicy.setTextColor(Color.parseColor("#727577"));

            aboutNextFragment = "FAQ";
            aboutFAQ.setTextColor(Color.parseColor("#503142"));
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, new FAQFragment(), "FAQ")
                    .addToBackStack("AboutHome1")
                    .commit();
            aboutNext.setVisibility(View.VISIBLE);

        } else if (id == R.id.tvFaContinueRead) {
            aboutContinueRead.setTextColor(Color.parseColor("#727577"));
            aboutDisclaimer.setTextColor(Color.parseColor("#727577"));
            aboutReport.setTextColor(Color.parseColor("#727577"));
            aboutFAQ.setTextColor(Color.parseColor("#727577"));
            aboutEditorialBoard.setTextColor(Color.parseColor("#727577"));
            aboutTermsofuse.setTextColor(Color.parseColor("#727577"));
            aboutContributors.setTextColor(Color.parseColor("#727577"));
            aboutEditorPublishing.setTextColor(Color.parseColor("#727577"));
            aboutPrivacyPolicy.setTextColor(Color.parseColor("#727577"));

            // The continue-reading label maps to AboutDetail, the name Next uses to reopen
            // AboutDetailFragment.
            aboutNextFragment = "AboutDetail";
            aboutContinueRead.setTextColor(Color.parseColor("#503142"));
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, new AboutDetailFragment(), "AboutDetail")
                    .addToBackStack("AboutHome1")
                    .commit();
            aboutNext.setVisibility(View.VISIBLE);


        } else if (id == R.id.mLLFaContentProv) {
            // Both external-link rows follow the same flow: a connectivity check, then a
            // confirmation dialog, then a browser intent. Any exception raised while checking or
            // building the dialog is printed, and the tap has no further effect.
            try {
                // A new ConnectionDetector is built from the application context on each tap, so
                // the result reflects the connection at the moment of the tap.
                boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
                if (isInternetPresent) {
                    // setCancelable(false) means the dialog closes only through one of its two
                    // buttons, not by back or by touching outside it.
                    new AlertDialog.Builder(getActivity())
                            .setCancelable(false)
                            .setMessage(getActivity().getString(R.string.proceed_outside))
                            .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    //open manual url
                                    Intent browserIntent =new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.reference-site.example/professional/resourcespages/content-providers"));
                                    // The view intent is started from the fragment only after the
                                    // user confirms, and the dialog is dismissed afterwards.
                                    startActivity(browserIntent);
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    // Offline: the overlay is made visible and brought to the front of its parent
                    // so it draws above sibling views, then it shows the not-connected message.
                    aboutErrorPage.setVisibility(View.VISIBLE);
                    aboutErrorPage.bringToFront();
                    aboutErrtext.setText(R.string.not_connected);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.mLLFaVisit) {
            try {
                // Same flow as the content-provider row; only the address opened differs.
                boolean isInternetPresent = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
                if (isInternetPresent) {
                    new AlertDialog.Builder(getActivity())
                            .setCancelable(false)
                            .setMessage(getActivity().getString(R.string.proceed_outside))
                            .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    //open manual url
                                    Intent browserIntent =new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.reference-site.example/professional"));
                                    startActivity(browserIntent);
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    aboutErrorPage.setVisibility(View.VISIBLE);
                    aboutErrorPage.bringToFront();
                    aboutErrtext.setText(R.string.not_connected);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Back handling driven by the name of the top back-stack entry. For the listed names it pops
     * two entries and puts back the screen this page was opened from, rebuilt from values in this
     * fragment's arguments. For any other name it pops a single entry, and with an empty stack it
     * does nothing. It is public and is not called from within this class.
     */
    public void internalBackpress() {
        try {
            // Stays empty when the stack is empty, so none of the named branches can match in that
            // case.
            String topEntryName = "";
            int backCount = getFragmentManager().getBackStackEntryCount();
            if (backCount >= 1) {

                // Index backCount - 1 is the newest entry; with three entries, index 2 is read.
                topEntryName = getFragmentManager().getBackStackEntryAt(backCount - 1).getName();

            }
            if ("VideoPlayAbout".equals(topEntryName)) {

                // Rebuilds a VideoPlayFragment with the TopicVideo marker and the videoResponse
                // object taken from this fragment's arguments, recorded under videoResponse.
                VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                Bundle bundle = new Bundle();
                bundle.putString("TopicVideo", "TopicVideo");
                bundle.putSerializable("videoResponse", getArguments().getSerializable("videoResponse"));
                videoPlayFragment.setArguments(bundle);

                // popBackStack only queues the pop. The two pops and the commit that follows run
                // in the order they were queued, so the new fragment is added after both entries
                // are gone.
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();

                getFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment)
                        .addToBackStack("videoResponse").commit();

            } else if ("chapterFragment".equals(topEntryName)) {

                // AboutClicked is stored as true before leaving. Every named branch except
                // VideoPlayAbout does the same.
                mStore.setBoolean("AboutClicked", true);

                getFragmentManager().popBackStack();

                getFragmentManager().popBackStack();
                ChaptersFragment chaptersFragment = new ChaptersFragment();


                // replace rather than add, so anything left in the container is removed. The new
                // ChaptersFragment is recorded under chapterFragment, the same name this branch
                // looked for.
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, chaptersFragment)
                        .addToBackStack("chapterFragment").commit();

            } else if ("videoFragment".equals(topEntryName)) {

                mStore.setBoolean("AboutClicked", true);

                getFragmentManager().popBackStack();

                getFragmentManager().popBackStack();

                VideoFragmentNew videoFragment = new VideoFragmentNew();

                // Tagged VideoFragment for lookup and recorded under videoFragment, matching this
                // branch's name.
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, videoFragment, "VideoFragment")
                        .addToBackStack("videoFragment").commit();

            } else if ("topicFragment".equals(topEntryName)) {

                mStore.setBoolean("AboutClicked", true);


                getFragmentManager().popBackStack();

                getFragmentManager().popBackStack();


                // topicName, topicId and SearchActivity are copied key for key from this
                // fragment's arguments; an absent key is passed on as null.
                Bundle bundle = new Bundle();
                bundle.putString("topicName", getArguments().getString("topicName"));
                bundle.putString("topicId", getArguments().getString("topicId"));
                bundle.putString("SearchActivity", getArguments().getString("SearchActivity"));
                TopicsFragment topicsFragment = new TopicsFragment();
                topicsFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, topicsFragment)
                        .addToBackStack("topicFragment").commit();

            } else if ("calculatorsWebViewFragment".equals(topEntryName)) {

                // Unlike the other branches, the calculator page is added, not replaced, through
                // the activity's fragment manager. It uses back-stack name resourceFragment and
                // tag calculatorsWebViewFragment, and its commit has its own try block.
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                CalculatorWebViewFragment webViewFragment = new CalculatorWebViewFragment();

                Bundle bundle = new Bundle();
                // The new fragment's arguments copy calculatorUrl, TopicName and SearchActivity
                // under the same keys, with their exact capitalisation.
                bundle.putString("calculatorUrl", getArguments().getString("calculatorUrl"));
                bundle.putString("TopicName", getArguments().getString("TopicName"));
                bundle.putString("SearchActivity", getArguments().getString("SearchActivity"));
                webViewFragment.setArguments(bundle);

                mStore.setBoolean("AboutClicked", true);

                try {
                    getActivity().getFragmentManager()
                            .beginTransaction()
                            .addToBackStack("resourceFragment")
                            .add(R.id.container_fragment, webViewFragment, "calculatorsWebViewFragment")
                            .commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("calculator".equals(topEntryName)) {

                mStore.setBoolean("AboutClicked", true);

                getFragmentManager().popBackStack();

                getFragmentManager().popBackStack();

                // The calculators list is built with no arguments and recorded under calculator.
                CalculatorsFragment calculatorsFragment = new CalculatorsFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, calculatorsFragment)
                        .addToBackStack("calculator").commit();

            } else if (getFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    getFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
