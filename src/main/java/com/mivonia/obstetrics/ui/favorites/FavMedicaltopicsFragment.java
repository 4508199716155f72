package com.mivonia.obstetrics.ui.favorites;

import android.os.Bundle;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.medicaltopics.TopicsFragment;

/**
 * The medical-topic favourites. A tap opens the topic.
 */
public class FavMedicaltopicsFragment extends FavoriteListFragment {
    /**
     * The last topic opened from this list, which Next reopens.
     */
    public static Bundle favMedBundle;

    public FavMedicaltopicsFragment() {
        super(R.string.fav_medical_topics_title, TopicsFragment.class, "favoriteMedicalFragment", null,
                "medicalTopicName_fav", "medicalTopicUrl_fav", "medicalChapterName_fav", "medicalSectionName_fav");
    }

    /**
     * The topic is found by its name, as for the home slots and shortcuts.
     */
    @Override
    Bundle itemArguments(String name, String url) {
        Bundle arguments = new Bundle();
        arguments.putString("topicName", name);
        return arguments;
    }
}
