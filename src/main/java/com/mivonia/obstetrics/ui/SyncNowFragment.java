/*
 * Builds the sync screen, which asks the server for the latest topic sync date and compares it
 * with the date stored at the last download. onCreateView looks up views, attaches listeners,
 * shows the stored date and starts the check, in that order, because each step uses fields set by
 * the one before. A newer server date shows Proceed and Later at once. An equal or older one runs
 * a background scan for topic HTML files missing on disk, and the same prompt appears only if any
 * are missing. Proceed saves the server date and opens the download screen, while onAttach and
 * onDetach swap the activity's toolbar title in and out.
 */
package com.mivonia.obstetrics.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.services.RetrofitRestClient;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.home.HomeFragment;
import com.mivonia.obstetrics.ui.model.ChapterResponse;
import com.mivonia.obstetrics.ui.model.ChapterTopics;
import com.mivonia.obstetrics.ui.model.Chapters;
import com.mivonia.obstetrics.ui.model.MissingTopics;
import com.mivonia.obstetrics.ui.model.SectionResponse;
import com.mivonia.obstetrics.ui.model.Sections;
import com.mivonia.obstetrics.ui.model.TopicSync;
import com.mivonia.obstetrics.ui.resources.ResourceFragment;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This is the sync now layout. Where it will display two option. One is the previous date that we last downloaded
 * the data. Another option is the current updated. If we want to update i.e. sync to current date then click on Proceed.
 * Else click later to work with old data
 */
public class SyncNowFragment extends Fragment {


