/*
 * Shows media items as titled rows in a RecyclerView and opens a table detail screen for the
 * tapped row. Each bind sets the row text and a click listener. A click writes two StorageUtil
 * values and puts the item in a Bundle, which serves as ResourceTableDetail's arguments and as
 * ResourceTablesFragment's static next bundle. It then shows the Next view of the fragment in
 * container_fragment and adds the detail on the back stack.
 */
package com.mivonia.obstetrics.ui.resources.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.obstetrics.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.obstetrics.ui.model.MediaResponse;
import com.mivonia.obstetrics.ui.resources.ResourceTableDetail;
import com.mivonia.obstetrics.ui.resources.ResourceTablesFragment;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.util.List;

public class TableAdapter extends RecyclerView.Adapter<TableAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {
    /**
     * Kept as passed in, not copied, so the caller's later edits show up once the adapter is
     * notified.
     */
    private List<MediaResponse> mediaResponseList;
    private Activity mediaAdapterContext;
    /**
     * Shared by all rows and overwritten on each bind and click, so it holds only the last
     * position used.
     */
    private int mediaAdapterPosition;
    private StorageUtil mediaStore;

    /*Recycler view content adapter*/
    public TableAdapter(Activity activity, List<MediaResponse> mediaList) {
        this.mediaResponseList = mediaList;
        this.mediaAdapterContext = activity;
        mediaStore = StorageUtil.getInstance(mediaAdapterContext.getApplicationContext());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup itemViewGrp, int viewType) {
        View view = LayoutInflater.from(itemViewGrp.getContext())
                .inflate(R.layout.list_item, itemViewGrp, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        mediaAdapterPosition = holder.getAdapterPosition();
        MediaResponse medRes = mediaResponseList.get(mediaAdapterPosition);

        // Parsed as HTML, so markup in the title renders as styled text.
        holder.mTvmediaName.setText(Html.fromHtml(medRes.getTitle()));

        holder.linear_entirelayout.setOnClickListener(new View.OnClickListener() {//when above linear layout clicked
            @Override
            public void onClick(View v) {
                // Read again at click time, because the row may have moved since binding.
                mediaAdapterPosition = holder.getAdapterPosition();
                MediaResponse mRes = mediaResponseList.get(mediaAdapterPosition);
                ResourceTableDetail tableDetail = new ResourceTableDetail();

                mediaStore.setString("HomeFav","HomeFav");
                mediaStore.setString("Home","HomePage");

                if (mediaResponseList != null && mediaResponseList.size() != 0) {
                    Bundle bun = new Bundle();
                    // Only the item goes into the Bundle; no click marker or header name is
                    // stored.
                    bun.putSerializable("mediaResponse", mRes);
                    tableDetail.setArguments(bun);
                    // This is set whatever fragment sits in the container, unlike the image list,
                    // which chooses between two fragments.
                    ResourceTablesFragment.resTableNextFragmentBundle = bun;
                    // This runs before the commit, so the lookup still returns the list fragment
                    // rather than the detail.
                    mediaAdapterContext.getFragmentManager().findFragmentById(R.id.container_fragment).getView().findViewById(R.id.mIvBmbNext).setVisibility(View.VISIBLE);
                    // A failure while committing is only printed; by then the Next view and the
                    // static bundle have already been set.
                    try {
                        android.app.FragmentManager mediaFragmentManager = mediaAdapterContext.getFragmentManager();

                        android.app.FragmentTransaction mediaFragmentTransaction = mediaFragmentManager.beginTransaction();
                        // The detail is added on top of the list; back pops it through the
                        // tableResFragment entry.
                        mediaFragmentTransaction.add(R.id.container_fragment, tableDetail).addToBackStack("tableResFragment").commit();
                    } catch (Exception mediaEx) {
                        mediaEx.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaResponseList.size();
    }

    /**
     * Swipe and drag callbacks leave the list untouched.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
    }

    /*Holder for the adapter*/
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        LinearLayout linear_entirelayout;
        TextView mTvmediaName;

        ItemViewHolder(View itemView) {
            super(itemView);
            mTvmediaName = itemView.findViewById(R.id.lblListItem);
            linear_entirelayout = itemView.findViewById(R.id.linear_entirelayout);
        }

        @Override
        public void onItemSelected() {
            // onItemClear is empty, so this white background stays after selection ends.
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {
        }
    }
}
