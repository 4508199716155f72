package com.mivonia.obstetrics.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonia.obstetrics.R;

/**
 * An About page: its texts in a layout with Previous, its title on the toolbar while it shows,
 * and the title of the screen beneath back when it closes. A view with the id aboutPageButton
 * calls onButtonClick.
 */
public abstract class AboutPageFragment extends Fragment {
    private final int layoutRes;
    private final int titleRes;
    private final int[] viewAndTextIds;
    private TextView aboutPageTitle;
    private CharSequence aboutPageParentTitle = "";

    /**
     * viewAndTextIds are pairs: the id of a TextView in the layout, then the string (HTML) it
     * shows.
     */
    AboutPageFragment(int layoutRes, int titleRes, int... viewAndTextIds) {
        this.layoutRes = layoutRes;
        this.titleRes = titleRes;
        this.viewAndTextIds = viewAndTextIds;
    }

    /**
     * A page of fragment_abt_page: a text and a button.
     */
    AboutPageFragment(int titleRes, int textRes, int buttonTextRes) {
        this(R.layout.fragment_abt_page, titleRes, R.id.tvFaAboutContent, textRes, R.id.aboutPageButton, buttonTextRes);
    }

    void onButtonClick() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View aboutPageRootView = inflater.inflate(layoutRes, container, false);
        for (int i = 0; i < viewAndTextIds.length; i += 2) {
            ((TextView) aboutPageRootView.findViewById(viewAndTextIds[i])).setText(Html.fromHtml(getString(viewAndTextIds[i + 1])));
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.aboutPageButton) {
                    onButtonClick();
                } else if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().onBackPressed();
                }
            }
        };
        aboutPageRootView.findViewById(R.id.mIvBmbPrevious).setOnClickListener(clickListener);
        View button = aboutPageRootView.findViewById(R.id.aboutPageButton);
        if (button != null) {
            button.setOnClickListener(clickListener);
        }
        return aboutPageRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        aboutPageTitle = activity.findViewById(R.id.toolbartext);
        aboutPageParentTitle = aboutPageTitle.getText();
        aboutPageTitle.setClickable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        aboutPageTitle.setText(titleRes);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        aboutPageTitle.setText(aboutPageParentTitle);
    }
}
