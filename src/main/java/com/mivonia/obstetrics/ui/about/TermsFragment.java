/*
 * Fills the terms layout's header and three content views from four HTML strings, titled terms of
 * use.
 */
package com.mivonia.obstetrics.ui.about;

import com.mivonia.obstetrics.R;

/**
 * The terms of use, as the first start shows them.
 */
public class TermsFragment extends AboutPageFragment {

    public TermsFragment() {
        // The ids come in pairs, view id then string, so they must be reordered together.
        super(R.layout.fragment_abt_terms, R.string.terms_of_use,
                R.id.tvFaAboutHeader, R.string.about_terms,
                R.id.tvFaAboutContent, R.string.about_terms_of_use,
                R.id.tvFaAboutContent2, R.string.about_terms_of_use2,
                R.id.tvFaAboutContent3, R.string.about_terms_of_use3);
    }
}
