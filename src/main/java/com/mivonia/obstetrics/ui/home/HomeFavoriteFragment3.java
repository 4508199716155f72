package com.mivonia.obstetrics.ui.home;

/**
 * The favourite picker of the third home slot.
 */
public class HomeFavoriteFragment3 extends HomeFavoriteFragment {

    public HomeFavoriteFragment3() {
        super("Favorite3");
    }
}
