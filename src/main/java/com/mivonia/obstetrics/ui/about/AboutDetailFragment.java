/*
 * Shows a fixed About detail page and takes over the host activity's toolbar title while the page
 * is attached. onAttach saves the current toolbar text, makes the title unclickable and puts in
 * the About title. onResume puts the About title back each time the page returns to the front, and
 * onDetach restores the saved text. The back arrow hands off to the activity's back handling only
 * when the fragment back stack holds at least one entry.
 */
package com.mivonia.obstetrics.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.obstetrics.R;

/*
  ************************************************************************************
  @Description: Fragment for About
  ************************************************************************************
*/
public class AboutDetailFragment extends Fragment
{
    //Attributes
    private ImageView aboutDetailPrevious;
    /**
     * Toolbar text saved at attach time and written back in onDetach; it stays "" if the toolbar
     * lookup fails.
     */
    private String aboutDetailParentTitle = "";
    private TextView aboutDetailTextView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View aboutDetailRootView = inflater.inflate(R.layout.fragment_about_detail, container, false);

        aboutDetailPrevious = aboutDetailRootView.findViewById(R.id.mIvBmbPrevious);

        initListeners();
        return aboutDetailRootView;
    }

    private void initListeners()
    {
        aboutDetailPrevious.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With an empty back stack the click does nothing, so this arrow never closes the
                // activity itself.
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
            // onAttach runs before onCreateView, so the toolbar is looked up in the activity's
            // layout, not this fragment's. If no view has that id, getText throws, the catch
            // prints the error and the saved title stays "".
            aboutDetailTextView = activity.findViewById(R.id.toolbartext);
            aboutDetailParentTitle = aboutDetailTextView.getText().toString();
            //disabling clicks on the toolbar title
            aboutDetailTextView.setClickable(false);
            //setting the About-The-Merck-Manuals title
            aboutDetailTextView.setText(R.string.about_merck_manuals);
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
            // Writes back exactly the text saved at attach time; unlike the other About pages
            // there is no lookup of the stored section here.
            aboutDetailTextView.setText(aboutDetailParentTitle);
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
            // Set again on every resume, so the About title comes back even if another page
            // changed the shared toolbar text while this one was in the background.
            aboutDetailTextView.setText(R.string.about_merck_manuals);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
