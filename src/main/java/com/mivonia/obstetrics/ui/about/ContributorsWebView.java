/*
 * Displays a page in a WebView and sends every link the user taps through a confirm dialog instead
 * of following it. The address and the toolbar title come from the fragment arguments "commonUrl"
 * and "parent". onAttach grabs the activity's toolbar text view and its current text. onCreateView
 * then binds the views and the storage, configures and loads the WebView, and wires the back
 * arrow. A progress layout shows while a page loads, and on detach the toolbar title is restored
 * from the saved text and the section stored under "Home".
 */
package com.mivonia.obstetrics.ui.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.io.File;

/*
  ************************************************************************************
  @Description: Fragment for About
  ************************************************************************************
 */
public class ContributorsWebView extends Fragment
{
    //Attributes
    private WebView contributorWebView;
    /**
     * Kept as a field so initialization() can find child views after onCreateView has inflated the
     * layout.
     */
    private View contributorRootView;
    private TextView contributorTextView;
    private ImageView contributorPrevious;
    /**
     * Progress overlay; onPageStarted makes it visible, and onPageFinished and onDetach hide it.
     */
    private RelativeLayout contributorBarLayout;
    /**
     * Toolbar text captured in onAttach; onDetach uses it to decide which title to restore.
     */
    private String contributorParentTitle = "";
    /**
     * Title from the "parent" argument; setWebView puts it on the toolbar and every onResume puts
     * it there again.
     */
    private String contributorTitle = "";
    private StorageUtil mStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contributorRootView = inflater.inflate(R.layout.fragment_contributors_webview, container, false);

        // Order matters: initialization() must bind the views and the store before setWebView()
        // and initListeners() use them.
        initialization();
        setWebView();
        initListeners();

