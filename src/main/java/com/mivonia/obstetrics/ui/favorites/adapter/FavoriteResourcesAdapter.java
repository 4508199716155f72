/*
 * Shows the user's favorite resources as rows built from three index-aligned lists (topic names,
 * URLs, categories) and acts on taps, shortcut toggles and swipe deletions. A row tap picks a
 * detail fragment from the row's category, records the row under "visited" in StorageUtil and
 * saves the launch bundle in the static FavResourcesFragment.favResBundle. The shortcut icon adds
 * or removes the topic in four index-aligned shortcut lists, which are written back to storage
 * together with a "pinnedCount" adjustment. A confirmed swipe removes the row from the favorites,
 * the shortcuts and the three stored Favorite slots, then shifts or clears the saved "visited"
 * state. Click handlers are attached only when the adapter is not in pin mode.
 */
package com.mivonia.obstetrics.ui.favorites.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.ui.favorites.FavResourcesFragment;
import com.mivonia.obstetrics.ui.favorites.FavoriteMedicalWebViewFragment;
import com.mivonia.obstetrics.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.obstetrics.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.model.Favorite1Items;
import com.mivonia.obstetrics.ui.resources.CommonWebView;
import com.mivonia.obstetrics.ui.resources.ResourceImageDetail;
import com.mivonia.obstetrics.ui.resources.ResourceTableDetail;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.io.File;
import java.util.List;

/**
 * Every removal uses one index across all lists of a group, so the three row lists must keep equal
 * length and order, and so must the four shortcut lists.
 */
public class FavoriteResourcesAdapter extends RecyclerView.Adapter<FavoriteResourcesAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {
    /**
     * Used for the application-wide StorageUtil, for the confirmation dialog, and for the platform
     * FragmentManager that adds detail fragments into R.id.container_fragment.
     */
    private Activity favResAdapterContext;
    /**
     * The three row lists are the caller's own list objects, so deletions in onItemDismiss also
     * change them for the caller.
     */
    private List<String> favResAdapterItemList;
    private List<String> favResAdapterUrlList;
    private List<String> favResAdapterCategoryList;
    /**
     * Shared by binding and by every click handler. Each handler reassigns it from
     * holder.getAdapterPosition() before reading the lists, because the value left by the last
     * bind may belong to a different row.
     */
    private int favResAdapterPosition;
    /**
     * When true, the pin icon stays visible and no click listeners are attached, so rows only
     * display.
     */
    private boolean favResAdapterPin;
    /**
     * The three stored favorite slots; they are loaded only inside the delete confirmation so that
     * a matching slot can be cleared.
     */
    private Favorite1Items favResAdapterFavorite1 = null;
    private Favorite1Items favResAdapterFavorite2 = null;
    private Favorite1Items favResAdapterFavorite3 = null;
    private StorageUtil favResAdapterStore;
    /**
     * Shortcut lists keyed by topic name. Index i in each list describes the same shortcut, and
     * entries below "pinnedCount" count as pinned.
     */
    private List<String> favResAdapterShortcut_TopicList;
    private List<String> favResAdapterShortcut_UrlList;
    private List<String> favResAdapterShortcut_SectionList;
    private List<String> favResAdapterShortcut_ChapterList;
    private FavResourcesFragment favResourcesFragment;

