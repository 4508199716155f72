package com.mivonia.obstetrics.ui.about;

import android.content.Intent;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.helpGuide.FeatureGuideActivity;

/**
 * Questions and answers, and a button that shows the feature guide again.
 */
public class FAQFragment extends AboutPageFragment {

    public FAQFragment() {
        super(R.string.faq, R.string.about_faq_text, R.string.about_faq_guide_button);
    }

    /**
     * From the FAQ, the guide closes itself at its end and so comes back here.
     */
    @Override
    void onButtonClick() {
        startActivity(new Intent(getActivity(), FeatureGuideActivity.class).putExtra("FromPage", "FAQ"));
    }
}
