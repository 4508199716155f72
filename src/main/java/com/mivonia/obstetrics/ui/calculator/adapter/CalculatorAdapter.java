/*
 * Binds each CalculatorsModel to a list row showing its title parsed as HTML, and opens a
 * CalculatorWebViewFragment over the calculators screen when a row is tapped. A tap writes two
 * keys to StorageUtil, publishes its argument bundle through the static field of
 * CalculatorsFragment and shows that fragment's next button, and only then adds the web view
 * fragment. The item-touch callbacks for dismiss, move and clear are empty.
 */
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

public class CalculatorAdapter extends RecyclerView.Adapter<CalculatorAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private List<CalculatorsModel> calculatorsList;
    private Activity hostActivity;
    private StorageUtil store;
    /**
     * Shared by the bind and click code; each use first reloads it from the holder, so a stale
     * value from another row is never read.
     */
    private int adapterPosition;

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        TextView titleText;
        LinearLayout linear_entirelayout;

        ItemViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.lblListItem);
            linear_entirelayout = itemView.findViewById(R.id.linear_entirelayout);
        }

        @Override
        public void onItemSelected() {
            // Paints the row white when the touch helper selects it; onItemClear leaves that
            // colour in place.
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {

        }
    }

    /**
     * The list is kept by reference and getItemCount calls size on it, so it must be non-null.
     */
    public CalculatorAdapter(Activity activity, List<CalculatorsModel> calculatorsList) {
        hostActivity = activity;
        this.calculatorsList = calculatorsList;
        store = StorageUtil.getInstance(hostActivity.getApplicationContext());
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        // Uses the holder's current adapter position and not the position argument.
        adapterPosition = holder.getAdapterPosition();
        CalculatorsModel calculator = calculatorsList.get(adapterPosition);
        holder.titleText.setText(Html.fromHtml(calculator.getTitle()));
        holder.linear_entirelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read again when tapped, since the row may have moved or been rebound after
                // binding.
                adapterPosition = holder.getAdapterPosition();
                CalculatorsModel calculator = calculatorsList.get(adapterPosition);
                if (calculatorsList != null && calculatorsList.size() != 0) {
                    store.setString("HomeFav", "HomeFav");
                    // "HomePage" matches none of the names that CalculatorsFragment.onDetach
                    // checks, so that method uses its fallback title.
                    store.setString("Home", "HomePage");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mediaResponse", calculator);
                    // The web view fragment receives the model itself, plus its file name and its
                    // title under separate keys.
                    bundle.putString("calculatorUrl", calculator.getFileName());
                    bundle.putString("TopicName", calculator.getTitle());
                    CalculatorWebViewFragment calculatorWebViewFragment = new CalculatorWebViewFragment();
                    calculatorWebViewFragment.setArguments(bundle);
                    // Lets the next button on the calculators screen reopen this calculator after
                    // the user goes back to the list.
                    CalculatorsFragment.calcuNextFragmentBundle = bundle;
                    // Takes whatever fragment is in container_fragment and expects it to have the
                    // next button, which holds while CalculatorsFragment is the fragment there.
                    hostActivity.getFragmentManager().findFragmentById(R.id.container_fragment).getView().findViewById(R.id.mIvBmbNext).setVisibility(View.VISIBLE);
                    try {
                        // add, not replace, keeps the calculators list underneath, so back returns
                        // to it.
                        hostActivity.getFragmentManager().beginTransaction().add(R.id.container_fragment, calculatorWebViewFragment, "CalculatorWebViewFragment").addToBackStack("calculator").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return calculatorsList.size();
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }
}
