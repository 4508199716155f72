/*
 * Hosts a two-page tab pager, CHAPTER and TOPIC, and hands both pages the same argument bundle
 * this fragment received. The TabLayout and ViewPager are kept in static fields that are
 * reassigned on each onCreateView, so other code reaches the most recently created pager. Tabs are
 * linked to the pager in a posted runnable, which runs after the current layout pass.
 */
package com.mivonia.obstetrics.ui.tab;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivonia.obstetrics.R;

public class TabMainFragment extends Fragment {
    @SuppressLint("StaticFieldLeak")
    public static TabLayout tabLayout;
    @SuppressLint("StaticFieldLeak")
    public static ViewPager viewPager;
    /**
     * Page count used by getCount. It must stay in step with getItem and getPageTitle, which only
     * handle positions 0 and 1.
     */
    public static int int_items = 2;
    private Bundle bundle = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_layout, null);
        tabLayout = rootView.findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.viewpager);

        // Kept so MyAdapter can give the same arguments to both child fragments when it creates
        // them.
        this.bundle = getArguments();
        /**
         *Set an Apater for the View Pager
         */
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));


        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
                // ViewPager clamps an index past the end to the last page, so with two pages, 2
                // selects page 1, the TOPIC tab.
                viewPager.setCurrentItem(2);
            }
        });

        return rootView;

    }

    /**
     * Relies on the static viewPager, so it acts on the pager of the most recently created
     * instance. With two pages, it selects TOPIC.
     */
    public void setCurrentTab(){
        viewPager.setCurrentItem(2);
    }

    class MyAdapter extends FragmentPagerAdapter {
        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Return fragment with respect to Position .
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    TabChapterFragment chapterFrag = new TabChapterFragment();
                    chapterFrag.setArguments(bundle);
                    return chapterFrag;
                case 1:
                    TabTopicFragment topicFrag = new TabTopicFragment();
                    topicFrag.setArguments(bundle);
                    return topicFrag;
            }
            // Reached only for positions beyond 1, which getCount does not produce while int_items
            // is 2.
            return null;
        }

        @Override
        public int getCount() {
            return int_items;
        }

        /**
         * This method returns the title of the tab according to the position.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "CHAPTER";
                case 1:
                    return "TOPIC";
            }
            return null;
        }
    }
}
