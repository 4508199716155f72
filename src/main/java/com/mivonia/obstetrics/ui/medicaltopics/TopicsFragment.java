package com.mivonia.obstetrics.ui.medicaltopics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.db.DbData;
import com.mivonia.obstetrics.db.DbHelper;
import com.mivonia.obstetrics.ui.WebPageFragment;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.model.ChapterResponse;
import com.mivonia.obstetrics.ui.model.Chapters;
import com.mivonia.obstetrics.ui.model.SectionResponse;
import com.mivonia.obstetrics.ui.model.Sections;
import com.mivonia.obstetrics.ui.model.VideoResponse;
import com.mivonia.obstetrics.ui.tab.TabMainFragment;
import com.mivonia.obstetrics.ui.video.VideoPlayFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one topic, <topicId>.html, with its breadcrumb "section > chapter > topic", the favourite
 * and shortcut toggles, and the reader tabs in the end drawer. Topics loaded later through
 * setValues are stepped back through by Back before it leaves.
 */
public class TopicsFragment extends WebPageFragment {

    /** Set by ChaptersFragment: the chapters listed there and the chapter and topic last opened. */
    public static List<Chapters> mChapters;
    public static int mChapterParentPosition, mChapterChildPosition;
    /** The topic screen in front, which the reader tabs drive. */
    @SuppressLint("StaticFieldLeak")
    public static TopicsFragment topicFragm;

    public WebView topicWebView;
    private String topicName, topicId, sectionName, chapterName;
    private TextView breadCrumb;
    private ImageView shortcut;
    /** Name and id of each topic left through setValues, the latest last. */
    private final List<String[]> previousTopics = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.fragment_topic_reader;
    }

    @Override
    protected void loadPage(View rootView) {
        topicWebView = mWebView;
        breadCrumb = rootView.findViewById(R.id.mTvBreadCrumb);
        shortcut = rootView.findViewById(R.id.mIvBmbShortcut);
        shortcut.setOnClickListener(this);
        showTopic(getArguments().getString("topicName"), getArguments().getString("topicId"),
                getArguments().getString("searchSubTopicAnchor"));
    }

    /** Loads another topic of the reader, as the CHAPTER tab does. */
    public void setValues(String topicName, String topicId) {
        previousTopics.add(new String[]{this.topicName, this.topicId});
        showTopic(topicName, topicId, null);
        createBreadCrumb();
        ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).closeDrawer(Gravity.END);
    }

    /**
     * Shows the topic and finds what the arguments may lack in the content: the id (from the
     * search index when only a name is given) and the section and chapter titles.
     */
    private void showTopic(String name, String id, String anchor) {
        DbHelper dbHelper = new DbHelper(getActivity());
        DbData dbData = id != null ? dbHelper.getSingleDataWithTopicID(id) : dbHelper.getSingleData(name);
        dbHelper.close();
        topicName = name;
        topicId = id != null ? id : dbData.getTopicId();
        sectionName = "";
        chapterName = "";
        try {
            File jsonFolder = contentFile("Json");
            Gson gson = new Gson();
            String sections = HomeActivity.readFile(new File(jsonFolder, Configuration.SECTION + "s.json").getAbsolutePath());
            for (Sections section : gson.fromJson(sections, SectionResponse.class).getSections()) {
                if (section.getSectionId().equals(dbData.getSectionId())) {
                    sectionName = section.getTitle();
                }
            }
            String chapters = HomeActivity.readFile(new File(jsonFolder, dbData.getSectionId() + ".json").getAbsolutePath());
            for (Chapters chapter : gson.fromJson(chapters, ChapterResponse.class).getChapters()) {
                if (chapter.getChapterId().equals(dbData.getChapterId())) {
                    chapterName = chapter.getTitle();
                }
            }
        } catch (Exception e) {
            // A topic missing from the index or the JSON keeps empty titles.
            e.printStackTrace();
        }
        mTitle = topicName;
        String url = "file://" + pagePath();
        mWebView.loadUrl(TextUtils.isEmpty(anchor) ? url : url + "#" + anchor);
        refreshIcons();
    }

    /** The page's absolute path, which the favourites and shortcuts store as its url. */
    private String pagePath() {
        return contentFile(topicId + ".html").getAbsolutePath();
    }

    /**
     * Called by HomeActivity whenever a topic screen comes to the front: shows the title and the
     * breadcrumb, which a tap on the title hides and shows again, and makes this the topic that
     * the reader tabs in the end drawer show and drive.
     */
    public void createBreadCrumb() {
        topicFragm = this;
        mTitleView.setText(topicName);
        List<String> crumbs = new ArrayList<>();
        for (String crumb : new String[]{sectionName, chapterName, topicName}) {
            if (!TextUtils.isEmpty(crumb)) {
                crumbs.add(crumb);
            }
        }
        breadCrumb.setText(TextUtils.join(" > ", crumbs));
        breadCrumb.setVisibility(View.VISIBLE);
        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                breadCrumb.setVisibility(breadCrumb.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("topicName", topicName);
        bundle.putString("topicId", topicId);
        TabMainFragment tabMainFragment = new TabMainFragment();
        tabMainFragment.setArguments(bundle);
        // An image detail hides the drawer's view.
        getActivity().findViewById(R.id.navViewReader).setVisibility(View.VISIBLE);
        ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.navViewReader, tabMainFragment).commit();
    }

    @Override
    protected String[] favoriteKeys() {
        return new String[]{"medicalTopicName_fav", "medicalTopicUrl_fav", "medicalSectionName_fav", "medicalChapterName_fav"};
    }

    @Override
    protected String[] favoriteValues() {
        return new String[]{topicName, pagePath(), sectionName, chapterName};
    }

    @Override
    protected void refreshIcons() {
        super.refreshIcons();
        shortcut.setImageResource(isShortcut(topicName) ? R.drawable.shortcut_active : R.drawable.shortcut_inactive);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mIvBmbShortcut) {
            toggleShortcut(favoriteValues());
            refreshIcons();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected String aboutBackStackName() {
        return "topicFragment";
    }

    @Override
    protected int fallbackTitle() {
        return R.string.medical_topics;
    }

    @Override
    protected Bundle aboutArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("topicName", topicName);
        bundle.putString("topicId", topicId);
        bundle.putString("SearchActivity", getArguments().getString("SearchActivity"));
        return bundle;
    }

    /**
     * Back from the activity: goes back to the topics left through setValues, then leaves. A topic
     * opened from a video leaves to that video afresh, since its player was released, the way
     * AboutHomeFragment.internalBackpress returns to a video.
     */
    @Override
    public void internalBackpress() {
        if (!previousTopics.isEmpty()) {
            String[] previous = previousTopics.remove(previousTopics.size() - 1);
            showTopic(previous[0], previous[1], null);
            createBreadCrumb();
        } else if (getArguments().getSerializable("videoResponse") instanceof VideoResponse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoResponse", getArguments().getSerializable("videoResponse"));
            VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
            videoPlayFragment.setArguments(bundle);
            getFragmentManager().popBackStack();
            getFragmentManager().popBackStack();
            getFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment)
                    .addToBackStack("videoResponse").commit();
        } else {
            leave();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (topicFragm == this) {
            topicFragm = null;
        }
    }
}
