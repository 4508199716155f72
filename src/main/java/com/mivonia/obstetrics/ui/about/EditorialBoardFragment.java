/*
 * Shows the editorial board text in the disclaimer layout, under the editorial board title.
 */
package com.mivonia.obstetrics.ui.about;

import com.mivonia.obstetrics.R;

/**
 * The editorial board page.
 */
public class EditorialBoardFragment extends AboutPageFragment {

    public EditorialBoardFragment() {
        super(R.layout.fragment_abt_disclaimer, R.string.about_editorial_board_title, R.id.tvFaAboutContent, R.string.about_editorial_board_text);
    }
}
