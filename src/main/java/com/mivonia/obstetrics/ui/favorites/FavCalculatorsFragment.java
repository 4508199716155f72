package com.mivonia.obstetrics.ui.favorites;

import android.os.Bundle;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.calculator.CalculatorWebViewFragment;

/**
 * The calculator favourites: the calculatorsTopicName_fav names and, beside them, the
 * calculatorsTopicUrl_fav calculator pages. A tap opens the calculator.
 */
public class FavCalculatorsFragment extends FavoriteListFragment {
    /**
     * The last calculator opened from this list, which Next reopens.
     */
    public static Bundle favCalcBundle;

    public FavCalculatorsFragment() {
        super(R.string.fav_calculators_title, CalculatorWebViewFragment.class, "favoriteCalculatorFragment", "Clinical Calculators",
                "calculatorsTopicName_fav", "calculatorsTopicUrl_fav", null);
    }

    @Override
    Bundle itemArguments(String name, String url) {
        Bundle arguments = new Bundle();
        arguments.putString("calculatorUrl", url);
        arguments.putString("TopicName", name);
        return arguments;
    }
}
