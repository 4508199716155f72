/*
 * Searches the local database as the user types and shows the matches in a list. onCreateView
 * builds one DbHelper and one SearchAdapter for the life of the view. The text watcher sends each
 * trimmed query to DbHelper.searchData and hands the result to the adapter's animateTo.
 * onDestroyView closes the helper.
 */
package com.mivonia.obstetrics.ui.search;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.db.DbData;
import com.mivonia.obstetrics.db.DbHelper;

import java.util.ArrayList;

/**
 * The search screen of SearchActivity: each change of the text queries the search table, and the
 * matches are listed by SearchAdapter, whose rows open in HomeActivity.
 */
public class SearchFragment extends Fragment {
    private DbHelper searchDbHelper;
    private SearchAdapter searchAdapter;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View searchRootView = inflater.inflate(R.layout.fragment_search, container, false);
        // A new helper is made each time the view is created, and it is matched by the close in
        // onDestroyView.
        searchDbHelper = new DbHelper(getActivity());
        // The hosting activity must be a SearchActivity, or this cast throws ClassCastException.
        searchAdapter = new SearchAdapter(getActivity(), new ArrayList<DbData>(), (SearchActivity) getActivity());
        RecyclerView searchList = searchRootView.findViewById(R.id.mRvSearchResults);
        searchList.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchList.setAdapter(searchAdapter);
        EditText searchText = searchRootView.findViewById(R.id.mEtSearchText);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a field of only spaces count as empty, and "abc " searches for
                // "abc".
                String query = s.toString().trim();
                // An empty field lists nothing.
                searchAdapter.animateTo(query.isEmpty() ? new ArrayList<DbData>() : searchDbHelper.searchData(query));
            }
        });
        return searchRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchDbHelper.close();
    }
}
