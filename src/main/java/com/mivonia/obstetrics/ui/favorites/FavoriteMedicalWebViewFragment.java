package com.mivonia.obstetrics.ui.favorites;

import android.view.View;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.WebPageFragment;

/**
 * Shows a resource favourite's page, "medical_favorite_url", titled "page_name".
 */
public class FavoriteMedicalWebViewFragment extends WebPageFragment {

    @Override
    protected int layoutId() {
        return R.layout.fragment_favorite_medical_webview;
    }

    @Override
    protected void loadPage(View rootView) {
        mTitle = getArguments().getString("page_name");
        String url = getArguments().getString("medical_favorite_url");
        // The url is a local path, or already a file:// address.
        mWebView.loadUrl(url.startsWith("/") ? "file://" + url : url);
    }

    @Override
    protected int fallbackTitle() {
        return R.string.resources_fav;
    }
}
