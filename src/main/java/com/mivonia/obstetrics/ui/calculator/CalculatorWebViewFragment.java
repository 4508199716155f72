/*
 * Loads a calculator's local HTML page into the shared web page screen. The calculatorUrl argument
 * names the file and is stored as the favourite's second value; the About bundle passes it on with
 * the title and the SearchActivity argument.
 */
package com.mivonia.obstetrics.ui.calculator;

import android.os.Bundle;
import android.view.View;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.WebPageFragment;


/**
 * Shows a calculator's page, <calculatorUrl>.html, titled "TopicName". Its favourite goes into
 * the calculator lists of names and urls that FavCalculatorsFragment shows.
 */
public class CalculatorWebViewFragment extends WebPageFragment {

    @Override
    protected int layoutId() {
        return R.layout.fragment_resource_table_detail;
    }

    @Override
    protected void loadPage(View rootView) {
        mTitle = getArguments().getString("TopicName");
        mWebView.loadUrl("file://" + contentFile(getArguments().getString("calculatorUrl") + ".html").getAbsolutePath());
    }

    @Override
    protected String[] favoriteKeys() {
        return new String[]{"calculatorsTopicName_fav", "calculatorsTopicUrl_fav"};
    }

    @Override
    protected String[] favoriteValues() {
        // mTitle is already set here, because onCreateView runs loadPage before refreshIcons or
        // any click reads these values.
        return new String[]{mTitle, getArguments().getString("calculatorUrl")};
    }

    @Override
    protected String aboutBackStackName() {
        return "calculatorsWebViewFragment";
    }

    @Override
    protected int fallbackTitle() {
        return R.string.calculators;
    }

    @Override
    protected Bundle aboutArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("calculatorUrl", getArguments().getString("calculatorUrl"));
        bundle.putString("TopicName", mTitle);
        bundle.putString("SearchActivity", getArguments().getString("SearchActivity"));
        return bundle;
    }
}
