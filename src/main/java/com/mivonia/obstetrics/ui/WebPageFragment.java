package com.mivonia.obstetrics.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.services.ConnectionDetector;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.favorites.adapter.FavoriteListAdapter;
import com.mivonia.obstetrics.utils.StorageUtil;

import java.io.File;
import java.util.List;

/**
 * What the screens that show one local HTML page share: the toolbar title, saved on attach and
 * put back on detach from the stored "Home"; the web view (R.id.mWvPage); the error page, shown
 * when images are kept online and there is no connection; the bottom bar, whose About is pushed
 * with aboutBackStackName() and whose Next then reopens About; and the favourite toggle over
 * parallel StorageUtil lists (R.id.mIvBmbFavorite, where the layout has one).
 */
public abstract class WebPageFragment extends Fragment implements View.OnClickListener {

    protected StorageUtil mStore;
    protected TextView mTitleView;
    protected WebView mWebView;
    /** The toolbar title while this page shows. */
    protected String mTitle = "";
    private String mParentTitle = "";
    private String mNextFragment = "";
    private ImageView mNext, mFavorite;

    protected abstract int layoutId();

    /** Reads the arguments, sets mTitle and loads the page into mWebView. */
    protected abstract void loadPage(View rootView);

    /**
     * The favourite lists, name list first, or null where the page has no favourite toggle.
     */
    protected String[] favoriteKeys() {
        return null;
    }

    /** The values stored for this page, in the order of favoriteKeys(). */
    protected String[] favoriteValues() {
        return null;
    }

    /** The title put back on detach when neither "Home" nor the saved title gives one. */
    protected int fallbackTitle() {
        return R.string.resources;
    }

    /** The name AboutHomeFragment.internalBackpress switches on. */
    protected String aboutBackStackName() {
        return "homeFragment1";
    }

    /** What About needs to rebuild this page, besides "nextFragment". */
    protected Bundle aboutArguments() {
        return new Bundle();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutId(), container, false);
        mWebView = rootView.findViewById(R.id.mWvPage);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        // Links open in this web view rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());

        mNext = rootView.findViewById(R.id.mIvBmbNext);
        mFavorite = rootView.findViewById(R.id.mIvBmbFavorite);
        for (int id : new int[]{R.id.mIvBmbPrevious, R.id.mIvLcAbout, R.id.mIvBmbNext, R.id.button1, R.id.button2}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        if (mFavorite != null) {
            mFavorite.setOnClickListener(this);
        }
        // Pages show their images from the network when images are kept online.
        if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")
                && !new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet()) {
            rootView.findViewById(R.id.mErrorPage).setVisibility(View.VISIBLE);
        }
        loadPage(rootView);
        refreshIcons();
        return rootView;
    }

    /** A file of the content, <filesDirectory>/<VERSION2>/<name>. */
    protected static File contentFile(String name) {
        return new File(new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2), name);
    }

    /** Shows whether this page is in its lists. */
    protected void refreshIcons() {
        if (mFavorite != null) {
            boolean favorite = mStore.getListString(favoriteKeys()[0]).contains(favoriteValues()[0]);
            mFavorite.setImageResource(favorite ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mIvBmbPrevious || id == R.id.button2) {
            getActivity().onBackPressed();
        } else if (id == R.id.button1) {
            ProfessionalApplication.openWifiSettings(getActivity());
        } else if (id == R.id.mIvLcAbout || id == R.id.mIvBmbNext) {
            // Next is hidden until About has been opened once, and then reopens it.
            Bundle bundle = aboutArguments();
            bundle.putString("nextFragment", mNextFragment);
            mNextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                    .addToBackStack(aboutBackStackName()).commit();
            mNext.setVisibility(View.VISIBLE);
        } else if (id == R.id.mIvBmbFavorite) {
            String[] values = favoriteValues();
            if (toggle(favoriteKeys(), values) != -1) {
                FavoriteListAdapter.forgetFavorite(mStore, values[0]);
            }
            refreshIcons();
        }
    }

    /**
     * Adds the shortcut, or removes the one with this name (values[0]).
     */
    protected void toggleShortcut(String... values) {
        if (isShortcut(values[0])) {
            FavoriteListAdapter.removeShortcut(mStore, values[0]);
        } else {
            toggle(FavoriteListAdapter.SHORTCUT_KEYS, values);
        }
    }

    protected boolean isShortcut(String name) {
        return mStore.getListString(FavoriteListAdapter.SHORTCUT_KEYS[0]).contains(name);
    }

    /**
     * Appends values to the parallel lists stored under keys, or, when the first list already holds
     * values[0], removes that entry from every list. Returns the removed index, or -1 after an add.
     */
    private int toggle(String[] keys, String... values) {
        int index = mStore.getListString(keys[0]).indexOf(values[0]);
        for (int i = 0; i < keys.length; i++) {
            List<String> list = mStore.getListString(keys[i]);
            if (index == -1) {
                list.add(values[i]);
            } else {
                list.remove(index);
            }
            mStore.putListString(keys[i], list);
        }
        return index;
    }

    /** Back from the activity: steps back through the pages opened in the web view, then leaves. */
    public void internalBackpress() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            leave();
        }
    }

    /** Leaves the page, and closes the activity when nothing is left to go back to. */
    protected void leave() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mStore = StorageUtil.getInstance(activity.getApplicationContext());
        mTitleView = activity.findViewById(R.id.toolbartext);
        mParentTitle = mTitleView.getText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTitleView.setText(mTitle);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        switch (mStore.getString("Home")) {
            case "Videos":
                mTitleView.setText(R.string.videos);
                break;
            case "Resources":
                mTitleView.setText(R.string.resources);
                break;
            case "Favorites":
                mTitleView.setText(R.string.favourites);
                break;
            case "Calculator":
                mTitleView.setText(R.string.calculators);
                break;
            case "MedicalTopics":
                mTitleView.setText(R.string.medical_topics);
                break;
            case "About":
                mTitleView.setText(R.string.about_the_merck_manuals);
                break;
            case "FAQ":
                mTitleView.setText(R.string.faq);
                break;
            case "SyncNow":
                mTitleView.setText(R.string.sync_now);
                break;
            default:
                // A title taken while About showed is not this page's parent's.
                if (mParentTitle.equals(getString(R.string.about_merck_manuals))) {
                    mTitleView.setText(fallbackTitle());
                } else {
                    mTitleView.setText(mParentTitle);
                }
        }
    }
}
