/*
 * Supplies an expandable list with one group per entry of chapters and one child per topic found
 * in topics under that group's position. Group and child rows are inflated once and then reused
 * through convertView. Each time a row is bound it gets the current title and is tagged with its
 * model object. The adapter keeps the lists it was given rather than copying them.
 */
package com.mivonia.obstetrics.ui.medicaltopics.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.model.ChapterTopics;
import com.mivonia.obstetrics.ui.model.Chapters;

import java.util.HashMap;
import java.util.List;

/**
 * Lists the chapters, each with its topics. A group row's tag is its Chapters and a child row's
 * tag its ChapterTopics, which ChaptersFragment's click listeners read.
 */
public class ExpandableChapterListAdapter extends BaseExpandableListAdapter {

    private final Activity context;
    private final List<Chapters> chapters;
    /** The topics of each chapter, keyed by its position in chapters. */
    private final HashMap<Integer, List<ChapterTopics>> topics;

    public ExpandableChapterListAdapter(Activity context, List<Chapters> chapters, HashMap<Integer, List<ChapterTopics>> topics) {
        this.context = context;
        this.chapters = chapters;
        this.topics = topics;
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group position with no key in topics counts as having no children, so its group row
        // shows nothing under it.
        List<ChapterTopics> list = topics.get(groupPosition);
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check here, and getChildView calls this too, so childPosition must lie
        // below getChildrenCount for that group.
        return topics.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups; hasStableIds returns false
        // so the widget does not rely on them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it; the list adds the row itself.
            convertView = context.getLayoutInflater().inflate(R.layout.content_topic_group, parent, false);
        }
        Chapters chapter = chapters.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.lblListHeader)).setText(chapter.getTitle());
        // The tag is set on every bind because a recycled row still carries the tag of the chapter
        // it showed before.
        convertView.setTag(chapter);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.content_topic_item, parent, false);
        }
        ChapterTopics topic = (ChapterTopics) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.lblListItem)).setText(topic.getTitle());
        convertView.setTag(topic);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive clicks.
        return true;
    }
}
