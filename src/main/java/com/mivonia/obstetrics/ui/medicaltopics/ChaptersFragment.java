/*
 * Lists, in one expandable list, the chapters of every section read from JSON files under the
 * app's files directory. Choosing a topic, or a chapter without topics, opens TopicsFragment.
 * onCreateView binds views and reads arguments, registers the list listeners, and only then loads
 * the data, so the expand listener is already active when loading expands the requested chapter.
 * The chapter list and the chosen positions are shared with TopicsFragment through its static
 * fields. Toolbar text is set on resume and restored on detach from a "Home" value in StorageUtil,
 * and the Next arrow replays the last topic bundle or reopens AboutHomeFragment.
 */
package com.mivonia.obstetrics.ui.medicaltopics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.medicaltopics.adapter.ExpandableChapterListAdapter;
import com.mivonia.obstetrics.ui.model.ChapterResponse;
import com.mivonia.obstetrics.ui.model.ChapterTopics;
import com.mivonia.obstetrics.ui.model.Chapters;
import com.mivonia.obstetrics.ui.model.SectionResponse;
import com.mivonia.obstetrics.ui.model.Sections;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChaptersFragment extends Fragment implements View.OnClickListener {

    private View mchapFragRootView;
    private TextView chapFragTextView;
    /**
     * chapFragNextFragment decides what Next opens: "AboutHomeFragment" after the About icon, or
     * empty after a topic click. chapFragNextFragmentBundle holds the arguments of the last opened
     * TopicsFragment.
     */
    private String chapFragParentTitle = "", chapFragNextFragment = "";
    private Bundle chapFragNextFragmentBundle = null;
    private ExpandableListView chapFragExpListView;
    private ImageView chapFragNext;
    private ExpandableListAdapter chapFragListAdapter;
    /**
     * listDataHeader is the chapter list of the section file read most recently. listDataHeaderNew
     * collects the chapters of all sections read so far and backs the adapter.
     */
    private List<Chapters> listDataHeader, listDataHeaderNew;
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, List<ChapterTopics>> listDataChild;
    /**
     * -1 means no group has been expanded yet.
     */
    private int chapFragLastExpandedPosition = -1;
    private String chapFragSectionName, chapFragChapterName = null;
    private StorageUtil chapFragStore;
    /**
     * Filled from the "chapterListResponse" argument and only passed on to AboutHomeFragment;
     * loading reads every section, not just this one.
     */
    String SectionId;
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, List<ChapterTopics>> listDataChildNew = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mchapFragRootView = inflater.inflate(R.layout.expandable_listview, container, false);
        initialization();
        setOnClickListener();
        getMedicalTopicList();
        return mchapFragRootView;
    }

    /**
     * Reads the section index file, Json/<SECTION>s.json under the VERSION2 folder, then loads
     * each listed section's chapters in list order. Empty file content skips loading. Any
     * exception, such as a parse failure or a null section list, is printed and keeps whatever was
     * loaded so far.
     */
    private void getMedicalTopicList() {

        try {

            File rootFile = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
            // Popping the back stack doesn't end this method; reading carries on, and a missing
            // file is caught below.
            if (!rootFile.exists())
                getFragmentManager().popBackStack();

            File jsonFile = new File(rootFile.getAbsolutePath(), "Json");
            String mJsonFileName = Configuration.SECTION + "s";
            File jsonSection = new File(jsonFile.getAbsolutePath(), mJsonFileName + ".json");

            String sectionsJson = HomeActivity.readFile(jsonSection.getAbsolutePath());

            Gson gson = new Gson();

            if (!sectionsJson.equals("")) {
                SectionResponse sectionResponse = gson.fromJson(sectionsJson, SectionResponse.class);
                List<Sections> sectionList = sectionResponse.getSections();
                for (int i = 0; i < sectionList.size(); i++) {
                    getChapterList(sectionList.get(i).getSectionId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("UseSparseArrays")
    private void getChapterList(String sectionId) {

        String response;
        File rootFile = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
        if (!rootFile.exists())
            getFragmentManager().popBackStack();

        File jsonFile = new File(rootFile.getAbsolutePath(), "Json");
        File jsonChap = new File(jsonFile.getAbsolutePath(), sectionId + ".json");
        try {
            response = HomeActivity.readFile(jsonChap.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            // A read failure leaves an empty string, which Gson parses to null, so the merge below
            // is skipped for this section.
            response = "";
        }
        ChapterResponse chapterResponse = new Gson().fromJson(response, ChapterResponse.class);
        if (chapterResponse != null) {
            // On the first section the merged list is the parsed list itself. Later sections are
            // appended to that same object.
            if (listDataHeader != null) {
                listDataHeader = chapterResponse.getChapters();
                listDataHeaderNew.addAll(listDataHeader);
            } else {
                listDataHeader = chapterResponse.getChapters();
                listDataHeaderNew = listDataHeader;
            }

            listDataChild = new HashMap<>();

            int index = 0;

            // Keys are recounted over the whole merged list each time. A section with 2 chapters
            // followed by one with 3 gives keys 0 to 4, and putAll overwrites the earlier 0 and 1
            // with the same topics. A chapter with no topics gets an empty list, so the adapter
            // sees zero children for it.
            for (Chapters chapters : listDataHeaderNew) {
                List<ChapterTopics> chapterTopicsList = chapters.getTopics();
                if (chapterTopicsList == null) {
                    chapterTopicsList = new ArrayList<>();
                }
                listDataChild.put(index, chapterTopicsList);
                index++;
            }

            if (listDataChild != null)
                listDataChildNew.putAll(listDataChild);

            // Each call overwrites these statics, so after the loop TopicsFragment holds the
            // chapters of every section read, as numbered in this list, starting at the first
            // chapter with no topic chosen.
            if (listDataHeader != null) {
                TopicsFragment.mChapters = listDataHeaderNew;
                TopicsFragment.mChapterParentPosition = 0;
                TopicsFragment.mChapterChildPosition = -1;
            }
        }

        try {
            // A new adapter is set after every section, so the list shows all chapters once the
            // last section has been read.
            chapFragListAdapter = new ExpandableChapterListAdapter(getActivity(), listDataHeaderNew, listDataChildNew);
            chapFragExpListView.setAdapter(chapFragListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Finds the group position of the first chapter whose title equals the chapterName
        // argument; when none matches, index stops at the list size. Recording it as the last
        // expanded position before expandGroup means the expand listener sees the same position
        // and collapses nothing.
        if (chapFragChapterName != null) {

            int index = 0;
            for (Chapters chapter : listDataHeaderNew) {
                if (chapter.getTitle().equals(chapFragChapterName)) {
                    break;
                }
                index++;
            }
            chapFragLastExpandedPosition = index;
            chapFragExpListView.expandGroup(index);
        }
    }

    /*
     * Method used to initialization
     * */
    private void initialization() {
        // Runs after onAttach, so chapFragTextView is already set here. All steps share one try,
        // so a failure such as missing arguments skips every step after it, and the names and
        // SectionId stay unset.
        try {
            chapFragStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            chapFragExpListView = mchapFragRootView.findViewById(R.id.expand_list);
            chapFragNext = mchapFragRootView.findViewById(R.id.mIvBmbNext);
            ImageView chapFragPrevious = mchapFragRootView.findViewById(R.id.mIvBmbPrevious);
            ImageView chapFragAbout = mchapFragRootView.findViewById(R.id.mIvLcAbout);

            // Single choice mode keeps at most one row checked.
            chapFragExpListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);

            // The Next arrow starts hidden unless this instance already holds a topic bundle from
            // an earlier click.
            if (chapFragNextFragmentBundle != null)
                chapFragNext.setVisibility(View.VISIBLE);
            chapFragPrevious.setOnClickListener(this);
            chapFragAbout.setOnClickListener(this);
            chapFragNext.setOnClickListener(this);

            SectionId = getArguments().getString("chapterListResponse");
            chapFragSectionName = getArguments().getString("sectionName");
            chapFragChapterName = getArguments().getString("chapterName");
            // Stores under "SHARETITLE" a share title built from the section name.
            chapFragStore.setString("SHARETITLE",chapFragSectionName+ "- MSD Manuals Professional Edition");

            chapFragTextView.setText(chapFragSectionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * setonclickListener for list elements
     * */
    private void setOnClickListener() {

        chapFragExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // The count comes from the adapter's merged topic map. Zero means the chapter has
                // no topics, and only then is the chapter itself opened as a topic.
                int groupLength = chapFragListAdapter.getChildrenCount(groupPosition);

                // Every group click marks this chapter in TopicsFragment's static state with no
                // topic chosen, whether or not anything opens.
                TopicsFragment.mChapterParentPosition = groupPosition;
                TopicsFragment.mChapterChildPosition = -1;

                if (groupLength == 0) {

                    Chapters groupObject = null;
                    // The group view's tag is taken to be its Chapters object, and with no tag
                    // nothing opens. The chapter's own title and id are also passed as topicName
                    // and topicId.
                    if (v.getTag() != null) {
                        groupObject = (Chapters) v.getTag();
                    }
                    if (groupObject != null) {
                        String chapterId = groupObject.getChapterId();
                        TopicsFragment topicsFragment = new TopicsFragment();
                        Bundle args = new Bundle();
                        args.putSerializable("chapterTopicResponse", groupObject);
                        args.putString("sectionName", chapFragSectionName);
                        args.putString("chapterName", ((Chapters) chapFragListAdapter.getGroup(groupPosition)).getTitle());
                        args.putString("chapterId", ((Chapters) chapFragListAdapter.getGroup(groupPosition)).getChapterId());
                        args.putString("topicName", groupObject.getTitle());
                        args.putString("topicId", chapterId);
                        // Kept so the Next arrow can reopen the same topic later.
                        chapFragNextFragmentBundle = args;
                        topicsFragment.setArguments(args);
                        try {
                            // add rather than replace keeps this fragment and its list state
                            // underneath, so back returns to it.
                            getActivity().getFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, topicsFragment, "ChapterFragment")
                                    .addToBackStack("chapterFragment").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returning false lets the list also run its own expand or collapse for the group.
                return false;
            }
        });

        // Listview Group expanded listener
        chapFragExpListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

                // Keeps at most one group open. Opening group 3 while group 1 is open collapses 1
                // and records 3; re-expanding the recorded group collapses nothing.
                if (chapFragLastExpandedPosition != -1 && groupPosition != chapFragLastExpandedPosition) {
                    chapFragExpListView.collapseGroup(chapFragLastExpandedPosition);
                }
                chapFragLastExpandedPosition = groupPosition;
            }
        });

        // Listview child click listener
        chapFragExpListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                //Get the clicked view in list and perform actions according to the viewtag
                ChapterTopics topicObject = null;
                // The child view's tag is taken to be its ChapterTopics; an untagged child does
                // nothing.
                if (v.getTag() != null) {
                    topicObject = (ChapterTopics) v.getTag();
                }
                if (topicObject != null) {
                    try {
                        // Stores "Home" as "HomePage", which matches none of the onDetach cases,
                        // so a later detach falls to its default title.
                        chapFragStore.setString("HomeFav", "HomeFav");
                        chapFragStore.setString("Home", "HomePage");
                        String topicId = topicObject.getTopicId();
                        // Only the child position is set here. The parent position stays as the
                        // last group click or the load left it.
                        TopicsFragment.mChapterChildPosition = childPosition;
                        TopicsFragment mTopicsFragment = new TopicsFragment();
                        Bundle args = new Bundle();
                        args.putSerializable("chapterTopicResponse", topicObject);
                        args.putString("sectionName", chapFragSectionName);
                        chapFragStore.setString("HeaderName", "Medical Topics");
                        args.putString("chapterName", ((Chapters) chapFragListAdapter.getGroup(groupPosition)).getTitle());
                        args.putString("chapterId", ((Chapters) chapFragListAdapter.getGroup(groupPosition)).getChapterId());
                        args.putString("topicName", topicObject.getTitle());
                        args.putString("topicId", topicId);
                        chapFragNextFragmentBundle = args;
                        // Clearing the marker makes Next reopen this topic rather than
                        // AboutHomeFragment.
                        chapFragNextFragment = "";
                        mTopicsFragment.setArguments(args);
                        getActivity().getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, mTopicsFragment, "TopicFragment")
                                .addToBackStack("chapterFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Shown for any tagged topic click, even if the transaction above threw.
                    chapFragNext.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreateView, so the toolbar TextView found here is the one that
        // initialization and onResume write to. Its current text is kept as the title to restore
        // on detach.
        try {
            //Find the current fragment toolbar title.
            chapFragTextView = activity.findViewById(R.id.toolbartext);
            chapFragParentTitle = chapFragTextView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both branches map the stored "Home" value, ignoring case, to the same toolbar strings,
        // for example "Videos" to the videos title. They differ only in the fallback: a non-empty
        // remembered title other than the About title is restored, otherwise the medical topics
        // title is shown.
        try {

            // Set the toolbar text as previous fragment
            if (!chapFragParentTitle.equalsIgnoreCase("") && !chapFragParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (chapFragStore.getString("Home").equalsIgnoreCase("Videos")) {
                    chapFragTextView.setText(R.string.videos);
                } else if (chapFragStore.getString("Home").equalsIgnoreCase("Resources")) {
                    chapFragTextView.setText(R.string.resources);
                } else if (chapFragStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    chapFragTextView.setText(R.string.favourites);
                } else if (chapFragStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    chapFragTextView.setText(R.string.calculators);
                } else if (chapFragStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    chapFragTextView.setText(R.string.medical_topics);
                } else if (chapFragStore.getString("Home").equalsIgnoreCase("About")) {
                    chapFragTextView.setText(R.string.about_the_merck_manuals);
                } else if (chapFragStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    chapFragTextView.setText(R.string.faq);
                } else if (chapFragStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    chapFragTextView.setText(R.string.sync_now);
                } else {
                    chapFragTextView.setText(chapFragParentTitle);
                }
            } else {
                if (chapFragStore.getString("Home").equalsIgnoreCase("Videos")) {
                    chapFragTextView.setText(R.string.videos);
                } else if (chapFragStore.getString("Home").equalsIgnoreCase("Resources")) {
                    chapFragTextView.setText(R.string.resources);
                } else if (chapFragStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    chapFragTextView.setText(R.string.favourites);
                } else if (chapFragStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    chapFragTextView.setText(R.string.calculators);
                } else if (chapFragStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    chapFragTextView.setText(R.string.medical_topics);
                } else if (chapFragStore.getString("Home").equalsIgnoreCase("About")) {
                    chapFragTextView.setText(R.string.about_the_merck_manuals);
                } else if (chapFragStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    chapFragTextView.setText(R.string.faq);
                } else if (chapFragStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    chapFragTextView.setText(R.string.sync_now);
                } else {
                    chapFragTextView.setText(getString(R.string.medical_topics));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time this fragment resumes, whatever the toolbar showed before.
        try {
            //Set the toolbar textview
            chapFragTextView.setText(R.string.medical_topics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mIvBmbPrevious:
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mIvBmbNext:
                // After the About icon, Next opens AboutHomeFragment again, this time with section
                // id, section name and chapter name. Otherwise it reopens TopicsFragment with the
                // last topic bundle, and with neither set it does nothing.
                if (chapFragNextFragment.equals("AboutHomeFragment")) {

                    Bundle args = new Bundle();
                    args.putString("chapterListResponse", SectionId);
                    args.putString("sectionName", chapFragSectionName);
                    args.putString("chapterName", chapFragChapterName);
                    args.putString("nextFragment", chapFragNextFragment);
                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(args);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                            .addToBackStack("chapterFragment").commit();
                } else if (chapFragNextFragmentBundle != null) {
                    TopicsFragment mTopicsFragment = new TopicsFragment();
                    mTopicsFragment.setArguments(chapFragNextFragmentBundle);
                    try {
                        getActivity().getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, mTopicsFragment, "TopicFragment")
                                .addToBackStack("chapterFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.mIvLcAbout:

                Bundle args = new Bundle();
                // Only a topic click clears this marker. A group click leaves it set, so Next
                // keeps going to About.
                chapFragNextFragment = "AboutHomeFragment";
                args.putString("nextFragment", chapFragNextFragment);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(args);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("chapterFragment").commit();
                // Shows Next so the About screen can be reached again from here after going back.
                chapFragNext.setVisibility(View.VISIBLE);
                break;
        }
    }
}
