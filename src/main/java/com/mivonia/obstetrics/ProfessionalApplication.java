/*
 * Application object holding process-wide state. onCreate puts the instance and the files
 * directory into statics that the static helpers read, so hideInputWindow and getFilesDirectory
 * work only after onCreate has run. Network checks and Wi-Fi settings go to ConnectionDetector and
 * FileUtils, and getDefaultTracker lazily creates one Tracker per application.
 */
package com.mivonia.obstetrics;

import android.app.Application;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.analytics.Tracker;
import com.mivonia.obstetrics.services.ConnectionDetector;
import com.mivonia.obstetrics.utils.FileUtils;

import java.io.File;

public class ProfessionalApplication extends Application {

    /**
     * The app's base folder; the content unpacks to filesDirectory/Configuration.VERSION2.
     */
    public static File filesDirectory;

    /**
     * Set once the two pre-pinned topics are stored on the first install.
     */
    public static boolean prepinned_added;

    private static ProfessionalApplication instance;

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        filesDirectory = getFilesDir();
    }

    public static File getFilesDirectory() {
        return filesDirectory;
    }

    public boolean isNetworkAvailable() {
        return new ConnectionDetector(this).isConnectingToInternet();
    }

    public static void openWifiSettings(Context context) {
        FileUtils.openWifiSettings(context);
    }

    public static void hideInputWindow(IBinder windowToken) {
        // This uses the stored instance rather than a caller's context; before onCreate, instance
        // is null and this line throws.
        InputMethodManager imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Synchronized so that concurrent first calls share one Tracker instead of each creating its
     * own.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