    /**
     * syncTextView is the activity's toolbar title, found in onAttach and written again in
     * onDetach, so both must see the same view.
     */
    private TextView syncBack,
            syncTitle, syncLastUpdatedOn,
            syncProceed,
            syncTxtLater, syncErrtext,syncTextView;
    /**
     * syncStore and mStore both come from StorageUtil.getInstance with the application context,
     * and the code uses them interchangeably for stored keys.
     */
    private StorageUtil syncStore;
    private View syncRootView;
    private RelativeLayout syncBarLayout;
    private ProfessionalApplication syncApplication;
    private Button syncWifiSettingsButton, syncCancelButton;
    private LinearLayout syncErrorPage;
    /**
     * The stored yyyyMMdd string is read once in init. checkUpdate compares against this copy, so
     * a later write of the key by Proceed is not seen here.
     */
    private String syncLastUpdatedDate;
    /**
     * Holds the toolbar text saved in onAttach before it is replaced; it stays empty when no text
     * was captured.
     */
    private String syncParentTitle = "";
    private StorageUtil mStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        syncRootView = inflater.inflate(R.layout.fragment_sync_now, container, false);
        // init must run first, because initListener, setupValues and checkUpdate all dereference
        // the views and stores it assigns.
        init();
        initListener();
        setupValues();
        checkUpdate();
        return syncRootView;
    }

    @SuppressLint("SetTextI18n")
    private void init() {
        // A failure is only logged, so the fields after the failing line stay null.
        try {
            syncApplication = (ProfessionalApplication) getActivity().getApplication();
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            syncStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            syncLastUpdatedDate = syncStore.getString("LastUpdatedDate");

            syncTitle = syncRootView.findViewById(R.id.txtTitle);
            syncLastUpdatedOn = syncRootView.findViewById(R.id.txtLastUpdatedOn);
            syncProceed = syncRootView.findViewById(R.id.txtProceed);
            syncBack = syncRootView.findViewById(R.id.txtBack);
            syncTxtLater = syncRootView.findViewById(R.id.txtLater);
            syncBarLayout = syncRootView.findViewById(R.id.pBarLayout);
            syncErrorPage = syncRootView.findViewById(R.id.mErrorPage);
            syncErrtext = syncRootView.findViewById(R.id.errtextview2);
            syncWifiSettingsButton = syncRootView.findViewById(R.id.button1);
            syncCancelButton = syncRootView.findViewById(R.id.button2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
    private void setupValues() {
        try {
            // Parses the stored yyyyMMdd value and shows it as MM/dd/yyyy, appended straight after
            // the last_updated_on string with no separator added here. A missing or unparseable
            // value is caught, and the layout's own text stays.
            SimpleDateFormat sdfInput = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Date date = sdfInput.parse(mStore.getString("LastUpdatedDate"));
            SimpleDateFormat sdfOutput = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            String lastUpdatedDate = sdfOutput.format(date);
            syncLastUpdatedOn.setText(String.format("%s%s", getString(R.string.last_updated_on), lastUpdatedDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        // This button sits on the error page. It is hidden on the request-failure page but left as
        // laid out on the no-network page.
        syncWifiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfessionalApplication.openWifiSettings(getActivity());
            }
        });
        syncCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only when the back stack holds an entry, so with none the click does
                // nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        syncTxtLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the default Later action, replaced in checkUpdate when the server date
                // is newer. A launch extra From equal to notifyFrag, in any case, swaps in
                // HomeFragment, and the back stack is still popped afterwards if it has entries.
                String from = getActivity().getIntent().getStringExtra("From");
                if (from != null && from.equalsIgnoreCase("notifyFrag")) {
                    // The replace is committed without being added to the back stack.
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, new HomeFragment(), "HomeFragment").commit();
                }
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        syncBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });

    }

    /**
     * This is where we fetch the updated date from API
     */
    @SuppressLint("SetTextI18n")
    private void checkUpdate() {
        // Without a network the request is skipped, and the error page with the not-connected text
        // is shown instead.
        if (syncApplication.isNetworkAvailable()) {
            // Requests the topic sync date for the configured version and locale with the fixed
            // code MFM. Retrofit delivers the callback on the main thread, so it updates views
            // directly.
            Call<TopicSync> topicSyncCall = new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL).getTopicSyncResponse("merck-manuals/v1/topicsyncdate", Configuration.VERSION, Configuration.LOCALE, "MFM");
            topicSyncCall.enqueue(new Callback<TopicSync>() {
                @Override
                public void onResponse(Call<TopicSync> call, Response<TopicSync> response) {
                    TopicSync topicSync = response.body();
                    try {
                        // A null body leaves updateDate null, and the substring below then throws
                        // into the catch.
                        String updateDate = (topicSync != null) ? topicSync.getTopicSyncDate() : null;

                        // Keeps only the part before the first T, which is the calendar date of
                        // the server timestamp. With no T, indexOf gives -1 and substring throws.
                        updateDate = updateDate.substring(0, updateDate.indexOf("T"));

                        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date date = sdfInput.parse(updateDate);

                        // Re-encoded as yyyyMMdd to match the stored format. Year, month and day
                        // are fixed-width digits from most to least significant, so a later day is
                        // always a larger eight-digit integer.
                        SimpleDateFormat sdfOutput = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        final String formattedDate = sdfOutput.format(date);

                        int newUpdated = Integer.valueOf(formattedDate);
                        // A missing stored date makes Integer.valueOf throw, which also ends in
                        // the catch.
                        int lastUpdated = Integer.valueOf(syncLastUpdatedDate);

                        // Set before the branch, because MissingTopicsTask also shows Proceed.
                        syncProceed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The server date is saved before the download screen opens, so
                                // the next check on this screen compares against it whether or not
                                // the download completes.
                                mStore.setString("LastUpdatedDate", formattedDate);
                                syncStore.setBoolean("syncfullupdate", true);
                                syncStore.setString("InitialAlert", "InitialNoAlert");
                                Intent i = new Intent(getActivity(), DownloadActivity.class);
                                getActivity().startActivity(i);
                            }
                        });
                        // An equal or older date does not end the check, because the missing-file
                        // scan decides whether to still offer the sync.
                        if (newUpdated > lastUpdated) {
                            if (syncBarLayout != null && syncBarLayout.getVisibility() == View.VISIBLE) {
                                syncBarLayout.setVisibility(View.GONE);
                            }

                            syncTitle.setVisibility(View.VISIBLE);
                            syncLastUpdatedOn.setVisibility(View.VISIBLE);
                            syncProceed.setVisibility(View.VISIBLE);
                            syncTxtLater.setVisibility(View.VISIBLE);
                            // Back is hidden while Proceed and Later are offered, which leaves
                            // Later as the way out.
                            syncBack.setVisibility(View.GONE);
                            syncTitle.setText(R.string.content_updated_sync_now);

                            // Overrides the Later listener from initListener. This version can
                            // open ResourceFragment instead of popping.
                            syncTxtLater.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String from = getActivity().getIntent().getStringExtra("From");
                                    if (from != null && from.equalsIgnoreCase("notifyFrag")) {
                                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, new HomeFragment(), "HomeFragment").commit();
                                    }
                                     // Each resource flag is cleared before its ResourceFragment
                                     // is added, so it takes effect only once. Without either flag
                                     // the back stack is popped.
                                     if (mStore.getBoolean("From3Dmodelresource")) {
                                        mStore.setBoolean("From3Dmodelresource", false);
                                        // Using add with addToBackStack keeps the current fragment
                                        // below the resource screen instead of replacing it.
                                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new ResourceFragment(), "Resource").addToBackStack("SyncNowFragment").commit();
                                    } else if (mStore.getBoolean("FromLabTestresource")) {
                                        mStore.setBoolean("FromLabTestresource", false);
                                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new ResourceFragment(), "Resource").addToBackStack("SyncNowFragment").commit();
                                    } else {
                                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                                            getFragmentManager().popBackStack();
                                        }
                                    }
                                }
                            });
                        } else {
                            // The progress layout stays visible until MissingTopicsTask finishes
                            // its scan.
                            syncBarLayout.setVisibility(View.VISIBLE);
                            new MissingTopicsTask().execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse or format failure shows the title and stored date with only
                        // Back. The title keeps its layout text.
                        syncTitle.setVisibility(View.VISIBLE);
                        syncLastUpdatedOn.setVisibility(View.VISIBLE);
                        syncProceed.setVisibility(View.GONE);
                        syncTxtLater.setVisibility(View.GONE);
                        syncBack.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<TopicSync> call, Throwable t) {
                    // A request failure while a network is present shows the cannot-process
                    // message and hides the Wi-Fi button, unlike the no-network branch below.
                    if (syncBarLayout != null && syncBarLayout.getVisibility() == View.VISIBLE) {
                        syncBarLayout.setVisibility(View.GONE);
                    }
                    syncErrorPage.setVisibility(View.VISIBLE);
                    syncErrtext.setText(R.string.weCantProcessRequest);
                    syncWifiSettingsButton.setVisibility(View.GONE);
                    syncTitle.setVisibility(View.GONE);
                    syncLastUpdatedOn.setVisibility(View.GONE);
                    syncProceed.setVisibility(View.GONE);
                    syncTxtLater.setVisibility(View.GONE);
                    syncBack.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (syncBarLayout != null && syncBarLayout.getVisibility() == View.VISIBLE) {
                syncBarLayout.setVisibility(View.GONE);
            }
            syncErrorPage.setVisibility(View.VISIBLE);
            syncErrtext.setText(R.string.not_connected);
            syncTitle.setVisibility(View.GONE);
            syncLastUpdatedOn.setVisibility(View.GONE);
            syncProceed.setVisibility(View.GONE);
            syncTxtLater.setVisibility(View.GONE);
            syncBack.setVisibility(View.VISIBLE);
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class MissingTopicsTask extends AsyncTask<String, Integer, List<MissingTopics>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<MissingTopics> doInBackground(String... params) {
            return checkMissingTopic();
        }

        @Override
        protected void onPostExecute(List<MissingTopics> missingTopics) {
            //  missingTopics is the value returned from doInBackground
            if (syncBarLayout != null && syncBarLayout.getVisibility() == View.VISIBLE) {
                // The progress layout is hidden only if it is currently shown.
                syncBarLayout.setVisibility(View.GONE);
            }
            // checkMissingTopic always returns a list, possibly empty, so no null check is needed.
            if (!missingTopics.isEmpty()) {
                // Missing files get the same prompt as a newer server date, but Later keeps its
                // initListener action here.
                syncTitle.setVisibility(View.VISIBLE);
                syncLastUpdatedOn.setVisibility(View.VISIBLE);
                syncProceed.setVisibility(View.VISIBLE);
                syncTxtLater.setVisibility(View.VISIBLE);
                syncBack.setVisibility(View.GONE);
                syncTitle.setText(R.string.content_updated_sync_now);
            } else {
                // With nothing missing, Proceed and Later keep whatever visibility the layout
                // gives them.
                syncTitle.setVisibility(View.VISIBLE);
                syncLastUpdatedOn.setVisibility(View.VISIBLE);
                syncTitle.setText(R.string.your_contents_are_up_to_date);
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saves the current toolbar text so onDetach can restore it, then shows the sync title. A
        // missing toolbar is caught and only logged.
        if (activity != null) {
            try {
                syncTextView = activity.findViewById(R.id.toolbartext);
                syncParentTitle = syncTextView.getText().toString();
                syncTextView.setText(R.string.sync_now);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The title is restored from the stored Home key, mapped to its string resource. An
            // unknown key restores the saved text, except when that text was empty or equal to the
            // About title, in which case sync_now is used.
            if (!syncParentTitle.equalsIgnoreCase("") && !syncParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // Both branches map the same keys. If getString returns null, or mStore was never
                // set because no view was created, the call throws and is logged, and the toolbar
                // keeps the sync title.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    syncTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    syncTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    syncTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    syncTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    syncTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    syncTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    syncTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    syncTextView.setText(R.string.sync_now);
                } else {
                    syncTextView.setText(syncParentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    syncTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    syncTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    syncTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    syncTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    syncTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    syncTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    syncTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    syncTextView.setText(R.string.sync_now);
                }else {
                    syncTextView.setText(getString(R.string.sync_now));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<MissingTopics> checkMissingTopic() {

        MissingTopics missingtopic;
        List<MissingTopics> missingTopicsList = new ArrayList<MissingTopics>();
        try {
            String topicId;
            // Topic HTML files are looked up directly in filesDirectory/VERSION2, and the JSON
            // indexes in its Json subfolder. The folder is created when absent.
            File basePath = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
            if (!basePath.exists()) {
                basePath.mkdirs();
            }
            File jsonDir = new File(basePath.getAbsolutePath(), "Json");

            //Sections available offline
            String sectionsJson = HomeActivity.readFile(new File(jsonDir
                    .getAbsolutePath(), Configuration.SECTION + "s.json").getAbsolutePath());
            Gson gson = new Gson();
            // An empty string from readFile skips the scan, so the list comes back empty.
            if (!sectionsJson.equals("")) {
                SectionResponse sectionResponse = gson.fromJson(sectionsJson, SectionResponse.class);
                for (Sections section : sectionResponse.getSections()) {

                    String sectionId = section.getSectionId();

                    String chaptersJson = HomeActivity.readFile(new File(jsonDir.getAbsolutePath(), sectionId + ".json")
                            .getAbsolutePath());
                    // Gson returns null for empty input, so a section whose chapters file reads as
                    // empty is skipped. Any other exception ends the whole scan.
                    ChapterResponse chapterResponse = gson.fromJson(chaptersJson, ChapterResponse.class);
                    if (chapterResponse != null) {
                        List<Chapters> chapters = chapterResponse.getChapters();
                        for (Chapters chapter : chapters) {
                            List<ChapterTopics> topics = chapter.getTopics();
                            for (ChapterTopics topic : topics) {
                                topicId = topic.getTopicId();
                                // A topic counts as missing when its topicId.html is absent from
                                // the base folder. For example, three topics with one file present
                                // yield two entries.
                                File topicBasePath = new File(basePath.getAbsolutePath(), topicId + ".html");
                                // A MissingTopics object is built for every topic, but only absent
                                // ones are added to the list.
                                missingtopic = new MissingTopics();
                                if (!topicBasePath.exists()) {
                                    missingtopic.setTitle(topic.getTitle());
                                    missingtopic.setTopicId(topicId);
                                    missingTopicsList.add(missingtopic);
                                }
                            }
                        }

                    }
                }

            }

        } catch (Exception e) {
            // Any failure is only logged and ends the scan, which returns the topics found up to
            // that point.
            e.printStackTrace();
        }

        return missingTopicsList;

    }
}
