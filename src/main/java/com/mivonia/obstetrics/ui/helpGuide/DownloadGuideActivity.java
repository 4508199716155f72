/*
 * Runs the first-launch gate that decides whether the user must accept the terms of use before
 * reaching DownloadActivity. onCreate loads the StorageUtil store and application, then
 * setTermsOfUse builds the terms view and chooses a branch from the stored "PreVersion",
 * "unzipcompleted" and "isFirstLaunchGuide" values. Accepting runs launchHomeScreen, which records
 * version keys and flags in the store, opens DownloadActivity and finishes this activity. Links
 * inside the terms text go through a leave-the-app confirmation when the network is up, or show an
 * inline error page with Wi-Fi and cancel buttons when it is not.
 */
package com.mivonia.obstetrics.ui.helpGuide;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.DownloadActivity;
import com.mivonia.obstetrics.utils.StorageUtil;
import com.mivonia.obstetrics.utils.TextViewLinkHandler;

public class DownloadGuideActivity extends AppCompatActivity {

    /**
     * Supplies the isNetworkAvailable check used before any terms link is opened.
     */
    private ProfessionalApplication downloadGuideApplication;
    /**
     * Persistent key-value store read to pick the launch branch and written by launchHomeScreen;
     * it must be set by initialization before setTermsOfUse runs.
     */
    private StorageUtil downloadGuideStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_download);
        // Must run before setTermsOfUse, because the branch choice and the link handlers read both
        // fields.
        initialization();
        setTermsOfUse();
    }

    private void setTermsOfUse() {
        try {
            // Inflated without a parent because it becomes the body of the terms dialog, so the
            // error page and its buttons live inside that dialog.
            final View termsView = getLayoutInflater().inflate(R.layout.fragment_abt_terms, null);
            final TextView aboutContent = termsView.findViewById(R.id.tvFaAboutContent);
            final TextView aboutContent2 = termsView.findViewById(R.id.tvFaAboutContent2);
            final TextView aboutContent3 = termsView.findViewById(R.id.tvFaAboutContent3);
            final TextView aboutHeader = termsView.findViewById(R.id.tvFaAboutHeader);
            final RelativeLayout mCommonBottomBar = termsView.findViewById(R.id.mCommonBottomBar);
            // The shared terms layout carries a bottom bar that is hidden in this dialog.
            mCommonBottomBar.setVisibility(View.GONE);
            aboutHeader.setText(Html.fromHtml(getString(R.string.about_terms)));
            aboutContent.setText(Html.fromHtml(getString(R.string.about_terms_of_use)));
            aboutContent2.setText(Html.fromHtml(getString(R.string.about_terms_of_use2)));
            aboutContent3.setText(Html.fromHtml(getString(R.string.about_terms_of_use3)));
            final LinearLayout mErrorPage = termsView.findViewById(R.id.mErrorPage);
            final Button wifiSettingsButton = termsView.findViewById(R.id.button1);
            final Button cancelButton = termsView.findViewById(R.id.button2);
            final TextView errorText = termsView.findViewById(R.id.errtextview2);

            // Each clicked link in the HTML text is routed to onLinkClick; online it asks for
            // confirmation via createAlertDialog, offline it raises the error page over the text
            // and shows the not-connected message.
            aboutContent.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    if (downloadGuideApplication.isNetworkAvailable()) {
                        createAlertDialog(url);
                    } else {
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errorText.setText(R.string.not_connected);
                    }
                }
            });

            // Same online and offline handling as the first paragraph, for links in the second
            // paragraph.
            aboutContent2.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    if (downloadGuideApplication.isNetworkAvailable()) {
                        createAlertDialog(url);
                    } else {
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errorText.setText(R.string.not_connected);
                    }
                }
            });

            // Same handling again for links in the third paragraph.
            aboutContent3.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    if (downloadGuideApplication.isNetworkAvailable()) {
                        createAlertDialog(url);
                    } else {
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errorText.setText(R.string.not_connected);
                    }
                }
            });

            // wifiSettingsButton on the error page opens Wi-Fi settings. cancelButton only hides
            // the error page again.
            wifiSettingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfessionalApplication.openWifiSettings(DownloadGuideActivity.this);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mErrorPage.setVisibility(View.GONE);
                }
            });

            //isFirst Time App Launched, show TOU and app details
            if (downloadGuideStore != null && downloadGuideStore.getString("PreVersion").equalsIgnoreCase("")) {
                if (!isFinishing()) {
                    callTermsOfUseAlert(termsView);
                }
            }else if (downloadGuideStore != null && !downloadGuideStore.getBoolean("unzipcompleted")) {
                if (!isFinishing()) {
                    if (downloadGuideStore.getBoolean("isFirstLaunchGuide")) {
                        launchHomeScreen();
                    } else {
                        callTermsOfUseAlert(termsView);
                    }
                }
            }else if (downloadGuideStore != null && downloadGuideStore.isKeyAvailable("NotificationDownloadCompleted")) {
                launchHomeScreen();
            } else {
                launchHomeScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialization() {
        downloadGuideStore = StorageUtil.getInstance(getApplicationContext());
        downloadGuideApplication = (ProfessionalApplication) getApplication();
    }

    /**
     * Stores version bookkeeping, marks the guide as seen and hands control to DownloadActivity;
     * it always ends by finishing this activity.
     */
    private void launchHomeScreen() {
        try {
            final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            // With a stored version of "2.0" and an installed versionName of "2.1", only
            // "AppContentVersion" is reset to "1.0" and "PreVersion" stays "2.0"; with nothing
            // stored, both keys are written.
            if (downloadGuideStore.getString("PreVersion") != null && !downloadGuideStore.getString("PreVersion").equalsIgnoreCase("")) {
                //App is updated
                if (!downloadGuideStore.getString("PreVersion").equalsIgnoreCase(pInfo.versionName)) {
                    downloadGuideStore.setString("AppContentVersion", "1.0");
                }
            } else {
                downloadGuideStore.setString("PreVersion", pInfo.versionName);
                downloadGuideStore.setString("AppContentVersion", "1.0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Lets the unzip-incomplete branch of setTermsOfUse skip the terms dialog on later
        // launches.
        downloadGuideStore.setBoolean("isFirstLaunchGuide", true);
        startActivity(new Intent(this, DownloadActivity.class));
        // Written only once, so an existing "InitialAlert" value is never overwritten.
        if (TextUtils.isEmpty(downloadGuideStore.getString("InitialAlert"))) {
            downloadGuideStore.setString("InitialAlert", "InitialAlert");
        }
        finish();
    }

    //Terms of Use Alert
    private void callTermsOfUseAlert(View termsView) {
        // The dialog cannot be cancelled, so the user must pick Agree or Disagree.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.terms_of_use);
        builder.setView(termsView);
        builder.setCancelable(false).setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                launchHomeScreen();
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Disagree stores nothing, so "PreVersion" stays empty and the terms dialog
                // appears again on the next launch.
                dialog.dismiss();
                finish();
            }
        }).show();

    }

    /**
     * Asks before handing the link URL to whatever app handles ACTION_VIEW; No Thanks just closes
     * the prompt and keeps the terms dialog open.
     */
    private void createAlertDialog(final String url) {
        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
                dialog.dismiss();
            }
        }).show();

    }
}
