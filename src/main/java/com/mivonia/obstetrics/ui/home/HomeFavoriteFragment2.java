package com.mivonia.obstetrics.ui.home;

/**
 * The favourite picker of the second home slot.
 */
public class HomeFavoriteFragment2 extends HomeFavoriteFragment {

    public HomeFavoriteFragment2() {
        super("Favorite2");
    }
}
