/*
 * Shows the privacy text in the disclaimer layout, under the privacy title.
 */
package com.mivonia.obstetrics.ui.about;

import com.mivonia.obstetrics.R;

/**
 * The privacy page.
 */
public class PrivacyFragment extends AboutPageFragment {

    public PrivacyFragment() {
        super(R.layout.fragment_abt_disclaimer, R.string.about_privacy_title, R.id.tvFaAboutContent, R.string.about_privacy_text);
    }
}