        return contributorRootView;
    }

    private void initListeners()
    {
        contributorPrevious.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // This arrow calls the activity's back handling without checking the back
                    // stack count first.
                    getActivity().onBackPressed();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initialization()
    {
        contributorBarLayout = contributorRootView.findViewById(R.id.pBarLayout);
        contributorPrevious = contributorRootView.findViewById(R.id.mIvBmbPrevious);
        contributorWebView = contributorRootView.findViewById(R.id.wvFcwWebVw);
        // getActivity() is non-null during onCreateView, which is the only caller of this method.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
    }

    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    private void setWebView()
    {
        // A 1 percent starting scale is below any usable zoom, so the WebView opens at the
        // smallest zoom it allows.
        contributorWebView.setInitialScale(1);

        contributorWebView.getSettings().setJavaScriptEnabled(true);
        contributorWebView.getSettings().setDomStorageEnabled(true);
        contributorWebView.getSettings().setLoadsImagesAutomatically(true);
        // Built-in zoom keeps pinch zoom working, while setDisplayZoomControls(false) hides the
        // on-screen zoom buttons.
        contributorWebView.getSettings().setBuiltInZoomControls(true);
        contributorWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        contributorWebView.getSettings().setDisplayZoomControls(false);
        contributorWebView.getSettings().setSupportZoom(true);
        contributorWebView.setWebChromeClient(new WebChromeClient());

        // Below KitKat the page is reflowed into one column. From KitKat on, overview mode with a
        // wide viewport fits the page to the screen instead. Each setting is written only when it
        // differs from the current value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            if (!contributorWebView.getSettings().getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN))
            {
                contributorWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        }
        else
        {
            if (!contributorWebView.getSettings().getLoadWithOverviewMode())
            {
                contributorWebView.getSettings().setLoadWithOverviewMode(true);
            }
            if (!contributorWebView.getSettings().getUseWideViewPort())
            {
                contributorWebView.getSettings().setUseWideViewPort(true);
            }
        }

        // Bundle.getString returns null for a missing key, so a missing "parent" leaves the
        // toolbar text empty.
        String url = getArguments().getString("commonUrl");
        contributorTitle = getArguments().getString("parent");
        File htmlFile = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // From Honeycomb on, the WebView is drawn in a software layer rather than with
            // hardware acceleration.
            contributorWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // contributorTextView was set in onAttach, which runs before onCreateView, so it is
        // already bound here unless that lookup failed.
        contributorTextView.setText(contributorTitle);
        try
        {
            if (url != null)
            {
                htmlFile = new File(url);
            }

            if (htmlFile != null)
            {
                htmlFile.getAbsolutePath();
            }
            contributorWebView.loadUrl(url);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // loadUrl only starts the load, and its callbacks arrive later on the main thread.
        // Installing the client after that call still catches onPageStarted for this load.
        contributorWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                contributorBarLayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url)
            {
                // Any URL with "http" anywhere in it matches, which covers "https" as well; only
                // those URLs open the confirm dialog.
                if(url.contains("https") || url.contains("http"))
                {
                    createDialog(url);
                }
                // Returning true for every URL means the WebView never follows a link itself, so
                // links without "http" are simply dropped.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                if(contributorBarLayout != null)
                {
                    if(contributorBarLayout.getVisibility() == View.VISIBLE)
                    {
                        contributorBarLayout.setVisibility(View.GONE);
                    }
                }
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * The dialog is not cancelable, so back and outside touches do nothing and the user must pick
     * one of the two buttons.
     */
    private void createDialog(final String url)
    {
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // ACTION_VIEW hands the link to whichever installed app handles it.
                        // If no app does, the link is not opened and the dialog still closes.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try
                        {
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // Saves the toolbar text before setWebView replaces it. This page leaves the title
            // clickable.
            contributorTextView = activity.findViewById(R.id.toolbartext);
            contributorParentTitle = contributorTextView.getText().toString();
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
        // Hides the overlay in case detach happens mid-load, before onPageFinished has hidden it.
        if(contributorBarLayout != null)
        {
            if(contributorBarLayout.getVisibility() == View.VISIBLE)
            {
                contributorBarLayout.setVisibility(View.GONE);
            }
        }
        try
        {
            // Title restore rule, matched case-insensitively against the stored "Home" section. If
            // the captured parent title is non-empty and is not the About title, a known section
            // picks its title, else the captured title is used. The About title of the list
            // underneath is put back as it was. Otherwise a known section picks its title, else
            // the About title is used.
            if(!contributorParentTitle.equalsIgnoreCase("") && !contributorParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))
            {
                // Example: the saved title is non-empty and not the About title, and the store
                // holds "faq" under "Home". The match ignores case, so the FAQ title is shown.
                // With an unmatched value such as "Other", the saved text is written back. The
                // store is read again in each branch.
                if(mStore.getString("Home").equalsIgnoreCase("Videos"))
                {
                    contributorTextView.setText(R.string.videos);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Resources"))
                {
                    contributorTextView.setText(R.string.resources);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Favorites"))
                {
                    contributorTextView.setText(R.string.favourites);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Calculator"))
                {
                    contributorTextView.setText(R.string.calculators);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                {
                    contributorTextView.setText(R.string.medical_topics);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("About"))
                {
                    contributorTextView.setText(R.string.about_the_merck_manuals);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("FAQ"))
                {
                    contributorTextView.setText(R.string.faq);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                {
                    contributorTextView.setText(R.string.sync_now);
                }
                else
                {
                    contributorTextView.setText(contributorParentTitle);
                }
            }
            else if(contributorParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))
            {
                contributorTextView.setText(contributorParentTitle);
            }
            else if(mStore.getString("Home").equalsIgnoreCase("Videos"))
            {
                contributorTextView.setText(R.string.videos);
            }
            else if(mStore.getString("Home").equalsIgnoreCase("Resources"))
            {
                contributorTextView.setText(R.string.resources);
            }
            else if(mStore.getString("Home").equalsIgnoreCase("Favorites"))
            {
                contributorTextView.setText(R.string.favourites);
            }
            else if(mStore.getString("Home").equalsIgnoreCase("Calculator"))
            {
                contributorTextView.setText(R.string.calculators);
            }
            else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
            {
                contributorTextView.setText(R.string.medical_topics);
            }
            else if(mStore.getString("Home").equalsIgnoreCase("About"))
            {
                contributorTextView.setText(R.string.about_the_merck_manuals);
            }
            else if(mStore.getString("Home").equalsIgnoreCase("FAQ"))
            {
                contributorTextView.setText(R.string.faq);
            }
            else if(mStore.getString("Home").equalsIgnoreCase("SyncNow"))
            {
                contributorTextView.setText(R.string.sync_now);
            }
            else
            {
                // Final fallback when the stored section matches none of the known names.
                contributorTextView.setText(getString(R.string.about_merck_manuals));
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
            // Set on every resume, for example after returning from an app opened through the
            // dialog, because the toolbar text is shared with the activity.
            contributorTextView.setText(contributorTitle);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
