package com.mivonia.obstetrics.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.db.DbData;

import java.util.ArrayList;
import java.util.List;

/**
 * Search suggestion list. It keeps a private copy of the models and updates in place through
 * animateTo, so RecyclerView can animate each change.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {
    private final List<DbData> mModels;//model difinied for database storage in search
    private final LayoutInflater mInflater;//layout inflator
    private SearchActivity activ;
    SearchAdapter(Context context, List<DbData> models,SearchActivity activity) {//constructor definition
        mInflater = LayoutInflater.from(context);//context taken as a layoutinflator object so that the viewholder can access the resources and create the views
        // Copied, so animateTo edits never change the caller's list.
        this.mModels = new ArrayList<>(models);//declared model array is creted with the view query received populated in it
        activ = activity;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//for suggestions



        View itemView = mInflater.inflate(R.layout.item_example, parent, false);//storing the view of layout inflator with returns view

        return new SearchViewHolder(itemView,activ);//returns a new view holder object with above declaration
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        holder.bind(mModels.get(position));//on binding the position with index which here is the array position
    }

    @Override
    public int getItemCount() {//returns the count of the models inserted
        return mModels.size();
    }

    //Animation for the search suggestions
    void animateTo(List<DbData> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<DbData> newModels) {
        // Runs backwards so each removal does not shift indexes not yet visited.
        for (int i = mModels.size() - 1; i >= 0; i--) {
            final DbData model = mModels.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<DbData> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final DbData model = newModels.get(i);
            if (!mModels.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<DbData> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final DbData model = newModels.get(toPosition);
            final int fromPosition = mModels.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private DbData removeItem(int position) {
        final DbData model = mModels.remove(position);
        // Each change is notified right after the list is mutated, so the adapter count always
        // matches what RecyclerView expects.
        notifyItemRemoved(position);
        return model;
    }

    private void addItem(int position, DbData model) {
        mModels.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final DbData model = mModels.remove(fromPosition);
        mModels.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

}
