package com.mivonia.obstetrics.ui.favorites.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.model.Favorite1Items;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.util.List;

/**
 * The rows, shortcut star and view holder of FavoriteResourcesAdapter for the other favourite
 * lists (videos, medical topics, calculators), with their own row tap and a swipe-delete that
 * works on whichever stored lists it is given.
 */
public abstract class FavoriteListAdapter extends FavoriteResourcesAdapter {
    private static final String[] SLOTS = {"Favorite1", "Favorite2", "Favorite3"};
    /** The shortcut lists: name, url, section and chapter. */
    public static final String[] SHORTCUT_KEYS = {"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts", "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"};
    protected final Activity context;
    protected final StorageUtil store;
    private final String[] keys;
    private final List<List<String>> lists;
    private final boolean withShortcut;

    /**
     * lists holds the rows' names, urls and shown categories first, then any further list kept in
     * step with them; keys[i] is the StorageUtil key of lists.get(i), or null for a list that is
     * not stored. withShortcut shows the star that adds the row to the shortcuts.
     */
    protected FavoriteListAdapter(Activity context, String[] keys, List<List<String>> lists, boolean isPin, boolean withShortcut) {
        super(context, null, lists.get(0), lists.get(1), lists.get(2), isPin);
        this.context = context;
        this.store = StorageUtil.getInstance(context.getApplicationContext());
        this.keys = keys;
        this.lists = lists;
        this.withShortcut = withShortcut;
    }

    /**
     * Opens the favourite with this name and url.
     */
    protected abstract void open(String name, String url);

    /**
     * The last opened favourite was deleted, so Next must not reopen it.
     */
    protected abstract void forgetOpened();

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!withShortcut) {
            holder.itemView.findViewById(R.id.mFavorite_icon).setVisibility(View.GONE);
        }
        holder.mLlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int row = holder.getAdapterPosition();
                store.setInt("visited", row);
                open(lists.get(0).get(row), lists.get(1).get(row));
            }
        });
    }

    /**
     * Asks first, like FavoriteResourcesAdapter; No puts the swiped row back.
     */
    @Override
    public void onItemDismiss(final int position) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE && position < lists.get(0).size()) {
                    delete(position);
                }
                notifyDataSetChanged();
            }
        };
        new AlertDialog.Builder(context).setCancelable(false).setMessage(R.string.wouldYouLikeToDeleteFav)
                .setNegativeButton(R.string.no, answer).setPositiveButton(R.string.yes, answer).show();
    }

    /**
     * Deletes the favourite at this position from every list, and empties the home slots and the
     * shortcut that hold its name.
     */
    private void delete(int position) {
        forgetFavorite(store, lists.get(0).get(position));
        for (int i = 0; i < lists.size(); i++) {
            lists.get(i).remove(position);
            if (keys[i] != null) {
                store.putListString(keys[i], lists.get(i));
            }
        }
        HomeActivity.homeCount = lists.get(0).size();
        int visited = store.getInt("visited");
        if (position == visited) {
            forgetOpened();
        } else if (position < visited) {
            store.setInt("visited", visited - 1);
        }
    }

    /**
     * A removed favourite leaves no home slot or shortcut behind.
     */
    public static void forgetFavorite(StorageUtil store, String name) {
        for (String slot : SLOTS) {
            if (name.equals(store.getObject(slot, Favorite1Items.class).getName())) {
                store.putObject(slot, null);
            }
        }
        removeShortcut(store, name);
    }

    /**
     * Removes the shortcut with this name, if any. Pinned shortcuts are the first pinnedCount
     * entries, so removing one of them lowers it.
     */
    public static void removeShortcut(StorageUtil store, String name) {
        int shortcut = store.getListString(SHORTCUT_KEYS[0]).indexOf(name);
        if (shortcut != -1) {
            int pinnedCount = store.getInt("pinnedCount");
            if (shortcut < pinnedCount) {
                store.setInt("pinnedCount", pinnedCount - 1);
            }
            for (String key : SHORTCUT_KEYS) {
                List<String> shortcutList = store.getListString(key);
                shortcutList.remove(shortcut);
                store.putListString(key, shortcutList);
            }
        }
    }
}
