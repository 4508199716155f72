/*
 * Shows the editorial and publishing page as eight paragraphs, each rendered from its own HTML
 * string resource. It also gives the host toolbar the editor-and-publishing title while the page
 * is in front. onAttach saves the current toolbar text and makes the title unclickable, and
 * onCreateView fills the paragraphs and wires the back arrow. onResume sets the page title, and
 * onDetach picks the title to restore from the saved text and the section stored under "Home".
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

/*
  ************************************************************************************
  @Description: Fragment for About
  ************************************************************************************
 */
public class EditPublishingFragment extends Fragment
{
    //Attributes
    private ImageView editPublishPrevious;
    /**
     * Toolbar text at attach time; it stays "" when the toolbar lookup fails, which sends onDetach
     * to the section-only branches.
     */
    private String editPublishParentTitle = "";
    private TextView editPublishTextView;
    /**
     * Assigned in onCreateView and read in most onDetach branches. If it is still null there, the
     * call throws and the catch leaves the toolbar text unchanged.
     */
    private StorageUtil mStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View editPublishingRootView = inflater.inflate(R.layout.fragment_abt_edit_publishing, container, false);

        // getActivity() is non-null during onCreateView; the application context is what gets
        // handed to the store.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        editPublishPrevious = editPublishingRootView.findViewById(R.id.mIvBmbPrevious);
        // The view ids and the string resources are paired by their numeric suffix, 1 through 8.
        // Adding a paragraph takes a new view in the layout, a new resource and a new pair of
        // lines here.
        TextView editPublishContent1 = editPublishingRootView.findViewById(R.id.tvFaAboutContent1);
        TextView editPublishContent2 = editPublishingRootView.findViewById(R.id.tvFaAboutContent2);
        TextView editPublishContent3 = editPublishingRootView.findViewById(R.id.tvFaAboutContent3);
        TextView editPublishContent4 = editPublishingRootView.findViewById(R.id.tvFaAboutContent4);
        TextView editPublishContent5 = editPublishingRootView.findViewById(R.id.tvFaAboutContent5);
        TextView editPublishContent6 = editPublishingRootView.findViewById(R.id.tvFaAboutContent6);
        TextView editPublishContent7 = editPublishingRootView.findViewById(R.id.tvFaAboutContent7);
        TextView editPublishContent8 = editPublishingRootView.findViewById(R.id.tvFaAboutContent8);

        // Html.fromHtml turns each resource's markup into styled text before it is shown.
        editPublishContent1.setText(Html.fromHtml(getString(R.string.about_edit_publishing1)));
        editPublishContent2.setText(Html.fromHtml(getString(R.string.about_edit_publishing2)));
        editPublishContent3.setText(Html.fromHtml(getString(R.string.about_edit_publishing3)));
        editPublishContent4.setText(Html.fromHtml(getString(R.string.about_edit_publishing4)));
        editPublishContent5.setText(Html.fromHtml(getString(R.string.about_edit_publishing5)));
        editPublishContent6.setText(Html.fromHtml(getString(R.string.about_edit_publishing6)));
        editPublishContent7.setText(Html.fromHtml(getString(R.string.about_edit_publishing7)));
        editPublishContent8.setText(Html.fromHtml(getString(R.string.about_edit_publishing8)));

        initListeners();
        return editPublishingRootView;
    }

    private void initListeners()
    {
        editPublishPrevious.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Acts only when the fragment back stack has an entry; with an empty stack the
                // arrow does nothing.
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
            // getActivity() already returns the host here because super.onAttach has run, so it is
            // the same activity as the parameter.
            editPublishTextView = getActivity().findViewById(R.id.toolbartext);
            editPublishParentTitle = editPublishTextView.getText().toString();
            // With clicks off, tapping the toolbar title does nothing while this page is shown.
            editPublishTextView.setClickable(false);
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
            if (!editPublishParentTitle.equalsIgnoreCase("") && !editPublishParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))
            {
                // Example: the saved title is non-empty and not the About title, and the store
                // holds "videos" under "Home". The case-insensitive match shows the videos title.
                // If the stored value matches none of the eight names, the saved text is put back.
                if (mStore.getString("Home").equalsIgnoreCase("Videos"))
                {
                    editPublishTextView.setText(R.string.videos);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                {
                    editPublishTextView.setText(R.string.resources);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
                {
                    editPublishTextView.setText(R.string.favourites);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
                {
                    editPublishTextView.setText(R.string.calculators);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                {
                    editPublishTextView.setText(R.string.medical_topics);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("About"))
                {
                    editPublishTextView.setText(R.string.about_the_merck_manuals);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
                {
                    editPublishTextView.setText(R.string.faq);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                {
                    editPublishTextView.setText(R.string.sync_now);
                }
                else
                {
                    editPublishTextView.setText(editPublishParentTitle);
                }
            }
            else if (editPublishParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))
            {
                editPublishTextView.setText(editPublishParentTitle);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("Videos"))
            {
                editPublishTextView.setText(R.string.videos);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
            {
                editPublishTextView.setText(R.string.resources);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
            {
                editPublishTextView.setText(R.string.favourites);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
            {
                editPublishTextView.setText(R.string.calculators);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
            {
                editPublishTextView.setText(R.string.medical_topics);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("About"))
            {
                editPublishTextView.setText(R.string.about_the_merck_manuals);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
            {
                editPublishTextView.setText(R.string.faq);
            }
            else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
            {
                editPublishTextView.setText(R.string.sync_now);
            }
            else
            {
                // Fallback when the saved title was empty and no stored section matched.
                editPublishTextView.setText(getString(R.string.about_merck_manuals));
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
            // Set on first display and on every later resume, so this page's title replaces
            // whatever another page left on the shared toolbar.
            editPublishTextView.setText(R.string.editor_publishing);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
