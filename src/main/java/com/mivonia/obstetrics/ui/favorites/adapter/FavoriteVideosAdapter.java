/*
 * Opens video favourites from the shared favourite list. FavoriteListAdapter records the tapped
 * row and calls open, which keeps the video's arguments in FavVideosFragment.favVideoBundle for
 * Next and adds a VideoPlayFragment over the list. When the deleted row is the one last opened,
 * forgetOpened clears that bundle and hides the fragment's Next button.
 */
package com.mivonia.obstetrics.ui.favorites.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.favorites.FavVideosFragment;
import com.mivonia.obstetrics.ui.video.VideoPlayFragment;

import java.util.Arrays;
import java.util.List;

/**
 * The video favourites: a tap plays the video, and FavVideosFragment's Next replays the last one.
 */
public class FavoriteVideosAdapter extends FavoriteListAdapter {
    private final FavVideosFragment favVideosFragment;

    public FavoriteVideosAdapter(Activity context, FavVideosFragment fragment, List<String> names, List<String> urls, List<String> categories, boolean isPin) {
        // Swipe-delete removes from names, urls and categories themselves, so these must be lists
        // that allow removal; true shows the shortcut star on every row.
        super(context, new String[]{"videosTopicName_fav", "videosTopicUrl_fav", "videosCategoryName_fav"}, Arrays.asList(names, urls, categories), isPin, true);
        favVideosFragment = fragment;
    }

    @Override
    protected void open(String name, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("videoResponse", name);
        bundle.putString("path", url);
        bundle.putString("mVideoURL", url);
        store.setString("HomeFav", "VideosFavorite");
        // Next on FavVideosFragment reads this to replay the video.
        FavVideosFragment.favVideoBundle = bundle;
        VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
        videoPlayFragment.setArguments(bundle);
        context.getFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment)
                .addToBackStack("favoriteVideoFragment").commit();
    }

    @Override
    protected void forgetOpened() {
        FavVideosFragment.favVideoBundle = null;
        favVideosFragment.favVideoNext.setVisibility(View.GONE);
    }
}
