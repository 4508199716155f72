/*
 * Feeds a list view with one row per ChapterTopics entry, each row showing that entry's title.
 * getCount reports the list size, or zero when no list was given. getView builds a new row or
 * recycles an old one, then binds the title found at the requested position.
 */
package com.mivonia.obstetrics.ui.tab.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.model.ChapterTopics;

import java.util.List;

/**
 * This adapter class act as adapter instance for BmNavigation Chapter List view
 */
public class BmNavigationChapterAdapter extends ArrayAdapter<ChapterTopics> {

    /**
     * Same list that is passed to the superclass; getCount and getView read it directly.
     */
    private List<ChapterTopics> chapAdapterItemList;
    private LayoutInflater chapAdapterInflater;

    /**
     * Instantiates a new Chapter adapter.
     *
     * @param context             the context
     * @param chapAdapterItemList the chapter itemlist
     */
    public BmNavigationChapterAdapter(Activity context, List<ChapterTopics> chapAdapterItemList) {
        super(context, R.layout.content_chapters_row, chapAdapterItemList);
        this.chapAdapterItemList = chapAdapterItemList;
        chapAdapterInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view never asks getView for a row.
        if (chapAdapterItemList != null) {
            return chapAdapterItemList.size();
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;

        // Only fresh rows are inflated and have their TextView looked up; recycled rows reuse the
        // holder saved in their tag, which skips findViewById.
        if (convertView == null) {
            // Passing the parent with false applies its layout params without attaching the row;
            // the list view attaches the returned row itself.
            convertView = chapAdapterInflater.inflate(R.layout.content_chapters_row,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mChapterName = convertView.findViewById(R.id.mTvOrderNumber);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChapterTopics chapterTopic = chapAdapterItemList.get(position);

        viewHolder.mChapterName.setText(chapterTopic.getTitle());

        return convertView;
    }


    /**
     * This view holder represent as an place holder for BmNav chapter list view
     */
    class ViewHolder {
        private TextView mChapterName;
    }
}
