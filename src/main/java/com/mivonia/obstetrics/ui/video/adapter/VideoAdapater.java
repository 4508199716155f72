/*
 * Shows each VideoResponse in the list as a row labelled with its name, and opens a player when a
 * row is tapped. On a tap, the adapter records two StorageUtil flags and packs the tapped item
 * into a Bundle. It gives that bundle both to a new VideoPlayFragment and to the static
 * VideoFragmentNew.videoFragm instance, shows that instance's videoNext view, and adds the player
 * over R.id.container_fragment. The swipe and drag callbacks from ItemTouchHelperAdapter leave the
 * list unchanged.
 */
package com.mivonia.obstetrics.ui.video.adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.obstetrics.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.obstetrics.ui.model.VideoResponse;
import com.mivonia.obstetrics.ui.video.VideoFragmentNew;
import com.mivonia.obstetrics.ui.video.VideoPlayFragment;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.util.List;

public class VideoAdapater extends RecyclerView.Adapter<VideoAdapater.ItemViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Rebuilt on every tap; the latest one is also stored on VideoFragmentNew.videoFragm, so both
     * fragments see the same arguments.
     */
    private Bundle videoBundle = null;
    private Activity videoAdapterContext;
    private List<VideoResponse> videoResponseList;
    private StorageUtil videoStore;
    /**
     * Shared by all rows and overwritten by each bind and each tap, so it only holds the most
     * recent of those.
     */
    private int videoAdapterPosition;

    public VideoAdapater(Activity videoAdapterContext, List<VideoResponse> videoResponseList) {
        this.videoAdapterContext = videoAdapterContext;
        this.videoResponseList = videoResponseList;
        videoStore = StorageUtil.getInstance(this.videoAdapterContext.getApplicationContext());
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params resolve.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_adapter, parent, false);
        return new VideoAdapater.ItemViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        // The row label comes from the holder's adapter position read here, not from the position
        // parameter.
        videoAdapterPosition = holder.getAdapterPosition();

        String mVideoName = videoResponseList.get(videoAdapterPosition).getName();
        holder.mTvVideoName.setText(mVideoName);

        // Each bind sets a new listener, replacing the one a recycled row had, so a tap always
        // reads its own holder.
        holder.linear_entirelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at tap time so the item matches the row's current place, not the
                // place it had when bound. A row that has no place any more opens nothing.
                videoAdapterPosition = holder.getAdapterPosition();
                if (videoAdapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                VideoResponse mVideoResponse = videoResponseList.get(videoAdapterPosition);
                // Both flags are written before navigating, so they are in the store by the time
                // the player fragment is created.
                videoStore.setString("HomeFav", "HomeFav");
                videoStore.setString("Home", "HomePage");
                //send data from adapter to child fragment..
                videoBundle = new Bundle();
                videoBundle.putSerializable("videoResponse", mVideoResponse);
                // The three string keys are present but empty; the tapped item is the only real
                // payload.
                videoBundle.putString("path", "");
                videoBundle.putString("mVideoURL", "");
                videoBundle.putString("topicvideos", "");
                VideoPlayFragment mVideoPlayFragment = new VideoPlayFragment();
                mVideoPlayFragment.setArguments(videoBundle);
                // videoFragm is a static reference that must be non-null at tap time, or this line
                // throws a NullPointerException.
                VideoFragmentNew.videoFragm.videoBundle = videoBundle;
                VideoFragmentNew.videoFragm.videoNext.setVisibility(View.VISIBLE);
                FragmentTransaction mFragmentTransaction = videoAdapterContext.getFragmentManager().beginTransaction();
                // The player is added on top of whatever the container holds, not swapped in, and
                // pressing back pops the "videoResponse" entry to remove it.
                mFragmentTransaction.add(R.id.container_fragment, mVideoPlayFragment).addToBackStack("videoResponse").commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size on each call.
        return videoResponseList.size();
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        LinearLayout linear_entirelayout;
        TextView mTvVideoName;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvVideoName = itemView.findViewById(R.id.mTvVideoName);
            linear_entirelayout = itemView.findViewById(R.id.linear_entirelayout);
        }

        @Override
        public void onItemSelected() {
            // The selected row turns white, and onItemClear leaves that colour in place.
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {

        }
    }
}
