/*
 * Shows the topics of the chapter that holds the topic named in the fragment arguments. The
 * fragment finds the topic's database row, using the topic id when present and the name otherwise.
 * It reads that row's section JSON file from the content directory and parses it with Gson into
 * chapters. It then records the index of the chapter whose id matches the row. loadViews lists
 * that chapter's topics, and a tap passes the chosen topic's title and id to the shared
 * TopicsFragment instance. Any exception is printed, and the list is left empty.
 */
package com.mivonia.obstetrics.ui.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.mivonia.obstetrics.ui.model.Chapters;
import com.mivonia.obstetrics.ui.tab.adapter.BmNavigationChapterAdapter;

import java.io.File;
import java.util.List;

public class TabChapterFragment extends Fragment {
    private ListView lvBnChapters;
    private TextView tvBmChapter;
    private List<Chapters> mChapters;
    /**
     * Defaults to 0, so if no chapter id matches, the first chapter's topics are shown.
     */
    private int mChapterParentPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_content_chapter, null);

        lvBnChapters = rootView.findViewById(R.id.lvBnChapters);
        tvBmChapter = rootView.findViewById(R.id.tvBmChapterHead);

        try {
            DbData dbData = null;
            DbHelper dbHelper = null;

            // If there are no arguments, this throws, the catch below prints the error, and
            // loadViews then finds mChapters null and shows nothing.
            String topicName = getArguments().getString("topicName");
            String topicId = getArguments().getString("topicId");


            dbHelper = new DbHelper(getActivity());

            if (topicName != null) {
                dbData = dbHelper.getSingleData(topicName);
            }
            // Net lookup order: a non-empty topicId decides the row. Otherwise topicName is used,
            // and with neither, dbData stays null.
            if (topicId != null && !topicId.isEmpty()) {
                dbData = dbHelper.getSingleDataWithTopicID(topicId);
            } else if (topicName != null) {
                dbData = dbHelper.getSingleData(topicName);
            }
            if (dbData != null) {
                String sectionId = dbData.getSectionId();
                String chapterId = dbData.getChapterId();

                File currentContentPath = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
                File jsonPath = new File(currentContentPath.getAbsolutePath(), "Json");
                // The path resolves to <filesDirectory>/<VERSION2>/Json/<sectionId>.json, one file
                // per section.
                File rsJson = new File(jsonPath.getAbsolutePath(), sectionId + ".json");

                String json = HomeActivity.readFile(rsJson.getAbsolutePath());
                Gson gson = new Gson();
                ChapterResponse chapterResponse = gson.fromJson(json, ChapterResponse.class);

                mChapters = chapterResponse.getChapters();
                int parentPosition = 0;
                // Records the index of the matching chapter. For chapter ids A, B, C and a row
                // chapter of B, the position becomes 1. If several chapters match, the last match
                // wins.
                for (Chapters chapters : mChapters) {

                    if (chapters.getChapterId().equals(chapterId)) {
                        mChapterParentPosition = parentPosition;

                    }
                    parentPosition++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try, so the view is still returned when loading fails. loadViews
        // guards against a null or empty chapter list.
        loadViews();
        return rootView;
    }


    private void loadViews() {
        if (mChapters != null && mChapters.size() != 0) {
            try {

                BmNavigationChapterAdapter chapterAdapter = new BmNavigationChapterAdapter(getActivity(), mChapters.get(mChapterParentPosition).getTopics());
                lvBnChapters.setAdapter(chapterAdapter);


                // Header text is the string resource, then a space, then the chapter title.
                tvBmChapter.setText(String.format("%s%s", getString(R.string.topicsin) + " ", mChapters.get(mChapterParentPosition).getTitle()));
                lvBnChapters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Taps are ignored while no TopicsFragment instance exists. The item index
                        // i matches the order of the topics given to the adapter.
                        if (TopicsFragment.topicFragm != null) {
                            String topicName = mChapters.get(mChapterParentPosition).getTopics().get(i).getTitle();
                            String topicID = mChapters.get(mChapterParentPosition).getTopics().get(i).getTopicId();
                            TopicsFragment.topicFragm.setValues(topicName, topicID);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
