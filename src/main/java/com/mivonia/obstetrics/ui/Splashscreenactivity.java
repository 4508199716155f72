/*
 * Shows a splash layout without a title bar. When the "FirstTime" preference is true or unset, it
 * opens the download guide after two seconds and finishes itself.
 */
package com.mivonia.obstetrics.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.helpGuide.DownloadGuideActivity;

public class Splashscreenactivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splashscreen);
        SharedPreferences pref = getSharedPreferences("FirstTime", MODE_PRIVATE);

        // getBoolean defaults to true, so a missing key counts as a first run. A stored false
        // schedules no navigation here.
        if (pref.getBoolean("FirstTime", true)) {

            // Move on to the download guide after 2 seconds
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Back during the delay finishes the splash, and then the app is not opened.
                    if (!isFinishing()) {
                        moveNextPage();
                    }
                }
            }, 2000);
        }
    }

    private void moveNextPage() {
        Intent intent = new Intent(Splashscreenactivity.this, DownloadGuideActivity.class);
        startActivity(intent);
        // Finishing after starting the guide keeps Back from returning to this splash.
        finish();
    }

}
