/*
 * Shows the user's saved shortcuts as RecyclerView rows, backed by four parallel string lists in
 * StorageUtil (topic names, URLs, section names, chapter names) where index i in every list
 * describes the same row. The stored int "pinnedCount" marks the first pinnedCount rows as pinned:
 * pinning moves a row to the top and raises the count, and unpinning moves it to the end and
 * lowers it. Tapping a row picks a screen from its chapter value, adds that fragment over
 * R.id.container_fragment on the "favorites" back stack, and leaves its argument bundle in
 * FavoritesFragment.favoritesNextBundle. Drag reordering through the ItemTouchHelperAdapter
 * callbacks is limited to pinned rows, and a swipe asks for confirmation before removing the
 * shortcut. Pin, unpin, move and delete each write the changed lists back to storage at once.
 */
package com.mivonia.obstetrics.ui.favorites.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Lists;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.obstetrics.ui.favorites.FavoritesFragment;
import com.mivonia.obstetrics.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.obstetrics.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.obstetrics.ui.helper.OnStartDragListener;
import com.mivonia.obstetrics.ui.medicaltopics.TopicsFragment;
import com.mivonia.obstetrics.ui.model.Favorite1Items;
import com.mivonia.obstetrics.ui.resources.CommonWebView;
import com.mivonia.obstetrics.ui.resources.ResourceImageDetail;
import com.mivonia.obstetrics.ui.resources.ResourceTableDetail;
import com.mivonia.obstetrics.ui.video.VideoPlayFragment;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for the shortcuts list; it is also the ItemTouchHelperAdapter, so drag and swipe
 * gestures call back into onItemMove and onItemDismiss below.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Activity used both for its fragment manager when opening screens and as the context of the
     * delete dialog.
     */
    private Activity recyclerAdapterContext;
    /**
     * Receives the holder when a pinned row is touched, which starts a drag.
     */
    private final OnStartDragListener mDragStartListener;
    /**
     * Shared store that holds the four shortcut lists, "pinnedCount", the Favorite1..3 objects and
     * the navigation flags written on click.
     */
    private StorageUtil recyclerAdapterStore;
    /**
     * The four lists below are parallel: a row's data sits at the same index in each, so every
     * reorder or removal must touch all four the same way.
     */
    private List<String> recyclerAdapterShortcut_TopicList;
    private List<String> recyclerAdapterShortcut_UrlList;
    private List<String> recyclerAdapterShortcut_SectionList;
    private List<String> recyclerAdapterShortcut_ChapterList;
    /**
     * Scratch position shared by all listeners; each listener overwrites it with its holder's
     * current adapter position before using it.
     */
    private int recyclerAdapterPos;
    /**
     * Kept so a confirmed delete can hide the fragment's favoritesNext view when the removed row
     * is the one it points to.
     */
    private FavoritesFragment favoritesFragment;

    /**
     * Loads the four lists from storage once; later pin and click handlers reload or replace them
     * as the stored order changes.
     */
    public RecyclerListAdapter(Activity context, OnStartDragListener dragStartListener, FavoritesFragment favoritesFragment) {

        recyclerAdapterContext = context;
        mDragStartListener = dragStartListener;
        // The application context is passed so the store does not hold on to the Activity.
        recyclerAdapterStore = StorageUtil.getInstance(context.getApplicationContext());
        recyclerAdapterShortcut_TopicList = recyclerAdapterStore.getListString("medicalTopicName_shortcuts");
        recyclerAdapterShortcut_UrlList = recyclerAdapterStore.getListString("medicalTopicUrl_shortcuts");
        recyclerAdapterShortcut_SectionList = recyclerAdapterStore.getListString("medicalSectionName_shortcuts");
        recyclerAdapterShortcut_ChapterList = recyclerAdapterStore.getListString("medicalChapterName_shortcuts");

        this.favoritesFragment = favoritesFragment;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shortcuts_item_row, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Fills one row from the lists at the given position and wires three listeners: a tap opens
     * the shortcut, a touch on a pinned row starts a drag, and the pin icon toggles pinning.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {

        // An index error from lists of unequal length is printed and leaves the row only partly
        // filled rather than crashing the list.
        try {
            // Topic names may hold HTML markup, so they are rendered through Html.fromHtml.
            holder.topicName.setText(Html.fromHtml(recyclerAdapterShortcut_TopicList.get(position)));
            holder.sectionName.setText(recyclerAdapterShortcut_SectionList.get(position));

            String chapterText = recyclerAdapterShortcut_ChapterList.get(position);
            // Audio chapters are cut at the first slash: for "Audio/Part" the row shows "Audio". A
            // value with "Audio" but no slash falls to the last branch and shows in full.
            if (chapterText.contains("Audio") && chapterText.contains("/")) {
                int slashIndex = chapterText.indexOf("/");
                chapterText = chapterText.substring(0, slashIndex);
                holder.chapterName.setVisibility(View.VISIBLE);
                holder.chapterName.setText(Html.fromHtml(chapterText));
            } else if (chapterText.equalsIgnoreCase("News & Commentary") ||
                    chapterText.equalsIgnoreCase("Videos")||chapterText.equalsIgnoreCase("Clinical Calculators")) {
                // For these three chapters the chapter text and its separator are hidden, leaving
                // only topic and section.
                holder.chapterName.setVisibility(View.GONE);
                holder.chapterSeparator.setVisibility(View.GONE);
            } else {
                holder.chapterName.setVisibility(View.VISIBLE);
                holder.chapterSeparator.setVisibility(View.VISIBLE);
                holder.chapterName.setText(Html.fromHtml(chapterText));
                holder.chapterSeparator.setText("-");
            }

            // A row is pinned when its index is below "pinnedCount", since pinned rows always sit
            // at the top of the lists.
            if (position < recyclerAdapterStore.getInt("pinnedCount")) {
                holder.pinIcon.setImageResource(R.drawable.pin_active);
                holder.topicName.setTextColor(Color.parseColor("#503142"));
            } else {
                holder.pinIcon.setImageResource(R.drawable.pin_inactive);
                holder.topicName.setTextColor(Color.parseColor("#727577"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Tapping the topic area opens the screen matching the row's chapter value.
        holder.mLlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The adapter position is read at tap time, not the bound position, so a row
                    // moved since binding still opens the right shortcut.
                    recyclerAdapterPos = holder.getAdapterPosition();
                    // The URL, topic and chapter lists are reloaded from storage so that the lookup
                    // follows the order last written there.
                    recyclerAdapterShortcut_UrlList = recyclerAdapterStore.getListString("medicalTopicUrl_shortcuts");
                    recyclerAdapterShortcut_TopicList = recyclerAdapterStore.getListString("medicalTopicName_shortcuts");
                    recyclerAdapterShortcut_ChapterList = recyclerAdapterStore.getListString("medicalChapterName_shortcuts");
                    // For most chapters this stored value is a URL or path; for Tables it is
                    // passed on as the topic id.
                    String topicUrl = recyclerAdapterShortcut_UrlList.get(recyclerAdapterPos);

                    Bundle fragmentBundle = new Bundle();

                    // Switching on a null chapter value throws and is caught at the end, so
                    // nothing opens.
                    switch (recyclerAdapterShortcut_ChapterList.get(recyclerAdapterPos)) {
                        case "Abbreviations":
                            // Every branch writes these same three flags before opening its
                            // screen.
                            recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                            recyclerAdapterStore.setString("HomeFav", "HomeFav");
                            recyclerAdapterStore.setString("Home", "HomePage");
                            // The abbreviations page is a local HTML file under
                            // ProfessionalApplication.filesDirectory in the Configuration.VERSION2
                            // folder.
                            File abbreviationsFolder = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
                            String abbreviationsPath = new File(abbreviationsFolder.getAbsolutePath(), "abbreviations.html").getAbsolutePath();
                            // Sharing is turned off for abbreviations, while the Conversion Tables
                            // branch turns it on.
                            fragmentBundle.putBoolean("isshareIconEnable", false);
                            fragmentBundle.putString("parent", "Abbreviations");
                            fragmentBundle.putString("commonUrl", abbreviationsPath);
                            CommonWebView webViewFragmentNew = new CommonWebView();
                            webViewFragmentNew.setArguments(fragmentBundle);
                            try {
                                // The tag "AbbrevationsFragment" lets the fragment be found later
                                // with findFragmentByTag; add rather than replace keeps the
                                // favorites screen underneath, so Back returns to it.
                                recyclerAdapterContext.getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, webViewFragmentNew, "AbbrevationsFragment")
                                        .commit();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Figures and Images share one detail screen; the "type" argument carries
                        // which of the two it is.
                        case "Figures":
                        case "Images":
                            recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                            recyclerAdapterStore.setString("HomeFav", "HomeFav");
                            recyclerAdapterStore.setString("Home", "HomePage");
                            // The URL string is stored with putSerializable, so the detail screen
                            // must read it as a Serializable or String under "mediaResponse".
                            fragmentBundle.putSerializable("mediaResponse", topicUrl);
                            fragmentBundle.putString("figure_name", recyclerAdapterShortcut_TopicList.get(recyclerAdapterPos));
                            fragmentBundle.putString("type", recyclerAdapterShortcut_ChapterList.get(recyclerAdapterPos));
                            ResourceImageDetail resourceImageDetail = new ResourceImageDetail();
                            resourceImageDetail.setArguments(fragmentBundle);
                            recyclerAdapterContext.getFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, resourceImageDetail)
                                    .addToBackStack("favorites")
                                    .commit();
                            break;
                        case "Videos":
                            recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                            recyclerAdapterStore.setString("HomeFav", "HomeFav");
                            recyclerAdapterStore.setString("Home", "HomePage");
                            String videoUrl = recyclerAdapterShortcut_UrlList.get(recyclerAdapterPos);
                            // A fresh bundle replaces the shared one here; the later
                            // "fragmentName" write goes into this new bundle.
                            fragmentBundle = new Bundle();
                            fragmentBundle.putString("mVideoURL", videoUrl);
                            // The same URL is passed under both "mVideoURL" and "path".
                            fragmentBundle.putString("path", videoUrl);
                            fragmentBundle.putString("videoResponse", recyclerAdapterShortcut_TopicList.get(recyclerAdapterPos));
                            VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                            videoPlayFragment.setArguments(fragmentBundle);
                            recyclerAdapterContext.getFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, videoPlayFragment)
                                    .addToBackStack("favorites")
                                    .commit();
                            break;
                        case "Clinical Calculators":
                            recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                            recyclerAdapterStore.setString("HomeFav", "HomeFav");
                            recyclerAdapterStore.setString("Home", "HomePage");
                            // The calculator screen gets the stored URL and the topic name as its
                            // title text.
                            fragmentBundle.putString("calculatorUrl", recyclerAdapterShortcut_UrlList.get(recyclerAdapterPos));
                            fragmentBundle.putString("TopicName", recyclerAdapterShortcut_TopicList.get(recyclerAdapterPos));
                            CalculatorWebViewFragment calculatorWebViewFragment = new CalculatorWebViewFragment();
                            calculatorWebViewFragment.setArguments(fragmentBundle);
                            recyclerAdapterContext.getFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, calculatorWebViewFragment)
                                    .addToBackStack("favorites")
                                    .commit();
                            break;
                        case "Conversion Tables":
                            recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                            recyclerAdapterStore.setString("HomeFav", "HomeFav");
                            recyclerAdapterStore.setString("Home", "HomePage");
                            // Same file layout as the Abbreviations branch, but loading
                            // ctable.html.
                            File conversionTableFolder = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
                            String conversionTablePath = new File(conversionTableFolder.getAbsolutePath(), "ctable.html").getAbsolutePath();
                            fragmentBundle.putBoolean("isshareIconEnable", true);
                            fragmentBundle.putString("parent", "Conversion Tables");
                            fragmentBundle.putString("commonUrl", conversionTablePath);
                            webViewFragmentNew = new CommonWebView();
                            webViewFragmentNew.setArguments(fragmentBundle);
                            try {
                                recyclerAdapterContext.getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, webViewFragmentNew)
                                        .commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "Tables":
                            recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                            recyclerAdapterStore.setString("HomeFav", "HomeFav");
                            recyclerAdapterStore.setString("Home", "HomePage");
                            // For Tables the URL list entry is used as the topic id and is passed
                            // under both "topicId" and "url".
                            String topicId = recyclerAdapterShortcut_UrlList.get(recyclerAdapterPos);
                            String mediaResponse = recyclerAdapterShortcut_TopicList.get(recyclerAdapterPos);
                            ResourceTableDetail resourceTableDetail = new ResourceTableDetail();
                            fragmentBundle.putString("mediaResponse", mediaResponse);
                            fragmentBundle.putString("topicId", topicId);
                            fragmentBundle.putString("url", topicId);
                            resourceTableDetail.setArguments(fragmentBundle);
                            recyclerAdapterContext.getFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, resourceTableDetail)
                                    .addToBackStack("favorites")
                                    .commit();
                            break;

                        // Any other chapter value is treated as a medical topic and opened by its
                        // topic name alone.
                        default:
                            recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                            recyclerAdapterStore.setString("HomeFav", "HomeFav");
                            recyclerAdapterStore.setString("Home", "HomePage");
                            TopicsFragment topicsFragment = new TopicsFragment();
                            fragmentBundle = new Bundle();
                            fragmentBundle.putString("topicName", recyclerAdapterShortcut_TopicList.get(recyclerAdapterPos));
                            topicsFragment.setArguments(fragmentBundle);
                            try {
                                recyclerAdapterContext.getFragmentManager().beginTransaction()
                                        .add(R.id.container_fragment, topicsFragment, "TopicFragment")
                                        .addToBackStack("favorites").commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }

                    // Added after the switch, so it lands in whichever bundle the branch used,
                    // including the fresh ones from Videos and default.
                    fragmentBundle.putSerializable("fragmentName", recyclerAdapterShortcut_ChapterList.get(recyclerAdapterPos));
                    // Kept in a static field so FavoritesFragment can later reopen the last
                    // shortcut; onItemDismiss clears it when that shortcut is deleted.
                    FavoritesFragment.favoritesNextBundle = fragmentBundle;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Only pinned items can be dragged to reorder
        holder.mLlShortCuts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // "pinnedCount" is read on each touch because pin, unpin and delete change it
                // while rows stay bound.
                recyclerAdapterPos = holder.getAdapterPosition();
                int pinnedCount = recyclerAdapterStore.getInt("pinnedCount");
                if (recyclerAdapterPos < pinnedCount) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        // Only ACTION_DOWN starts the drag, so later move events of the same
                        // gesture do not start it again.
                        mDragStartListener.onStartDrag(holder);
                    }
                }
                // Returning false leaves the event unconsumed, so normal touch handling of the row
                // continues.
                return false;
            }
        });

        // Toggles the row's pin state by moving it between the pinned block at the top and the end
        // of the lists.
        holder.pinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    recyclerAdapterPos = holder.getAdapterPosition();
                    int pinnedCount = recyclerAdapterStore.getInt("pinnedCount");
                    // pos + 1 > pinnedCount is the same as pos >= pinnedCount, i.e. the row is not
                    // pinned yet. With pinnedCount 2, pos 2 pins and pos 1 unpins.
                    if (recyclerAdapterPos + 1 > pinnedCount) {
                        // Pin: move the item to the top of every list
                        if (recyclerAdapterPos >= 0) {
                            // The count is raised first; after the rotation the tapped row sits at
                            // index 0, inside the enlarged pinned block.
                            recyclerAdapterStore.setInt("pinnedCount", pinnedCount + 1);

                            // Pinning works on a chunk of size pos + 1, so the first chunk holds
                            // indices 0..pos. Rotating that chunk by one moves the tapped item to
                            // index 0 and shifts the items before it down one place. For example,
                            // with [A,B,C,D] and pos 2, the first chunk is [A,B,C]; the rotation
                            // gives [C,A,B], and the items after pos follow: [C,A,B,D].
                            List<List<String>> urlSuper = Lists.partition(recyclerAdapterShortcut_UrlList, recyclerAdapterPos + 1);
                            // Lists.partition returns sublist views, so this rotation also
                            // reorders the field list in place; the copy below snapshots the
                            // rotated chunk.
                            Collections.rotate(urlSuper.get(0), 1);
                            List<String> urlFinal = new ArrayList<>(urlSuper.get(0));
                            // The remainder is appended only when items follow the tapped one.
                            if (recyclerAdapterPos + 1 != recyclerAdapterShortcut_UrlList.size())
                                urlFinal.addAll(recyclerAdapterShortcut_UrlList.subList(recyclerAdapterPos + 1, recyclerAdapterShortcut_UrlList.size()));
                            // Each of the four lists gets the same partition and rotation so the
                            // rows stay aligned across them.
                            recyclerAdapterStore.putListString("medicalTopicUrl_shortcuts", urlFinal);
                            urlFinal.clear();

                            List<List<String>> topicSuper = Lists.partition(recyclerAdapterShortcut_TopicList, recyclerAdapterPos + 1);
                            Collections.rotate(topicSuper.get(0), 1);
                            List<String> topicFinal = new ArrayList<>(topicSuper.get(0));
                            if ((topicSuper.size() > 1) && recyclerAdapterPos + 1 != recyclerAdapterShortcut_UrlList.size())
                                topicFinal.addAll(recyclerAdapterShortcut_TopicList.subList(recyclerAdapterPos + 1, recyclerAdapterShortcut_TopicList.size()));
                            recyclerAdapterStore.putListString("medicalTopicName_shortcuts", topicFinal);
                            topicFinal.clear();

                            List<List<String>> sectionSuper = Lists.partition(recyclerAdapterShortcut_SectionList, recyclerAdapterPos + 1);
                            Collections.rotate(sectionSuper.get(0), 1);
                            List<String> sectionFinal = new ArrayList<>(sectionSuper.get(0));
                            if (recyclerAdapterPos + 1 != recyclerAdapterShortcut_UrlList.size())
                                sectionFinal.addAll(recyclerAdapterShortcut_SectionList.subList(recyclerAdapterPos + 1, recyclerAdapterShortcut_SectionList.size()));
                            recyclerAdapterStore.putListString("medicalSectionName_shortcuts", sectionFinal);
                            sectionFinal.clear();

                            List<List<String>> chapterSuper = Lists.partition(recyclerAdapterShortcut_ChapterList, recyclerAdapterPos + 1);
                            Collections.rotate(chapterSuper.get(0), 1);
                            List<String> chapterFinal = new ArrayList<>(chapterSuper.get(0));
                            if (recyclerAdapterPos + 1 != recyclerAdapterShortcut_UrlList.size())
                                chapterFinal.addAll(recyclerAdapterShortcut_ChapterList.subList(recyclerAdapterPos + 1, recyclerAdapterShortcut_ChapterList.size()));
                            recyclerAdapterStore.putListString("medicalChapterName_shortcuts", chapterFinal);
                            chapterFinal.clear();


                            // The whole list is redrawn so every row recomputes its pin state from
                            // the new count.
                            notifyDataSetChanged();
                            notifyItemMoved(recyclerAdapterPos, 0);
                            // The tapped holder is updated at once so the icon changes before the
                            // redraw reaches it.
                            holder.pinIcon.setImageResource(R.drawable.pin_active);
                            holder.topicName.setTextColor(Color.parseColor("#0076a3"));
                        }
                    } else {
                        // Unpin: move the item to the end of every list
                        recyclerAdapterStore.setInt("pinnedCount", pinnedCount - 1);
                        // Example with [A,B,C,D] and pos 1: the head [A] stays, the tail [B,C,D]
                        // rotates left to [C,D,B], giving [A,C,D,B].
                        if (recyclerAdapterPos > 0) {
                            // subList returns views, so the rotation below also reorders the field
                            // list; the result is then copied into a new list that replaces the
                            // field.
                            List<String> urlPinned = recyclerAdapterShortcut_UrlList.subList(0, recyclerAdapterPos);
                            // The chapter list's size is used as the end bound, which relies on
                            // the four lists being the same length.
                            List<String> urlUnPinned = recyclerAdapterShortcut_UrlList.subList(recyclerAdapterPos, recyclerAdapterShortcut_ChapterList.size());
                            List<String> urlFinal = new ArrayList<>();
                            Collections.rotate(urlUnPinned, -1);
                            urlFinal.addAll(urlPinned);
                            urlFinal.addAll(urlUnPinned);
                            recyclerAdapterShortcut_UrlList = urlFinal;
                            recyclerAdapterStore.putListString("medicalTopicUrl_shortcuts", urlFinal);

                            List<String> topicPinned = recyclerAdapterShortcut_TopicList.subList(0, recyclerAdapterPos);
                            List<String> topicUnPinned = recyclerAdapterShortcut_TopicList.subList(recyclerAdapterPos, recyclerAdapterShortcut_ChapterList.size());
                            List<String> topicFinal = new ArrayList<>();
                            Collections.rotate(topicUnPinned, -1);
                            topicFinal.addAll(topicPinned);
                            topicFinal.addAll(topicUnPinned);
                            recyclerAdapterShortcut_TopicList = topicFinal;
                            recyclerAdapterStore.putListString("medicalTopicName_shortcuts", topicFinal);

                            List<String> sectionPinned = recyclerAdapterShortcut_SectionList.subList(0, recyclerAdapterPos);
                            List<String> sectionUnPinned = recyclerAdapterShortcut_SectionList.subList(recyclerAdapterPos, recyclerAdapterShortcut_ChapterList.size());
                            List<String> sectionFinal = new ArrayList<>();
                            Collections.rotate(sectionUnPinned, -1);
                            sectionFinal.addAll(sectionPinned);
                            sectionFinal.addAll(sectionUnPinned);
                            recyclerAdapterShortcut_SectionList = sectionFinal;
                            recyclerAdapterStore.putListString("medicalSectionName_shortcuts", sectionFinal);

                            List<String> chapterPinned = recyclerAdapterShortcut_ChapterList.subList(0, recyclerAdapterPos);
                            List<String> chapterUnPinned = recyclerAdapterShortcut_ChapterList.subList(recyclerAdapterPos, recyclerAdapterShortcut_ChapterList.size());
                            List<String> chapterFinal = new ArrayList<>();
                            Collections.rotate(chapterUnPinned, -1);
                            chapterFinal.addAll(chapterPinned);
                            chapterFinal.addAll(chapterUnPinned);
                            recyclerAdapterShortcut_ChapterList = chapterFinal;
                            recyclerAdapterStore.putListString("medicalChapterName_shortcuts", chapterFinal);

                        } else {
                            Collections.rotate(recyclerAdapterShortcut_UrlList, -1);
                            recyclerAdapterStore.putListString("medicalTopicUrl_shortcuts", recyclerAdapterShortcut_UrlList);
                            Collections.rotate(recyclerAdapterShortcut_TopicList, -1);
                            recyclerAdapterStore.putListString("medicalTopicName_shortcuts", recyclerAdapterShortcut_TopicList);
                            Collections.rotate(recyclerAdapterShortcut_SectionList, -1);
                            recyclerAdapterStore.putListString("medicalSectionName_shortcuts", recyclerAdapterShortcut_SectionList);
                            Collections.rotate(recyclerAdapterShortcut_ChapterList, -1);
                            recyclerAdapterStore.putListString("medicalChapterName_shortcuts", recyclerAdapterShortcut_ChapterList);
                        }

                        notifyDataSetChanged();
                        // The moved row's new index is the last one, size - 1.
                        notifyItemMoved(recyclerAdapterPos, (recyclerAdapterShortcut_TopicList.size() - 1));
                        holder.pinIcon.setImageResource(R.drawable.pin_inactive);
                        holder.topicName.setTextColor(Color.parseColor("#727577"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called when a row is swiped away; the row is removed from data only after the user confirms.
     */
    @Override
    public void onItemDismiss(final int position) {
        // The dialog cannot be cancelled, so one of the two buttons always runs and the swiped row
        // is either restored or removed.
        new AlertDialog.Builder(recyclerAdapterContext)
                .setCancelable(false)
                .setMessage(R.string.wouldYouLikeToDeleteShortcut)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Redrawing puts the swiped row back in place, since the data was not
                        // changed.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // If the stored "next" bundle points at this shortcut's chapter or
                            // section, it is dropped and its button hidden so it cannot reopen a
                            // deleted shortcut.
                            if (FavoritesFragment.favoritesNextBundle != null && FavoritesFragment.favoritesNextBundle.containsKey("fragmentName")) {
                                String selectedFragment = FavoritesFragment.favoritesNextBundle.getString("fragmentName");
                                if (selectedFragment != null && (selectedFragment.equals(recyclerAdapterShortcut_ChapterList.get(position)) ||
                                        selectedFragment.equals(recyclerAdapterShortcut_SectionList.get(position)))) {
                                    FavoritesFragment.favoritesNextBundle = null;
                                    favoritesFragment.favoritesNext.setVisibility(View.GONE);
                                }
                            }

                            // A removed pinned row shrinks the pinned block, so the count drops
                            // when the position lies inside it; unpinned rows leave it as is.
                            int pinnedCount = recyclerAdapterStore.getInt("pinnedCount");
                            if (pinnedCount > position)
                                recyclerAdapterStore.setInt("pinnedCount", pinnedCount - 1);

                            // The three Favorite slots are objects kept apart from the lists; any
                            // slot whose name equals the removed topic is cleared.
                            Favorite1Items favorite1 = recyclerAdapterStore.getObject("Favorite1", Favorite1Items.class);
                            Favorite1Items favorite2 = recyclerAdapterStore.getObject("Favorite2", Favorite1Items.class);
                            Favorite1Items favorite3 = recyclerAdapterStore.getObject("Favorite3", Favorite1Items.class);
                            if (favorite1.getName() != null && favorite1.getName().equals(recyclerAdapterShortcut_TopicList.get(position)))
                                recyclerAdapterStore.putObject("Favorite1", null);

                            if (favorite2.getName() != null && favorite2.getName().equals(recyclerAdapterShortcut_TopicList.get(position)))
                                recyclerAdapterStore.putObject("Favorite2", null);

                            if (favorite3.getName() != null && favorite3.getName().equals(recyclerAdapterShortcut_TopicList.get(position)))
                                recyclerAdapterStore.putObject("Favorite3", null);

                            // The same index is removed from all four lists, keeping them aligned.
                            recyclerAdapterShortcut_TopicList.remove(position);
                            recyclerAdapterShortcut_UrlList.remove(position);
                            recyclerAdapterShortcut_SectionList.remove(position);
                            recyclerAdapterShortcut_ChapterList.remove(position);

                            // The shortened lists replace the stored ones so the next load matches
                            // what is shown.
                            recyclerAdapterStore.putListString("medicalTopicUrl_shortcuts", recyclerAdapterShortcut_UrlList);
                            recyclerAdapterStore.putListString("medicalTopicName_shortcuts", recyclerAdapterShortcut_TopicList);
                            recyclerAdapterStore.putListString("medicalSectionName_shortcuts", recyclerAdapterShortcut_SectionList);
                            recyclerAdapterStore.putListString("medicalChapterName_shortcuts", recyclerAdapterShortcut_ChapterList);

                            notifyItemRemoved(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs even after a caught error, so the list is redrawn from the current
                        // data either way.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Drag callback: swaps two rows only when both positions lie in the pinned block, so pinned
     * and unpinned rows never mix.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        try {
            int pinnedCount = recyclerAdapterStore.getInt("pinnedCount");

            // A drag outside the pinned block changes nothing, neither data nor view.
            if (fromPosition< pinnedCount && toPosition< pinnedCount) {
                // Swapping the same indices in all four lists keeps each row's data together; for
                // example, dragging from 0 to 1 swaps entries 0 and 1 in each list.
                Collections.swap(recyclerAdapterShortcut_TopicList, fromPosition, toPosition);
                Collections.swap(recyclerAdapterShortcut_UrlList, fromPosition, toPosition);
                Collections.swap(recyclerAdapterShortcut_SectionList, fromPosition, toPosition);
                Collections.swap(recyclerAdapterShortcut_ChapterList, fromPosition, toPosition);
                // Storage is rewritten after every swap, so an interrupted drag keeps the order
                // reached so far.
                recyclerAdapterStore.putListString("medicalTopicUrl_shortcuts", recyclerAdapterShortcut_UrlList);
                recyclerAdapterStore.putListString("medicalTopicName_shortcuts", recyclerAdapterShortcut_TopicList);
                recyclerAdapterStore.putListString("medicalSectionName_shortcuts", recyclerAdapterShortcut_SectionList);
                recyclerAdapterStore.putListString("medicalChapterName_shortcuts", recyclerAdapterShortcut_ChapterList);
                notifyItemMoved(fromPosition, toPosition);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The topic list sets the row count; the other three lists are expected to match its length.
     */
    @Override
    public int getItemCount() {
        return recyclerAdapterShortcut_TopicList.size();
    }

    /**
     * Holds the row views. chapterName shows the chapter and chapterSeparator shows the "-"
     * separator placed next to it.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        /**
         * Views are looked up once in the constructor so binding does not repeat findViewById.
         */
        final TextView topicName;
        final TextView sectionName;
        final TextView chapterName;
        final TextView chapterSeparator;
        final LinearLayout mLlShortCuts;
        final LinearLayout mLlTopic;
        /**
         * Shows the active or inactive pin drawable and takes the tap that toggles pinning.
         */
        final ImageView pinIcon;
        final ImageView favorite_icon;


        /**
         * Finds every row view by id in the shortcuts_item_row layout inflated in
         * onCreateViewHolder.
         */
        ItemViewHolder(View itemView) {
            super(itemView);

            mLlShortCuts = itemView.findViewById(R.id.mLlShortCuts);
            mLlTopic = itemView.findViewById(R.id.mLlTopic);
            topicName = itemView.findViewById(R.id.mFavoriteTopicName);
            sectionName = itemView.findViewById(R.id.mFavouriteSectionName);
            chapterName = itemView.findViewById(R.id.mFavouriteChapterName);
            chapterSeparator = itemView.findViewById(R.id.mFavoriteHiphan);
            pinIcon = itemView.findViewById(R.id.mpin);
            favorite_icon = itemView.findViewById(R.id.mFavorite_icon);

        }


        /**
         * Called when the touch helper selects this row for a drag or swipe, giving it a white
         * background.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.WHITE);
        }

        /**
         * Leaves the row's appearance unchanged when the gesture ends.
         */
        @Override
        public void onItemClear() {
        }
    }
}
