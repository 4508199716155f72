package com.mivonia.obstetrics.ui.about;

import android.content.Intent;
import android.net.Uri;

import com.mivonia.obstetrics.R;

/**
 * Report a problem: the button opens an email to the editors.
 */
public class ReportProblemFragment extends AboutPageFragment {

    public ReportProblemFragment() {
        super(R.string.about_report_title, R.string.about_report_text, R.string.about_report_button);
    }

    @Override
    void onButtonClick() {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.about_report_address)));
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.about_report_subject));
        try {
            startActivity(email);
        } catch (Exception e) {
            // No email app on this device.
            e.printStackTrace();
        }
    }
}
