package com.mivonia.obstetrics.ui.resources;

import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.WebPageFragment;

/**
 * Shows a local HTML file, "commonUrl" (an absolute path), under the title "parent", such as the
 * abbreviations or the conversion tables. The title is also the resource favourite's name and
 * category, which FavoriteResourcesAdapter switches on. "isshareIconEnable" shows Share.
 */
public class CommonWebView extends WebPageFragment {

    /** The resource favourite lists: name, url and category. */
    static final String[] RESOURCE_FAVORITES = {"resourceTopicName_fav", "resourceTopicUrl_fav", "resourceCategoryName_fav"};

    @Override
    protected int layoutId() {
        return R.layout.fragment_common_webview;
    }

    @Override
    protected void loadPage(View rootView) {
        mTitle = getArguments().getString("parent");
        View share = rootView.findViewById(R.id.mIvBmbShare);
        share.setVisibility(getArguments().getBoolean("isshareIconEnable") ? View.VISIBLE : View.GONE);
        share.setOnClickListener(this);
        mWebView.loadUrl("file://" + getArguments().getString("commonUrl"));
    }

    @Override
    protected String[] favoriteKeys() {
        return RESOURCE_FAVORITES;
    }

    @Override
    protected String[] favoriteValues() {
        return new String[]{mTitle, getArguments().getString("commonUrl"), mTitle};
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mIvBmbShare) {
            // As on the image detail, Share is reported to analytics.
            ((ProfessionalApplication) getActivity().getApplication()).getDefaultTracker()
                    .send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
        } else {
            super.onClick(view);
        }
    }
}
