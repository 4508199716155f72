package com.mivonia.obstetrics.ui.favorites;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.favorites.adapter.FavoriteListAdapter;
import com.mivonia.obstetrics.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The medical-topic and calculator favourites (FavMedicaltopicsFragment, FavCalculatorsFragment),
 * as FavResourcesFragment is for resources: a tap opens the item above this list, a swipe deletes
 * it, Next reopens the last one opened (or About, once About was opened from here) and Previous
 * goes back.
 */
public abstract class FavoriteListFragment extends Fragment implements View.OnClickListener {
    private final int titleRes;
    private final Class<? extends Fragment> itemScreen;
    private final String backStackName;
    private final String categoryLabel;
    private final String[] keys;
    private TextView favListTitle;
    private ImageView favListNext;
    /**
     * "AboutHomeFragment" once About was opened from here.
     */
    private String favListNextFragment = "";

    /**
     * An item opens in itemScreen, on the back stack under backStackName, which
     * HomeActivity.onBackPressed turns back into this list. keys are the stored lists of names, urls
     * and categories, then any list kept in step with them; a null category key shows
     * categoryLabel on every row.
     */
    FavoriteListFragment(int titleRes, Class<? extends Fragment> itemScreen, String backStackName, String categoryLabel, String... keys) {
        this.titleRes = titleRes;
        this.itemScreen = itemScreen;
        this.backStackName = backStackName;
        this.categoryLabel = categoryLabel;
        this.keys = keys;
    }

    /**
     * The arguments that open the item with this name and url.
     */
    abstract Bundle itemArguments(String name, String url);

    /**
     * The arguments of the last item opened from this list, kept in the subclass's static bundle.
     */
    private Bundle lastOpened() {
        return this instanceof FavMedicaltopicsFragment ? FavMedicaltopicsFragment.favMedBundle : FavCalculatorsFragment.favCalcBundle;
    }

    private void setLastOpened(Bundle arguments) {
        if (this instanceof FavMedicaltopicsFragment) {
            FavMedicaltopicsFragment.favMedBundle = arguments;
        } else {
            FavCalculatorsFragment.favCalcBundle = arguments;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View favListRootView = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);
        favListNext = favListRootView.findViewById(R.id.mIvBmbNext);
        favListNext.setOnClickListener(this);
        favListRootView.findViewById(R.id.mIvBmbPrevious).setOnClickListener(this);
        favListRootView.findViewById(R.id.mIvLcAbout).setOnClickListener(this);
        if (lastOpened() != null) {
            favListNext.setVisibility(View.VISIBLE);
        }

        StorageUtil store = StorageUtil.getInstance(getActivity().getApplicationContext());
        List<List<String>> lists = new ArrayList<>();
        for (String key : keys) {
            lists.add(key != null ? store.getListString(key) : new ArrayList<>(Collections.nCopies(lists.get(0).size(), categoryLabel)));
        }
        HomeActivity.homeCount = lists.get(0).size();
        if (lists.get(0).isEmpty()) {
            favListRootView.findViewById(R.id.Listview_fav).setVisibility(View.GONE);
            favListRootView.findViewById(R.id.mLFavList).setVisibility(View.VISIBLE);
        } else {
            FavoriteListAdapter adapter = new FavoriteListAdapter(getActivity(), keys, lists, false, false) {
                @Override
                protected void open(String name, String url) {
                    setLastOpened(itemArguments(name, url));
                    openItem(lastOpened());
                }

                @Override
                protected void forgetOpened() {
                    setLastOpened(null);
                    favListNext.setVisibility(View.GONE);
                }
            };
            RecyclerView listView = favListRootView.findViewById(R.id.listview);
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listView.setAdapter(adapter);
            new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter)).attachToRecyclerView(listView);
        }
        return favListRootView;
    }

    private void openItem(Bundle arguments) {
        getFragmentManager().beginTransaction().add(R.id.container_fragment, Fragment.instantiate(getActivity(), itemScreen.getName(), arguments))
                .addToBackStack(backStackName).commit();
    }

    private void openAbout() {
        Bundle arguments = new Bundle();
        arguments.putString("nextFragment", favListNextFragment);
        AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
        aboutHomeFragment.setArguments(arguments);
        getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mIvLcAbout) {
            setLastOpened(null);
            openAbout();
            favListNextFragment = "AboutHomeFragment";
            favListNext.setVisibility(View.VISIBLE);
        } else if (id == R.id.mIvBmbNext) {
            if (lastOpened() != null) {
                openItem(lastOpened());
            } else if (favListNextFragment.equals("AboutHomeFragment")) {
                openAbout();
            }
        } else if (id == R.id.mIvBmbPrevious && getFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        favListTitle = activity.findViewById(R.id.toolbartext);
    }

    @Override
    public void onResume() {
        super.onResume();
        favListTitle.setText(titleRes);
    }

    /**
     * This list always lies on the Favourites screen, whose title comes back.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        favListTitle.setText(R.string.favourites);
    }
}
