/*
 * Shows the subtopic outline of the topic named in the fragment arguments and moves the shared
 * topic web view to a chosen subtopic. The fragment finds the topic's database row by name and
 * reads and parses its section JSON into chapters. It then finds the chapter and topic indexes
 * that match. loadViews turns that topic's subtopics into expandable groups, with nested subtopics
 * as children. A tap on a group or child replaces the fragment part of the web view's current URL
 * with the subtopic's unique id and reloads it. Errors are printed and leave the outline empty.
 */
package com.mivonia.obstetrics.ui.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.db.DbData;
import com.mivonia.obstetrics.db.DbHelper;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.medicaltopics.TopicsFragment;
import com.mivonia.obstetrics.ui.model.ChapterResponse;
import com.mivonia.obstetrics.ui.model.ChapterSubTopics;
import com.mivonia.obstetrics.ui.model.ChapterTopics;
import com.mivonia.obstetrics.ui.model.Chapters;
import com.mivonia.obstetrics.ui.tab.adapter.BmNavigationTopicsAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabTopicFragment extends Fragment {
    private ExpandableListView lvBnTopics;
    private TextView tvBmTopic;
    private List<Chapters> mChapters;
    /**
     * Only the child position is given the -1 sentinel. The parent position defaults to 0.
     */
    private int mChapterParentPosition, mChapterChildPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_content_topic, null);

        try {
            lvBnTopics = rootView.findViewById(R.id.lvBnTopics);
            tvBmTopic = rootView.findViewById(R.id.tvBmTopicHead);

            String topicName = getArguments().getString("topicName");

            DbData dbData = null;
            // Unlike the chapter tab, this lookup uses only topicName.
            DbHelper dbHelper = new DbHelper(getActivity());
            if (topicName != null) {
                dbData = dbHelper.getSingleData(topicName);
            }
            if (dbData != null) {
                String sectionId = dbData.getSectionId();
                String chapterId = dbData.getChapterId();

                File currentContentPath = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
                File jsonPath = new File(currentContentPath.getAbsolutePath(), "Json");
                File rsJson = new File(jsonPath.getAbsolutePath(), sectionId + ".json");

                // If reading fails, the empty string is parsed. Gson returns null for empty input,
                // so the getChapters call below throws. The outer catch then skips loadViews.
                String json = "";
                try {
                    json = HomeActivity.readFile(rsJson.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                ChapterResponse chapterResponse = gson.fromJson(json, ChapterResponse.class);

                mChapters = chapterResponse.getChapters();
                // A match is found only when both the chapter id and the topic title equal the
                // arguments. When no match is found, the child position stays -1 and no outline
                // is shown.
                int parentPosition = 0;
                for (Chapters chapters : mChapters) {

                    if (chapters.getChapterId().equals(chapterId)) {
                        mChapterParentPosition = parentPosition;

                        int childPosition = 0;
                        // Scans the matching chapter's topics by title. If two titles match, the
                        // later index is kept.
                        for (ChapterTopics chapterTopics : chapters.getTopics()) {
                            String topicSearchName = chapterTopics.getTitle();
                            if (topicSearchName.equals(topicName)) {
                                mChapterChildPosition = childPosition;
                            }
                            childPosition++;
                        }
                    }

                    parentPosition++;
                }
            }
            loadViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }


    private void loadViews() {
        if (mChapters != null && mChapters.size() != 0) {
            // subTopicGroups holds one group per subtopic. subTopicChildren maps a group index to its
            // children, and only groups that have children get an entry.
            List<ChapterSubTopics> subTopicGroups = new ArrayList<>();
            HashMap<Integer, List<ChapterSubTopics>> subTopicChildren = new HashMap<>();
            // Cleared first, so the header stays blank when no topic matched.
            tvBmTopic.setText("");

            if (mChapterChildPosition != -1) {
                ChapterTopics topics = mChapters.get(mChapterParentPosition).getTopics().get(mChapterChildPosition);

                tvBmTopic.setText(String.format("%s%s", getString(R.string.subtopicsin) + " ", topics.getTitle()));
                List<ChapterSubTopics> subTopics = topics.getSubTopics();
                // The loop index i is also the group position in the list, which keeps the map
                // keys aligned with the group indexes the click listeners receive.
                for (int i = 0; i < subTopics.size(); i++) {
                    ChapterSubTopics chapterSubTopics = subTopics.get(i);

                    subTopicGroups.add(chapterSubTopics);

                    if (chapterSubTopics.getChildren() != null && chapterSubTopics.getChildren().size() != 0) {
                        subTopicChildren.put(i, chapterSubTopics.getChildren());
                    }
                }
            }
            // If the adapter constructor throws, a null adapter is set and the list shows no rows.
            BmNavigationTopicsAdapter topicsAdapter = null;
            try {
                topicsAdapter = new BmNavigationTopicsAdapter(getActivity(), subTopicGroups, subTopicChildren);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lvBnTopics.setAdapter(topicsAdapter);

            lvBnTopics.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                    ChapterSubTopics child = subTopicGroups.get(i);
                    loadTopicUrl(child.getUniqueID());
                    // Returning false lets the list still expand or collapse the group after the
                    // page is moved.
                    return false;
                }
            });

            lvBnTopics.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int parentPosition, int childPosition, long l) {
                    // A child click can only come from a group with children, so subTopicChildren has an
                    // entry for that parentPosition.
                    ChapterSubTopics child = subTopicChildren.get(parentPosition).get(childPosition);
                    loadTopicUrl(child.getUniqueID());
                    // Returning false leaves the default child-click handling in place.
                    return false;
                }
            });
        }
    }

    /**
     * Builds the new address by keeping the part before the first '#' and appending the subtopic
     * id. For example, "page.html#a1" with id "b2" becomes "page.html#b2". This requires
     * TopicsFragment.topicFragm to exist and its web view to already hold a URL. A null id does
     * nothing.
     */
    private void loadTopicUrl(String subtopicID) {
        if (subtopicID != null) {
            String url = TopicsFragment.topicFragm.topicWebView.getUrl();
            if (url.contains("#")) {
                url = url.split("\\#")[0];
            }
            url = url + "#" + subtopicID;
            TopicsFragment.topicFragm.topicWebView.loadUrl(url);
        }
    }
}
