package com.mivonia.obstetrics.ui.calculator.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.obstetrics.ui.calculator.CalculatorsFragment;
import com.mivonia.obstetrics.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.obstetrics.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.obstetrics.ui.model.CalculatorsModel;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.util.List;

/**
 * Shows calculator titles. Tapping a row opens CalculatorWebViewFragment for that entry. The move
 * and dismiss callbacks are empty, so drag and swipe never change the list.
 */
public class CalculatorAdapter extends RecyclerView.Adapter<CalculatorAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private List<CalculatorsModel> mediaResponseList;
    private Activity mediaAdapterContext;
    private StorageUtil mediaStore;
    /**
     * This field is shared by all rows and overwritten on every bind and click. It is only
     * meaningful right after it is assigned.
     */
    private int mediaAdapterPosition;

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        TextView mTvmediaName;
        LinearLayout linear_entirelayout;

        ItemViewHolder(View itemView) {
            super(itemView);
            mTvmediaName = itemView.findViewById(R.id.lblListItem);
            linear_entirelayout = itemView.findViewById(R.id.linear_entirelayout);
        }

        @Override
        public void onItemSelected() {
            // The row turns white while selected. onItemClear does not reset it.
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {

        }
    }

    public CalculatorAdapter(Activity context, List<CalculatorsModel> mediaResponseList) {
        mediaAdapterContext = context;
        this.mediaResponseList = mediaResponseList;
        mediaStore = StorageUtil.getInstance(mediaAdapterContext.getApplicationContext());
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ItemViewHolder(v1);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        mediaAdapterPosition = holder.getAdapterPosition();
        CalculatorsModel bmrResponse = mediaResponseList.get(mediaAdapterPosition);
        // Titles may contain HTML markup, which is rendered here.
        holder.mTvmediaName.setText(Html.fromHtml(bmrResponse.getTitle()));
        holder.linear_entirelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read again at click time because the position captured at bind
                // can be stale by the time the row is tapped.
                mediaAdapterPosition = holder.getAdapterPosition();
                CalculatorsModel bmrResponse = mediaResponseList.get(mediaAdapterPosition);
                if (mediaResponseList != null && mediaResponseList.size() != 0) {
                    mediaStore.setString("HomeFav", "HomeFav");
                    // "HomePage" matches none of the keys in CalculatorsFragment.onDetach, so that
                    // fragment uses its fallback title.
                    mediaStore.setString("Home", "HomePage");
                    Bundle bundle = new Bundle();
                    // These keys are read by CalculatorWebViewFragment. The model must be
                    // Serializable for putSerializable.
                    bundle.putSerializable("mediaResponse", bmrResponse);
                    bundle.putString("calculatorUrl", bmrResponse.getFileName());
                    bundle.putString("TopicName", bmrResponse.getTitle());
                    CalculatorWebViewFragment calculatorWebViewFragment = new CalculatorWebViewFragment();
                    calculatorWebViewFragment.setArguments(bundle);
                    CalculatorsFragment.calcuNextFragmentBundle = bundle;
                    mediaAdapterContext.getFragmentManager().findFragmentById(R.id.container_fragment).getView().findViewById(R.id.mIvBmbNext).setVisibility(View.VISIBLE);
                    try {
                        // The page is added over the list with back stack name "calculator", the
                        // same as the fragment's Next button.
                        mediaAdapterContext.getFragmentManager().beginTransaction().add(R.id.container_fragment, calculatorWebViewFragment, "CalculatorWebViewFragment").addToBackStack("calculator").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaResponseList.size();
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }
}
