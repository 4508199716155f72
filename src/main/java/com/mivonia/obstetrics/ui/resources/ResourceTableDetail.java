package com.mivonia.obstetrics.ui.resources;

import android.view.View;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.WebPageFragment;
import com.mivonia.obstetrics.ui.model.MediaResponse;


/**
 * Shows a table's page, <url>.html. "mediaResponse" is the table's MediaResponse, or its name
 * with the url in "url" (the search and the favourites). A favourite stores that url, under the
 * category "Tables".
 */
public class ResourceTableDetail extends WebPageFragment {

    private String tableUrl;

    @Override
    protected int layoutId() {
        return R.layout.fragment_resource_table_detail;
    }

    @Override
    protected void loadPage(View rootView) {
        Object mediaResponse = getArguments().getSerializable("mediaResponse");
        if (mediaResponse instanceof MediaResponse) {
            mTitle = ((MediaResponse) mediaResponse).getTitle();
            tableUrl = ((MediaResponse) mediaResponse).getUrl();
        } else {
            mTitle = (String) mediaResponse;
            tableUrl = getArguments().getString("url");
        }
        mWebView.loadUrl("file://" + contentFile(tableUrl + ".html").getAbsolutePath());
    }

    /** Called by HomeActivity when the screen turns. */
    public void reloadWebview() {
        mWebView.reload();
    }

    @Override
    protected String[] favoriteKeys() {
        return CommonWebView.RESOURCE_FAVORITES;
    }

    @Override
    protected String[] favoriteValues() {
        return new String[]{mTitle, tableUrl, "Tables"};
    }
}
