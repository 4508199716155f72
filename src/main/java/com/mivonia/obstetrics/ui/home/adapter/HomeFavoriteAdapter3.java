/*
 * Shows a list of favorites as rows, each row reading the same position from five parallel lists:
 * name, URL, section, category and type. A section heading appears over the first row of each run
 * of equal types. The heading positions are worked out once, on the first getView, from the type
 * list. Tapping a row builds a Favorite1Items, stores it in StorageUtil under the slot key given
 * to the constructor, and pops the fragment back stack.
 */
package com.mivonia.obstetrics.ui.home.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.model.Favorite1Items;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFavoriteAdapter3 extends ArrayAdapter<String> {

    /**
     * All five lists are read by the same position, so each must be at least as long as the item
     * list, which alone sets the row count.
     */
    private List<String> homefavAdapter3ItemList, homefavAdapter3UrlList, homefavAdapter3SectionList, homefavAdapter3CategoryList, homefavAdapter3TypeList;
    private Activity homefavAdapter3Context;
    private StorageUtil homefavAdapter3Store;
    /**
     * Maps a row position to the heading shown above it. It stays null until the first getView
     * fills it and is never rebuilt, so later changes to the type list don't move the headings.
     */
    private Map<Integer, String> homefavAdapter3TitleMap;
    private LayoutInflater homefavAdapter3Inflater;
    private String homefavAdapter3SlotKey;

    /**
     * The item list also goes to ArrayAdapter, but getCount and getView read the fields directly.
     * If the StorageUtil lookup throws, the error is only printed and the store stays null.
     */
    public HomeFavoriteAdapter3(Activity context, List<String> itemList, List<String> urlList, List<String> sectionList, List<String> categoryList, List<String> typeList, String slotKey) {
        super(context, R.layout.home_fav_item_row, itemList);
        this.homefavAdapter3SlotKey = slotKey;
        this.homefavAdapter3ItemList = itemList;
        this.homefavAdapter3UrlList = urlList;
        this.homefavAdapter3SectionList = sectionList;
        this.homefavAdapter3CategoryList = categoryList;
        this.homefavAdapter3TypeList = typeList;
        this.homefavAdapter3Context = context;
        this.homefavAdapter3Inflater = (LayoutInflater) homefavAdapter3Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            this.homefavAdapter3Store = StorageUtil.getInstance(homefavAdapter3Context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null item list gives zero rows rather than an exception.
     */
    public int getCount() {
        return homefavAdapter3ItemList != null ? homefavAdapter3ItemList.size() : 0;
    }


    @SuppressLint({"UseSparseArrays", "SetTextI18n"})
    @NonNull
    public View getView(final int position, View convertView,
                        @NonNull ViewGroup parent) {

        ViewHolder viewHolder;
        // Rows are recycled. A view is inflated and its holder tagged only when none is supplied;
        // otherwise the holder saved on the reused view gives its child views without another
        // lookup.
        if (convertView == null) {
            convertView = homefavAdapter3Inflater.inflate(R.layout.home_fav_item_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mTopicname = convertView.findViewById(R.id.mTopicname);
            viewHolder.sectionTitleText = convertView.findViewById(R.id.sectionTitleText);
            viewHolder.mTypename = convertView.findViewById(R.id.mType);
            viewHolder.mLLFavItem = convertView.findViewById(R.id.mLLFavItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Records only the positions whose type differs, ignoring case, from the one before. For
        // types Videos, videos, Resources, Videos the map becomes 0→Videos, 2→Resources, 3→Videos,
        // because a repeat of an earlier type after a different one starts a new heading.
        if (homefavAdapter3TitleMap == null) {
            homefavAdapter3TitleMap = new HashMap<>();
            String previousTitle="";
            for (int i = 0; i < homefavAdapter3TypeList.size(); i++) {
                if(!previousTitle.equalsIgnoreCase(homefavAdapter3TypeList.get(i))){
                    homefavAdapter3TitleMap.put(i, homefavAdapter3TypeList.get(i));
                    previousTitle = homefavAdapter3TypeList.get(i);
                }
            }
        }

        viewHolder.mTopicname.setText(homefavAdapter3ItemList.get(position));
        String category = homefavAdapter3CategoryList.get(position);
        // Audio categories keep only the text before the first slash, so "Audios/Cardiology" shows
        // as "Audios". A category without a slash, or without "Audios", is shown whole.
        if (category.contains("Audios") && category.contains("/")) {
            category = category.substring(0, category.indexOf("/"));
        }


        // Both branches set the visibility because a recycled view may still show the heading of
        // the row it held before.
        if (homefavAdapter3TitleMap.containsKey(position)) {
            viewHolder.sectionTitleText.setVisibility(View.VISIBLE);
            viewHolder.sectionTitleText.setText(homefavAdapter3TitleMap.get(position));
        } else {
            viewHolder.sectionTitleText.setVisibility(View.GONE);
        }

        // Medical topic rows show the section and the untrimmed category joined by " - ". Every
        // other type shows the category, trimmed if it is an audio one.
        if (homefavAdapter3TypeList.get(position).equals("Medical Topics")) {
            viewHolder.mTypename.setText(homefavAdapter3SectionList.get(position) + " - " + homefavAdapter3CategoryList.get(position));
        } else {
            viewHolder.mTypename.setText(category);
        }

        // The listener is replaced on each bind, so a recycled view always acts on its current
        // position.
        viewHolder.mLLFavItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen favorite is handed back through storage under the slot key, and then
                // this screen is popped. Resources keep their category as the type. Other entries
                // take their type-list name.
                Favorite1Items item = new Favorite1Items();
                item.setUrl(homefavAdapter3UrlList.get(position));
                item.setName(homefavAdapter3ItemList.get(position));
                item.setType(homefavAdapter3CategoryList.get(position));
                if (homefavAdapter3TypeList.get(position).equals("Resources")) {
                    item.setType(homefavAdapter3CategoryList.get(position));
                } else {
                    item.setType(homefavAdapter3TypeList.get(position));
                }
                homefavAdapter3Store.putObject(homefavAdapter3SlotKey, item);
                homefavAdapter3Context.getFragmentManager().popBackStack();
            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView mTopicname, sectionTitleText, mTypename;
        private LinearLayout mLLFavItem;
    }
}
