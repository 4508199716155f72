/*
 * Shows the disclaimer text, rendered from an HTML string resource, and gives the host toolbar the
 * disclaimer title while the page is in front. onAttach saves the current toolbar text and
 * disables clicks on it. onCreateView renders the text and wires the back arrow, and onResume sets
 * the disclaimer title. onDetach picks the title to restore from the saved text and the section
 * stored under "Home".
 */
package com.mivonia.obstetrics.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.utils.StorageUtil;

public class DisclaimerFragment extends Fragment
{
    //Attributes
    private ImageView disclaimerPrevious;
    /**
     * Toolbar text at attach time; it stays "" if the toolbar lookup in onAttach fails.
     */
    private String disclaimerParentTitle = "";
    private TextView disclaimerTextView;
    /**
     * Assigned in onCreateView. The onDetach branches that read the store throw if it is still
     * null, and the catch then leaves the toolbar text unchanged.
     */
    private StorageUtil mStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View disclaimerRootView = inflater.inflate(R.layout.fragment_abt_disclaimer, container, false);

        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        disclaimerPrevious = disclaimerRootView.findViewById(R.id.mIvBmbPrevious);
        TextView disclaimerContent = disclaimerRootView.findViewById(R.id.tvFaAboutContent);

        // Html.fromHtml turns the markup in the resource into styled text, so tags show as
        // formatting, not as literal characters.
        disclaimerContent.setText(Html.fromHtml(getString(R.string.about_disclaimer)));

        initListeners();
        return disclaimerRootView;
    }

    private void initListeners()
    {
        disclaimerPrevious.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Acts only when the fragment back stack has an entry; otherwise the arrow does
                // nothing.
                if(getFragmentManager().getBackStackEntryCount() > 0)
                {
                    try
                    {
                        getActivity().onBackPressed();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // onAttach runs before onCreateView, so the toolbar is found in the activity's layout.
            // This method does not set the disclaimer title; onResume does that.
            disclaimerTextView = activity.findViewById(R.id.toolbartext);
            disclaimerParentTitle = disclaimerTextView.getText().toString();
            //disabling clicks on the toolbar title
            disclaimerTextView.setClickable(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        try
        {
            // If the captured parent title is non-empty and is not the About title, a known "Home"
            // section picks the title, else the captured title is used. The About title of the list
            // underneath is put back as it was. Otherwise a known section picks it, else the About
            // title is used. Matching ignores case.
            if (!disclaimerParentTitle.equalsIgnoreCase("") && !disclaimerParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))
            {
                // Example: the saved title is non-empty and not the About title, and the store
                // holds "RESOURCES" under "Home". The match ignores case, so the resources title
                // is shown. An unmatched stored value puts the saved text back instead.
                if (mStore.getString("Home").equalsIgnoreCase("Videos"))
                {
                    disclaimerTextView.setText(R.string.videos);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                {
                    disclaimerTextView.setText(R.string.resources);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
                {
                    disclaimerTextView.setText(R.string.favourites);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
                {
                    disclaimerTextView.setText(R.string.calculators);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                {
                    disclaimerTextView.setText(R.string.medical_topics);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("About"))
                {
                    disclaimerTextView.setText(R.string.about_the_merck_manuals);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
                {
                    disclaimerTextView.setText(R.string.faq);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                {
                    disclaimerTextView.setText(R.string.sync_now);
                }
                else
                {
                    disclaimerTextView.setText(disclaimerParentTitle);
                }
            }
            else if (disclaimerParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))
            {
                disclaimerTextView.setText(disclaimerParentTitle);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("Videos"))
            {
                disclaimerTextView.setText(R.string.videos);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
            {
                disclaimerTextView.setText(R.string.resources);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
            {
                disclaimerTextView.setText(R.string.favourites);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
            {
                disclaimerTextView.setText(R.string.calculators);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
            {
                disclaimerTextView.setText(R.string.medical_topics);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("About"))
            {
                disclaimerTextView.setText(R.string.about_the_merck_manuals);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
            {
                disclaimerTextView.setText(R.string.faq);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
            {
                disclaimerTextView.setText(R.string.sync_now);
            }
            else
            {
                // Fallback when the saved title was empty and no section matched.
                disclaimerTextView.setText(getString(R.string.about_merck_manuals));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // onResume follows onCreateView on first display, so the disclaimer title first
            // appears here. It is set again whenever the page comes back to the front.
            disclaimerTextView.setText(R.string.disclaimer);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