    public FavoriteResourcesAdapter(Activity context, FavResourcesFragment favourite_fragment, List<String> topicNames, List<String> urls, List<String> category, boolean isPin_Item) {
        favResourcesFragment = favourite_fragment;
        favResAdapterItemList = topicNames;
        favResAdapterUrlList = urls;
        favResAdapterCategoryList = category;
        favResAdapterContext = context;
        favResAdapterPin = isPin_Item;
        favResAdapterStore = StorageUtil.getInstance(favResAdapterContext.getApplicationContext());
        // The shortcut lists are loaded once here. The icon handler reloads them, but
        // onItemDismiss uses whatever copy was loaded last.
        favResAdapterShortcut_TopicList = favResAdapterStore.getListString("medicalTopicName_shortcuts");
        favResAdapterShortcut_UrlList = favResAdapterStore.getListString("medicalTopicUrl_shortcuts");
        favResAdapterShortcut_SectionList = favResAdapterStore.getListString("medicalSectionName_shortcuts");
        favResAdapterShortcut_ChapterList = favResAdapterStore.getListString("medicalChapterName_shortcuts");
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_resource_item_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Reads the holder's adapter position rather than the position argument and stores it in
        // the shared field.
        favResAdapterPosition = holder.getAdapterPosition();
        if (!favResAdapterPin) {
            holder.mpin.setVisibility(View.GONE);
        }
        try {
            String topic = favResAdapterItemList.get(favResAdapterPosition);
            // Topic names may hold markup, so they are rendered through Html.fromHtml instead of
            // shown as raw text.
            holder.mTopicName.setText(Html.fromHtml(topic));

            String category = favResAdapterCategoryList.get(favResAdapterPosition);
            // Only audio categories are trimmed to the text before the first slash. For example,
            // "Audios/Chapter 3" displays as "Audios", while "Tables" is left unchanged.
            if (category.contains("Audios")) {
                if (category.contains("/")) {
                    int end = category.indexOf("/");
                    category = category.substring(0, end);
                }
            }
            holder.mCategoryname.setText(category);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The icon state comes from an exact string match of the topic name against the shortcut
        // names loaded earlier.
        if (favResAdapterShortcut_TopicList.contains(favResAdapterItemList.get(favResAdapterPosition))) {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);

        } else {
            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
        }

        if (!favResAdapterPin) {

            holder.mLlTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        favResAdapterPosition = holder.getAdapterPosition();
                        String url;
                        // The tapped position is persisted so that onItemDismiss can later tell
                        // whether the deleted row was the last one opened.
                        favResAdapterStore.setInt("visited", holder.getAdapterPosition());
                        url = favResAdapterUrlList.get(favResAdapterPosition);

                        Bundle bundle = new Bundle();
                        String category = favResAdapterCategoryList.get(favResAdapterPosition);

                        int cat;
                        // The category is matched exactly. A value such as "Audios/Chapter 3" maps
                        // to -1 and opens the generic web view with the row's URL.
                        switch (category) {
                            case "Images":
                                cat = 0;
                                break;
                            case "Figures":
                                cat = 1;
                                break;
                            case "Tables":
                                cat = 2;
                                break;
                            case "Abbreviations":
                                cat = 3;
                                break;
                            case "Conversion Tables":
                                cat = 4;
                                break;
                            default:
                                cat = -1;
                        }
                        switch (cat) {
                            case 0:
                            case 1:
                                // Images and Figures share the image detail screen. "HomeFav"
                                // records which kind of favorite was opened, and the URL travels
                                // as a Serializable under "mediaResponse".
                                favResAdapterStore.setString("HomeFav", "ImageFavorite");
                                bundle.putSerializable("mediaResponse", url);
                                bundle.putString("figure_name", favResAdapterItemList.get(favResAdapterPosition));
                                bundle.putString("type", favResAdapterCategoryList.get(favResAdapterPosition));
                                bundle.putString("next", "ResourceImageDetail");
                                // Tags the row view with the bundle saved by the previous tap,
                                // because favResBundle is replaced only after the switch finishes.
                                v.setTag(FavResourcesFragment.favResBundle);

                                ResourceImageDetail imageDetailFragment = new ResourceImageDetail();
                                imageDetailFragment.setArguments(bundle);
                                // The fragment is added rather than replaced and pushed onto the
                                // "favoriteResourceFragment" back stack, so back returns to this
                                // list.
                                favResAdapterContext.getFragmentManager().beginTransaction().add(R.id.container_fragment, imageDetailFragment).
                                        addToBackStack("favoriteResourceFragment").commit();
                                break;
                            case 2:
                                // For tables, the topic name goes under "mediaResponse" and the
                                // row URL is passed twice, as "topicId" and as "url".
                                ResourceTableDetail fragTable = new ResourceTableDetail();
                                favResAdapterStore.setString("HomeFav", "TableFavorite");
                                bundle.putString("mediaResponse", favResAdapterItemList.get(favResAdapterPosition));
                                bundle.putString("topicId", favResAdapterUrlList.get(favResAdapterPosition));
                                bundle.putString("url", favResAdapterUrlList.get(favResAdapterPosition));
                                bundle.putString("next", "Tables");
                                fragTable.setArguments(bundle);
                                favResAdapterContext.getFragmentManager().beginTransaction()
                                        .add(R.id.container_fragment, fragTable).
                                        addToBackStack("favoriteResourceFragment").commit();
                                break;
                            case 3:
                                favResAdapterStore.setString("HomeFav", "AbbreviationFavorite");
                                // Abbreviations ignore the row URL and load the local
                                // abbreviations.html from the VERSION2 folder under the app files
                                // directory, with sharing disabled.
                                File inputFolder = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
                                File abbreviationsFile = new File(inputFolder.getAbsolutePath(), "abbreviations.html");
                                String abbreviationsPath = abbreviationsFile.getAbsolutePath();
                                bundle.putBoolean("isshareIconEnable", false);
                                bundle.putString("parent", "Abbreviations");
                                bundle.putString("commonUrl", abbreviationsPath);
                                bundle.putString("next", "Abbreviations");
                                CommonWebView abbreviationWebView = new CommonWebView();
                                abbreviationWebView.setArguments(bundle);
                                // This commit has its own catch so that a failure here is only
                                // logged and the bundle is still saved below.
                                try {
                                    favResAdapterContext.getFragmentManager().beginTransaction().
                                            addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, abbreviationWebView, "AbbrevationsFragment").commit();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 4:
                                favResAdapterStore.setString("HomeFav", "ConversionTableFavorite");
                                // This reuses inputFolder, declared in the abbreviations case,
                                // because all cases share one switch scope. It points to the same
                                // folder, loads ctable.html and enables sharing.
                                inputFolder = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
                                File conversionTableFile = new File(inputFolder.getAbsolutePath(), "ctable.html");
                                String htmlUrl = conversionTableFile.getAbsolutePath();
                                bundle.putBoolean("isshareIconEnable", true);
                                bundle.putString("parent", "Conversion Tables");
                                bundle.putString("commonUrl", htmlUrl);
                                bundle.putString("next", "Conversion Tables");
                                CommonWebView conversionTableWebView = new CommonWebView();
                                conversionTableWebView.setArguments(bundle);

                                try{
                                    favResAdapterContext.getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").
                                            add(R.id.container_fragment, conversionTableWebView).commit();
                                } catch(Exception e){
                                    e.printStackTrace();
                                }break;
                            // Every category other than the five named ones opens the favorite web
                            // view with the row's URL and its topic as page name.
                            default:
                                bundle.putString("medical_favorite_url", url);
                                bundle.putString("page_name", favResAdapterItemList.get(favResAdapterPosition));
                                bundle.putString("next", "FavoriteMedicalWebViewFragment");
                                v.setTag(FavResourcesFragment.favResBundle);

                                FavoriteMedicalWebViewFragment fragmentwebview = new FavoriteMedicalWebViewFragment();
                                fragmentwebview.setArguments(bundle);
                                favResAdapterContext.getFragmentManager().beginTransaction().
                                        add(R.id.container_fragment, fragmentwebview, "FavoriteMedicalWebViewFragment")
                                        .addToBackStack("favoriteResourceFragment").commit();
                        }
                        // The bundle is stored after every branch so FavResourcesFragment can
                        // reopen the last resource. It is skipped if an exception is thrown
                        // earlier in this handler.
                        FavResourcesFragment.favResBundle = bundle;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Toggles the topic between shortcut and non-shortcut and persists the result.
            holder.mfavoriteicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favResAdapterPosition = holder.getAdapterPosition();
                    // The shortcut lists are reloaded before toggling so that changes saved
                    // elsewhere since binding are not overwritten by stale copies.
                    favResAdapterShortcut_TopicList = favResAdapterStore.getListString("medicalTopicName_shortcuts");
                    favResAdapterShortcut_UrlList = favResAdapterStore.getListString("medicalTopicUrl_shortcuts");
                    favResAdapterShortcut_SectionList = favResAdapterStore.getListString("medicalSectionName_shortcuts");
                    favResAdapterShortcut_ChapterList = favResAdapterStore.getListString("medicalChapterName_shortcuts");
                    int pinnedCount = favResAdapterStore.getInt("pinnedCount");

                    try {
                        // A new shortcut is appended after all existing entries, so it lands
                        // outside the pinned block and "pinnedCount" stays the same.
                        if (!favResAdapterShortcut_TopicList.contains(favResAdapterItemList.get(favResAdapterPosition))) {

                            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_active);
                            favResAdapterShortcut_TopicList.add(favResAdapterItemList.get(favResAdapterPosition));
                            favResAdapterShortcut_UrlList.add(favResAdapterUrlList.get(favResAdapterPosition));
                            favResAdapterShortcut_SectionList.add("Resources");
                            favResAdapterShortcut_ChapterList.add(favResAdapterCategoryList.get(favResAdapterPosition));
                        } else {
                            holder.mfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
                            try {
                                // The pinned count shrinks only when the removed entry sat inside
                                // the pinned block. Example: with pinnedCount 3, removing index 1
                                // stores 2, while removing index 4 keeps 3.
                                int index = favResAdapterShortcut_TopicList.indexOf(favResAdapterItemList.get(favResAdapterPosition));
                                // removing a pinned shortcut lowers the pinned count
                                if (index < pinnedCount) {
                                    pinnedCount = pinnedCount - 1;
                                    favResAdapterStore.setInt("pinnedCount", pinnedCount);

                                }
                                // The same index is removed from all four lists, so they stay
                                // aligned. These calls use remove(int), not remove(Object).
                                favResAdapterShortcut_TopicList.remove(index);
                                favResAdapterShortcut_UrlList.remove(index);
                                favResAdapterShortcut_SectionList.remove(index);
                                favResAdapterShortcut_ChapterList.remove(index);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // All four lists are written back after either branch so the stored copies
                        // match each other.
                        favResAdapterStore.putListString("medicalTopicUrl_shortcuts", favResAdapterShortcut_UrlList);
                        favResAdapterStore.putListString("medicalTopicName_shortcuts", favResAdapterShortcut_TopicList);
                        favResAdapterStore.putListString("medicalSectionName_shortcuts", favResAdapterShortcut_SectionList);
                        favResAdapterStore.putListString("medicalChapterName_shortcuts", favResAdapterShortcut_ChapterList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the topic list alone; the URL and category lists are expected
        // to have the same length.
        return favResAdapterItemList.size();
    }

    /**
     * Holds the row views and the hooks that the swipe and drag helper calls on selection.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {

        private TextView mTopicName;
        private ImageView mfavoriteicon;
        private ImageView mpin;
        private TextView mCategoryname;
        LinearLayout mLlShortCuts;
        LinearLayout mLlTopic;

        ItemViewHolder(View itemView) {
            super(itemView);
            mTopicName = itemView.findViewById(R.id.mFavoriteTopicName);
            mCategoryname = itemView.findViewById(R.id.mFavouriteCategoryName);
            mfavoriteicon = itemView.findViewById(R.id.mFavorite_icon);
            mpin = itemView.findViewById(R.id.mpin);
            mLlShortCuts = itemView.findViewById(R.id.mLlShortCuts);
            mLlTopic = itemView.findViewById(R.id.mLlTopic);
        }

        @Override
        public void onItemSelected() {
            // A selected row is painted white. onItemClear does not change the color back.
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {
        }
    }


    /**
     * Called when a row is swiped away. The dialog cannot be cancelled, so one of the two buttons
     * must be chosen. "No" rebinds every row through notifyDataSetChanged, which brings the swiped
     * row back.
     */
    @Override
    public void onItemDismiss(final int position) {
        new AlertDialog.Builder(favResAdapterContext)
                .setCancelable(false)
                .setMessage(R.string.wouldYouLikeToDeleteFav)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The three favorite slots are read fresh from storage each time a
                        // deletion is confirmed.
                        favResAdapterFavorite1 = favResAdapterStore.getObject("Favorite1", Favorite1Items.class);
                        favResAdapterFavorite2 = favResAdapterStore.getObject("Favorite2", Favorite1Items.class);
                        favResAdapterFavorite3 = favResAdapterStore.getObject("Favorite3", Favorite1Items.class);

                        // The size check guards against a stale position. The shortcut step is
                        // skipped entirely when no shortcuts are loaded.
                        if (position < favResAdapterItemList.size() && favResAdapterShortcut_TopicList.size() != 0) {
                            int index = favResAdapterShortcut_TopicList.indexOf(favResAdapterItemList.get(position));
                            int pinnedCount = favResAdapterStore.getInt("pinnedCount");
                            // An index of -1 means the topic is not a shortcut, so nothing is
                            // removed or written.
                            if (index != -1) {
                                if (index < pinnedCount) {
                                    pinnedCount = pinnedCount - 1;
                                    favResAdapterStore.setInt("pinnedCount", pinnedCount);
                                }
                                favResAdapterShortcut_TopicList.remove(index);
                                favResAdapterShortcut_UrlList.remove(index);
                                favResAdapterShortcut_SectionList.remove(index);
                                favResAdapterShortcut_ChapterList.remove(index);
                                favResAdapterStore.putListString("medicalTopicUrl_shortcuts", favResAdapterShortcut_UrlList);
                                favResAdapterStore.putListString("medicalTopicName_shortcuts", favResAdapterShortcut_TopicList);
                                favResAdapterStore.putListString("medicalSectionName_shortcuts", favResAdapterShortcut_SectionList);
                                favResAdapterStore.putListString("medicalChapterName_shortcuts", favResAdapterShortcut_ChapterList);

                            }
                        }

                        if (favResAdapterItemList.size() != 0) {
                            if (position < favResAdapterItemList.size()) {
                                // Each of the three slots whose stored name equals the deleted
                                // topic is cleared by storing null under its key. Slots holding
                                // other topics are kept.
                                if (favResAdapterFavorite1.getName() != null) {
                                    if (favResAdapterFavorite1.getName().equals(favResAdapterItemList.get(position))) {
                                        favResAdapterStore.putObject("Favorite1", null);
                                    }
                                }
                                if (favResAdapterFavorite2.getName() != null) {
                                    if (favResAdapterFavorite2.getName().equals(favResAdapterItemList.get(position))) {
                                        favResAdapterStore.putObject("Favorite2", null);
                                    }
                                }

                                if (favResAdapterFavorite3.getName() != null) {
                                    if (favResAdapterFavorite3.getName().equals(favResAdapterItemList.get(position))) {
                                        favResAdapterStore.putObject("Favorite3", null);
                                    }
                                }

                                // The same position is removed from all three row lists, which are
                                // then persisted under the "_fav" keys.
                                favResAdapterUrlList.remove(position);
                                favResAdapterItemList.remove(position);
                                favResAdapterCategoryList.remove(position);
                                favResAdapterStore.putListString("resourceTopicUrl_fav", favResAdapterUrlList);
                                favResAdapterStore.putListString("resourceTopicName_fav", favResAdapterItemList);
                                favResAdapterStore.putListString("resourceCategoryName_fav", favResAdapterCategoryList);
                            }
                        }
                        // The whole list is rebound, and the count kept in HomeActivity.homeCount
                        // is set to the number of remaining rows.
                        notifyDataSetChanged();
                        dialog.dismiss();
                        HomeActivity.homeCount = favResAdapterItemList.size();
                        // Example: with visited at 4, deleting row 2 stores 3, deleting row 4
                        // clears the bundle, and deleting row 6 leaves 4.
                        int visit_pos = favResAdapterStore.getInt("visited");
                        // Deleting the last visited row drops the saved bundle and hides the
                        // "next" control, so it cannot reopen a removed resource. Deleting a row
                        // above it moves its saved position up with it.
                        if (position == visit_pos) {
                            FavResourcesFragment.favResBundle = null;
                            favResourcesFragment.favResNext.setVisibility(View.GONE);
                        } else if (position < visit_pos) {
                            favResAdapterStore.setInt("visited", visit_pos - 1);
                        }
                    }
                }).show();
    }

    /**
     * Drag moves are not applied, so neither the row lists nor the stored lists change order.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
    }
}
