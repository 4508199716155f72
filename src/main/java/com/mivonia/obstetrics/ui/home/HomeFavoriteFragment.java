/*
 * Builds one flat list of every stored favourite, from which a home slot's favourite is picked.
 * onCreateView resets five parallel lists, then addFavorites appends medical topics, resources,
 * calculators and videos in that order, so index i of each list describes the same favourite.
 * HomeFavoriteAdapter3 gets these lists and the slot key. The subclasses differ only in the key
 * they pass.
 */
package com.mivonia.obstetrics.ui.home;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.home.adapter.HomeFavoriteAdapter3;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a favourite of any kind for an empty home slot: the first one here, the others in
 * HomeFavoriteFragment2 and 3. HomeFavoriteAdapter3 stores the pick under the slot key and goes
 * back.
 */
public class HomeFavoriteFragment extends Fragment {
    private final String slotKey;
    private StorageUtil homeFavStore;
    private List<String> itemList, urlList, sectionList, categoryList, typeList;

    public HomeFavoriteFragment() {
        this("Favorite1");
    }

    /**
     * Subclasses pass their own slot key here; the public no-argument constructor fixes
     * "Favorite1".
     */
    protected HomeFavoriteFragment(String slotKey) {
        this.slotKey = slotKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View homeFavRootView = inflater.inflate(R.layout.fragment_home_favorite, container, false);
        homeFavStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // Fresh lists on each view creation, so coming back to this screen does not append every
        // favourite a second time.
        itemList = new ArrayList<>();
        urlList = new ArrayList<>();
        sectionList = new ArrayList<>();
        categoryList = new ArrayList<>();
        typeList = new ArrayList<>();
        // Grouped by type, which the adapter heads each group with.
        addFavorites("Medical Topics", "medicalTopicName_fav", "medicalTopicUrl_fav", "medicalSectionName_fav", "medicalChapterName_fav");
        // Resources store no section, so their rows get "" there.
        addFavorites("Resources", "resourceTopicName_fav", "resourceTopicUrl_fav", null, "resourceCategoryName_fav");
        // Calculators store neither, so each row gets section "" and category "Clinical
        // Calculators".
        addFavorites("Clinical Calculators", "calculatorsTopicName_fav", "calculatorsTopicUrl_fav", null, null);
        addFavorites("Videos", "videosTopicName_fav", "videosTopicUrl_fav", null, "videosCategoryName_fav");
        ListView listView = homeFavRootView.findViewById(R.id.mLvHomeFavorites);
        // With no favourites of any type, the empty view shows in place of the list.
        listView.setEmptyView(homeFavRootView.findViewById(R.id.mTvNoHomeFavorites));
        listView.setAdapter(new HomeFavoriteAdapter3(getActivity(), itemList, urlList, sectionList, categoryList, typeList, slotKey));
        return homeFavRootView;
    }

    /**
     * Adds the stored favourites of one type. A missing section or category key gives "" and the
     * type.
     */
    private void addFavorites(String type, String nameKey, String urlKey, String sectionKey, String categoryKey) {
        List<String> names = homeFavStore.getListString(nameKey);
        List<String> urls = homeFavStore.getListString(urlKey);
        List<String> sections = sectionKey == null ? null : homeFavStore.getListString(sectionKey);
        List<String> categories = categoryKey == null ? null : homeFavStore.getListString(categoryKey);
        // The name list sets the count; urls, sections and categories are read at the same index,
        // so each must be at least as long. For example, two stored calculators add two rows, each
        // with section "" and category "Clinical Calculators".
        for (int i = 0; i < names.size(); i++) {
            itemList.add(names.get(i));
            urlList.add(urls.get(i));
            sectionList.add(sections == null ? "" : sections.get(i));
            categoryList.add(categories == null ? type : categories.get(i));
            typeList.add(type);
        }
    }

    @Override
    public void onResume() {
        // Set on every resume, since the toolbar text is shared with other screens, such as the
        // favourite lists, that set their own titles.
        super.onResume();
        ((TextView) getActivity().findViewById(R.id.toolbartext)).setText(R.string.addFavorite);
    }
}
