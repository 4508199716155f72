/*
 * Writes appdetail/Appdetail.js under the app's files directory. Its content is "var appDetail = "
 * followed by the stored "appDetailText" string. The file is then copied to
 * customscript/Appdetail.js inside a folder named by Configuration.VERSION2. The static
 * appdetailroot links the two steps: creation sets it and the copy reads it, so the copy only
 * works after creation has run once. A separate helper opens the Wi-Fi settings.
 */
package com.mivonia.obstetrics.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.config.Configuration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {



    /**
     * Null until appDetailjsFileCreation runs; after that it points at the source file for the
     * copy.
     */
    static private File appdetailroot;

    /**
     * FileWriter without append truncates, so an existing file is fully rewritten; the two
     * branches differ only in calling createNewFile first.
     */
    public static void appDetailjsFileCreation(Context mContext) {
        StorageUtil appDetailStore = StorageUtil.getInstance(mContext);
        File mAppdetailfolder = new File(ProfessionalApplication.getFilesDirectory(), "appdetail");
        if (!mAppdetailfolder.exists()) {
            mAppdetailfolder.mkdirs();
        }
        appdetailroot = new File(mAppdetailfolder.getAbsolutePath(), "Appdetail.js");
        if (!appdetailroot.exists()) {
            BufferedWriter writer = null;
            try {
                appdetailroot.createNewFile();
                writer = new BufferedWriter(new FileWriter(appdetailroot));
                // No terminator is added, so the file is exactly this prefix followed by the
                // stored text.
                writer.write("var appDetail = ");
                // Write in file
                writer.write(appDetailStore.getString("appDetailText"));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Close the writer
                try {
                    if (writer != null) {
                        writer.close();
                        // The copy runs after close so buffered text is flushed to disk first; if
                        // the writer never opened, no copy happens.
                        appDetailjsFileInAppFolder();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(appdetailroot));
                writer.write("var appDetail = ");
                // Write in file
                writer.write(appDetailStore.getString("appDetailText"));
                appDetailjsFileInAppFolder();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Close the writer
                try {
                    if (writer != null) {
                        writer.close();
                        // This copy runs after close, once all the written text is on disk.
                        appDetailjsFileInAppFolder();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This will copy local files to app folder
     */
    private static void appDetailjsFileInAppFolder() {
        // The destination folder is named by Configuration.VERSION2 and is created on first use.
        File appFolder = new File(ProfessionalApplication.getFilesDirectory(), Configuration.VERSION2);
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
        File customscript = new File(appFolder.getAbsolutePath(), "customscript");
        File appDetailfile = new File(customscript.getAbsolutePath(), "Appdetail.js");
        if (!appDetailfile.exists()) {
            try {
                // The customscript folder is only created here, because an existing destination
                // file implies the folder already exists.
                customscript.mkdirs();
                appDetailfile.createNewFile();
                org.apache.commons.io.FileUtils.copyFile(appdetailroot, appDetailfile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The commons-io copyFile replaces the destination's contents with the current
                // appdetailroot file.
                org.apache.commons.io.FileUtils.copyFile(appdetailroot, appDetailfile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void openWifiSettings(Context context) {
        // A null context opens nothing.
        if (context != null) {
            // On Android 10 (API 29) and later, a Wi-Fi settings panel is shown. NEW_TASK lets a
            // non-activity context start it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                panelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(panelIntent);
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // On older versions, the settings app's WifiSettings screen is launched directly
                // by component name; if that component is absent, startActivity throws
                // ActivityNotFoundException.
                final ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
