/*
 * Lists media items by title in a RecyclerView and opens an image detail screen when a row is
 * tapped. Each bind sets the row text and a click listener. The listener re-reads the tapped item,
 * writes a few StorageUtil values and packs the item into a Bundle. It stores that Bundle in a
 * static field of the list fragment in container_fragment, then adds a ResourceImageDetail
 * fragment above it on the back stack.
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
import com.mivonia.obstetrics.ui.resources.ResourceFigureFragment;
import com.mivonia.obstetrics.ui.resources.ResourceImageDetail;
import com.mivonia.obstetrics.ui.resources.ResourceImageFragment;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {
    /**
     * Kept as passed in, not copied, so the caller's later edits to the list show up here once the
     * adapter is notified.
     */
    private List<MediaResponse> mediaResponseList;
    private Activity mediaAdapterContext;
    /**
     * Shared by every row: each bind and each click overwrites it, so it only ever holds the last
     * position used.
     */
    private int mediaAdapterPosition;
    private StorageUtil  mediaStore;
    /*Recycler view content adapter*/
    public ImageAdapter(Activity activity, List<MediaResponse> mediaList) {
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

        // Title text is parsed as HTML, so tags in it render as styling instead of showing as raw
        // text.
        holder.mTvmediaName.setText(Html.fromHtml(medRes.getTitle()));

        holder.linear_entirelayout.setOnClickListener(new View.OnClickListener() {//when above linear layout clicked
            @Override
            public void onClick(View v) {
                // The position is read again at click time, since the row may have moved after it
                // was bound.
                mediaAdapterPosition = holder.getAdapterPosition();
                MediaResponse mRes = mediaResponseList.get(mediaAdapterPosition);
                ResourceImageDetail imageDetail = new ResourceImageDetail();

                mediaStore.setString("HomeFav","HomeFav");
                mediaStore.setString("Home","HomePage");
                if (mediaResponseList != null && mediaResponseList.size() != 0) {
                    Bundle bun = new Bundle();
                    // One Bundle serves as the detail fragment's arguments and as the list
                    // fragment's saved bundle. It holds the tapped item plus the ImagesClicked
                    // marker.
                    bun.putSerializable("mediaResponse", mRes);
                    bun.putString("Clicked","ImagesClicked");
                    mediaStore.setString("HeaderName",mRes.getTitle());
                    imageDetail.setArguments(bun);
                    // The list on screen keeps the bundle, so that its Next reopens this item.
                    if (mediaAdapterContext.getFragmentManager().findFragmentById(R.id.container_fragment) instanceof ResourceFigureFragment) {
                        ResourceFigureFragment.resFigNextFragmentBundle = bun;
                    } else {
                        // Any fragment that is not a ResourceFigureFragment takes this branch.
                        ResourceImageFragment.resImageNextFragmentBundle = bun;
                    }
                    // The transaction is committed only afterwards, so this lookup still finds the
                    // list fragment and shows its Next view.
                    mediaAdapterContext.getFragmentManager().findFragmentById(R.id.container_fragment).getView().findViewById(R.id.mIvBmbNext).setVisibility(View.VISIBLE);
                    android.app.FragmentManager mediaFragmentManager = mediaAdapterContext.getFragmentManager();
                    android.app.FragmentTransaction mediaFragmentTransaction = mediaFragmentManager.beginTransaction();
                    // The detail is added, not replaced, so the list stays underneath; pressing
                    // back pops it through the imageResFragment entry.
                    mediaFragmentTransaction.add(R.id.container_fragment, imageDetail).addToBackStack("imageResFragment").commit();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaResponseList.size();
    }

    /**
     * Swipe and drag do nothing, so the list and its order are not changed here.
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
            // Nothing resets this colour, as onItemClear is empty.
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {
        }
    }
}
