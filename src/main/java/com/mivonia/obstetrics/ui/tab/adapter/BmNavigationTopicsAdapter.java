/*
 * Drives an expandable list whose groups come from a list of ChapterSubTopics and whose children
 * come from a map keyed by group index, so the children of group 0 sit under key 0. Group rows
 * show the header title returned by getGroup, and child rows show the child's title. Drawing a
 * group also expands it in the parent list. Row ids are plain positions and are declared unstable.
 */
package com.mivonia.obstetrics.ui.tab.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.model.ChapterSubTopics;

import java.util.HashMap;
import java.util.List;

/**
 * This adapter class act as adapter instance for BmNavigation Topics List view
 */
public class BmNavigationTopicsAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<ChapterSubTopics> _listDataHeader; // header titles

    // child data keyed by group position
    private HashMap<Integer, List<ChapterSubTopics>> _listDataChild;

    /**
     * Constructor
     */
    public BmNavigationTopicsAdapter(Context context, List<ChapterSubTopics> listDataHeader,
                                     HashMap<Integer, List<ChapterSubTopics>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Needs a map entry for the group; getChildrenCount reports zero for groups without one,
        // so the list does not request children there.
        return this._listDataChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChapterSubTopics childObj = (ChapterSubTopics) getChild(groupPosition, childPosition);

        if (convertView == null) {
            // If no inflater is returned, convertView stays null and null is returned as the row.
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                // Inflating with a null root drops the layout's own root params, which the lint
                // suppression above accepts.
                convertView = inflater.inflate(R.layout.content_topic_item, null);
                convertView.setTag(childObj);
            }

        }

        if (convertView != null) {
            TextView txtListChild = convertView.findViewById(R.id.lblListItem);
            txtListChild.setText(childObj.getTitle());
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group index with no map entry counts as zero children instead of failing.
        List<ChapterSubTopics> chapterSubTopicsList = this._listDataChild.get(groupPosition);
        if (chapterSubTopicsList != null) {
            return this._listDataChild.get(groupPosition).size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the title String rather than the object; getGroupView casts the result back to
        // String.
        return this._listDataHeader.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                convertView = inflater.inflate(R.layout.content_topic_group, null);
            }

        }
        // Assumes the parent is an ExpandableListView. Any group that is drawn is expanded again,
        // so collapsing one is undone on its next redraw.
        ExpandableListView mBmNavigationTopicsListView = (ExpandableListView) parent;
        mBmNavigationTopicsListView.expandGroup(groupPosition);

        if (convertView != null) {
            TextView lblListHeader = convertView
                    .findViewById(R.id.lblListHeader);
            lblListHeader.setText(headerTitle);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever the data shifts; false tells the list not to
        // rely on them.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
