/*
 * Gates first launch and content updates behind a free-space check, a version and flag check and
 * the storage permission, then unpacks the medical content before moving on to the home or
 * feature-guide screen. onCreate runs callSpaceCheck or callVersionCheck, and both can lead to
 * callTryAgain, which wipes old content and either shows the first-run dialog (which unpacks the
 * bundled archive) or starts MainDownloadTask. MainDownloadTask streams the archive into the zip
 * folder and chains MainUnZipTask, which extracts it into the version folder, loads the search
 * JSON into SQLite, stores the completion flags and navigates. Progress between launches lives in
 * StorageUtil flags such as SpaceCheck, unzipcompleted, syncfullupdate, DownloadNow and
 * Nofeatureguide, so a killed or failed run resumes at the right branch next time. Unpacking waits
 * for the storage permission, and onRequestPermissionsResult starts it once the user grants it.
 */
package com.mivonia.obstetrics.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.db.DbHelper;
import com.mivonia.obstetrics.gcm.MyHandler;
import com.mivonia.obstetrics.gcm.RegistrationIntentService;
import com.mivonia.obstetrics.services.ConnectionDetector;
import com.mivonia.obstetrics.services.RetrofitRestClient;
import com.mivonia.obstetrics.ui.helpGuide.FeatureGuideActivity;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.model.Favorite1Items;
import com.mivonia.obstetrics.ui.model.SearchContentResponse;
import com.mivonia.obstetrics.ui.model.TopicSync;
import com.mivonia.obstetrics.utils.StorageUtil;
import com.mivonia.obstetrics.utils.ZipUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the click listener for all three buttons, but onClick acts only on the Try
 * Again button.
 */
public class DownloadActivity extends Activity implements View.OnClickListener {
    private TextView mdownloadDownloadingMessage, mDownloading_info;
    private Button mdownloadTry;
    private DbHelper downloadDbhelper;
    /**
     * 15 * 1024 = 15360 bytes per read, shared by the download loop and both extraction loops.
     */
    private static final int mdownloadBUFFER_SIZE = 15 * 1024;
    private ProfessionalApplication mdownloadApplication;
    /**
     * Last output target that should be deleted after unpacking or on retry: downloadFile sets it
     * to the downloaded archive file, copyasset sets it to the whole zip folder.
     */
    private File mdownloadZipFile = null;
    private ProgressBar mdownloadProgressBar;
    private LinearLayout linear_content_option, linear_progressbar;
    private int imgfigOnlyContentSize, imageonlineContentSize, fullcontentsize;
    private String onlineMediaZip;
    /**
     * mdownloadTopicSyncDate stays null unless checkUpdateStatus found a newer full update, and
     * MainUnZipTask's onPostExecute falls back to the stored LastUpdatedDate in that case.
     */
    private String mdownloadLastUpdatedDate, mdownloadTopicSyncDate;
    private Button btn_image_online, btn_image_on_device;
    private StorageUtil mStore;
    /**
     * Free megabytes, measured once in onCreate; callSpaceCheck compares it against 200 and it is
     * not refreshed while the activity lives.
     */
    private float availableSpace;
    private ProgressBar space_progress;
    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private static final int DOWNLOAD_PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Only callTryAgain assigns it, so onResume and onBackPressed treat a null task as "no
     * download started".
     */
    private MainDownloadTask mdownloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        availableSpace = megabytesAvailable(); // Calculating available space of User device.
        // Must run before the SpaceCheck read below, because it creates mStore.
        initialization();

        // callSpaceCheck stores SpaceCheck as true only when space suffices, so a launch that once
        // passed the space gate goes straight to the version check afterwards.
        if (!mStore.getBoolean("SpaceCheck")) {
            callSpaceCheck(); // checking available user space.
        } else {
            callVersionCheck();
        }
    }

    /*
     * Initialize UI Control
     */
    private void initialization() {
        // The store is fetched through getInstance with the application context, so flags written
        // here are the same ones other screens read.
        mStore = StorageUtil.getInstance(getApplicationContext());
        mdownloadApplication = (ProfessionalApplication) getApplication();
        mdownloadTry = findViewById(R.id.btnSsTryAgain);

        mdownloadDownloadingMessage = findViewById(R.id.mTvDownloading);
        mdownloadProgressBar = findViewById(R.id.progressBar1);

        // This helper is used by searchContent and closed in onPostExecute of both tasks and in
        // onDestroy.
        downloadDbhelper = new DbHelper(getApplicationContext());
        linear_progressbar = findViewById(R.id.linear_progressbar);
        mDownloading_info = findViewById(R.id.downloading_info);
        linear_content_option = findViewById(R.id.linear_content_option);
        btn_image_online = findViewById(R.id.btn_image_online);
        btn_image_on_device = findViewById(R.id.btn_image_on_device);
        space_progress = findViewById(R.id.space_progress);

        mdownloadTry.setOnClickListener(this);
        btn_image_online.setOnClickListener(this);
        btn_image_on_device.setOnClickListener(this);
    }

    /*
     * Checking app version if else unzip if is not found
     * 
     */

    @SuppressLint("SetTextI18n")
    private void callVersionCheck() {
        try { // Getting app version code

            // Stored before any branch runs, so even an exception below leaves the space gate
            // skipped on the next launch.
            mStore.setBoolean("SpaceCheck", true);

            // Throws if the package lookup fails; the catch block below then shows Try Again or
            // hides it depending on connectivity.
            String mVersion = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
            // Still set means a Download Now update was chosen but never finished unpacking, so
            // the space gate and the full download start over; Nofeatureguide makes the end of
            // that run go to Home rather than the feature guide.
            if (mStore.getBoolean("syncfullupdate")) {
                mStore.setBoolean("Nofeatureguide", true);
                callSpaceCheck(); // checking for sufficient space in user
                // device.
            } else if (mStore != null && !mStore.getString("PreVersion").equals(mVersion)) {
                mStore.setString("PreVersion", mVersion); // Setting current app version
                mdownloadProgressBar.setVisibility(View.INVISIBLE);

                // The server query is asynchronous, so the content-version comparison below runs
                // before its callback decides where to go.
                checkUpdateStatus();
                if (mStore.getString("") != null && mStore.getString("InitializedContentVersion") != null) {

                    // checkUpdateStatus goes home; only a content version mismatch raises
                    // NeedContentUpdate.
                    if (!mStore.getString("AppContentVersion").equals(mStore.getString("InitializedContentVersion"))) {
                        mStore.setBoolean("NeedContentUpdate", true);
                    }
                }
            } else if (mStore != null && !mStore.getBoolean("unzipcompleted")) {
                callTryAgain();

            } else if (mStore.getBoolean("DownloadNow")) {
                mStore.setBoolean("Nofeatureguide", true);
                mStore.setBoolean("DownloadNow", false);
                moveNextPage(HomeActivity.class);
            } else if (mStore.getBoolean("UnzipUpdatedContent")) {
                new MainUnZipTask().execute();
            } else {
                moveNextPage(HomeActivity.class);
            }
        } catch (Exception e) {
            // Any exception from the branches above lands here; isRequestPermission may itself
            // raise the permission prompt and return false, in which case nothing on screen
            // changes here.
            e.printStackTrace();
            if (isRequestPermission()) {
                if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) { // If Device is connected.
                    mdownloadTry.setVisibility(View.GONE);

                } else { // If Device is not connected to internet.

                    mdownloadProgressBar.setVisibility(View.GONE);
                    linear_content_option.setVisibility(View.GONE);
                    mdownloadTry.setVisibility(View.VISIBLE);
                    // Internet is not available
                    Toast.makeText(this, R.string.click_try_again, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Fetches the server's topic sync date and offers the update dialog only when that date is
     * newer than the stored LastUpdatedDate and the server marks a full update; no network, a
     * failed call, a parse error, an older date or a partial update each go to HomeActivity.
     */
    private void checkUpdateStatus() {
        if (mdownloadApplication.isNetworkAvailable()) {

            RetrofitRestClient retrofitRestClient = new RetrofitRestClient();
            retrofitRestClient.urlInfoRetrofit(Configuration.BASE_URL).getTopicSyncResponse("merck-manuals/v1/topicsyncdate", Configuration.VERSION,
                    Configuration.LOCALE, "MFM")
                    .enqueue(new Callback<TopicSync>() {
                        @Override
                        public void onResponse(Call<TopicSync> call, Response<TopicSync> response) {
                            // Retrofit gives a null body for an unsuccessful HTTP status, and the
                            // resulting NullPointerException is caught below and leads to Home.
                            TopicSync topicSync = response.body();

                            try {
                                String topicSyncDate = topicSync.getTopicSyncDate(); // getting topicSyncDate from server
                                // Keeps only the part before the "T" of a yyyy-MM-ddTtime value;
                                // with no "T", indexOf returns -1, substring throws and the catch
                                // sends the user to Home.
                                String splitForTime = topicSyncDate.substring(0, topicSyncDate.indexOf("T"));

                                Date mdownloadFinalUpdatedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(splitForTime);
                                // Reformatting to compact yyyyMMdd turns both dates into
                                // eight-digit numbers, which fit in an int and compare in date
                                // order.
                                topicSyncDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(mdownloadFinalUpdatedDate);
                                String fullupdate = topicSync.getUpdateFull(); // getting updateFull from server
                                mdownloadLastUpdatedDate = mStore.getString("LastUpdatedDate"); // getting last updated date from storage
                                // A missing or non-numeric stored LastUpdatedDate makes
                                // Integer.valueOf throw NumberFormatException, which is caught and
                                // leads to Home.
                                if (Integer.valueOf(topicSyncDate) > Integer.valueOf(mdownloadLastUpdatedDate)) {

                                    // equalsIgnoreCase on a null fullupdate returns false, so a
                                    // missing flag counts as a partial update and goes to Home.
                                    if ("true".equalsIgnoreCase(fullupdate)) {
                                        mdownloadTopicSyncDate = topicSyncDate; // stored once Download Now's unpack succeeds
                                        createAlertDialog();
                                    } else {
                                        moveNextPage(HomeActivity.class);
                                    }
                                } else {
                                    moveNextPage(HomeActivity.class);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                moveNextPage(HomeActivity.class);
                            }
                        }

                        @Override
                        public void onFailure(Call<TopicSync> call, Throwable t) {
                            moveNextPage(HomeActivity.class);
                        }
                    });

        } else {
            Toast.makeText(this, R.string.error_network, Toast.LENGTH_LONG).show();
            moveNextPage(HomeActivity.class);
        }
    }

    /**
     * Shows a non-cancelable choice: Download Now starts the space check and full download,
     * Download Later shows the postponed notice that leads to Home.
     */
    private void createAlertDialog() {

        new AlertDialog.Builder(this).setCancelable(false).setTitle("       Updated content is available").setPositiveButton("Download Now", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Must be stored before callSpaceCheck, because callTryAgain reads
                        // syncfullupdate to choose the download branch over going Home.
                        mStore.setBoolean("syncfullupdate", true);
                        callSpaceCheck();
                        // The download runs asynchronously, so this flag is stored before it
                        // finishes; after a successful update it routes the next launch through
                        // callVersionCheck's DownloadNow branch.
                        mStore.setBoolean("DownloadNow", true);
                        mStore.setBoolean("DownloadLater", false);
                        mStore.setBoolean("Nofeatureguide", true);
                        dialog.dismiss();
                    }
                }).setNegativeButton("Download Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mStore.setBoolean("Download Later", true);
                // The postponed dialog is non-cancelable and its OK button is the only way on to
                // Home from here.
                dialogpostpond();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * First-run dialog that starts extraction of the bundled archive either from its Start button
     * or after a 20-second timeout; its return value is true and callTryAgain ignores it.
     */
    private boolean createInitialAlertDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setMessage(R.string.info_alert).setPositiveButton(R.string.start, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Seeds the baseline that checkUpdateStatus later compares server sync dates
                // against; the timeout path below does not seed it.
                mStore.setString("LastUpdatedDate", "20191004");
                mStore.setString("InitialAlert", "InitialNoAlert");
                // When the permission is missing, isRequestPermission asks for it and returns
                // false, and onRequestPermissionsResult starts the unpack once it is granted.
                if (isRequestPermission()) { //
                    new MainUnZipTask().execute();
                }

                dialog.dismiss();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();

        // hide the dialog after 20 seconds
        final Handler handler = new Handler();
        // Timeout path: closes the dialog if it is still open, marks the first-run dialog as done
        // and starts extraction just as Start does.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (alert.isShowing()) {
                    alert.dismiss();
                }

                mStore.setString("InitialAlert", "InitialNoAlert");
                if (isRequestPermission()) { //
                    new MainUnZipTask().execute();
                }
            }
        };

        // Dismissing the dialog, whether by Start or by the timeout, removes the pending runnable,
        // so pressing Start keeps the timer from starting a second unpack.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(runnable);
            }
        });
        // 20000 ms is the 20-second window before the dialog closes by itself.
        handler.postDelayed(runnable, 20000);

        return true;
    }

    /**
     * Tells the user the update was postponed; the dialog can't be cancelled, so only OK leaves
     * this screen.
     */
    private void dialogpostpond() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("         Download Postponed");
        builder.setMessage("To get the latest content,\n select Sync Now from the menu");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                moveNextPage(HomeActivity.class);
                dialog.dismiss();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // The message view exists only after show(), so it is looked up afterwards and
        // null-checked before centring its text.
        TextView messageText = alert.findViewById(android.R.id.message);
        if (messageText != null) {
            messageText.setGravity(Gravity.CENTER);
        }

    }

    /*
     * Clears partial content, then shows the initial alert, starts the full download or moves on to home
     */
    private void callTryAgain() {
        mdownloadTry.setVisibility(View.GONE);

        // Both the extracted topic folder and the zip folder are removed so a retry never mixes
        // old and new files.
        File fileTopic = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
        File fileZip = new File(ProfessionalApplication.filesDirectory, Configuration.zip);
        if (fileTopic.exists()) {
            deleteRecursive(fileTopic);
        }
        if (fileZip.exists()) {
            deleteRecursive(fileZip);
        }

        // The last download target can sit outside those two folders, so it is removed separately.
        if (mdownloadZipFile != null && mdownloadZipFile.exists()) {
            deleteRecursive(mdownloadZipFile);
        }

        if (mStore != null) {
            // Stays false until MainUnZipTask finishes successfully, which keeps callVersionCheck
            // sending later launches back here.
            mStore.setBoolean("unzipcompleted", false);
        }

        // The stored InitialAlert value decides the path: "InitialAlert" shows the first-run
        // dialog, and "InitialNoAlert" with a pending full sync starts the download.
        if ("InitialAlert".equalsIgnoreCase(mStore.getString("InitialAlert"))) {
            createInitialAlertDialog();
        } else if (mStore.getString("InitialAlert").equalsIgnoreCase("InitialNoAlert") && mStore.getBoolean("syncfullupdate")) {

            if (isRequestPermission()) { // Execute Async task
                // Without connectivity the Try Again button is shown, and pressing it re-enters
                // this method, repeating the cleanup before retrying.
                if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) { // If Device is connected.
                    mdownloadTry.setVisibility(View.GONE);
                    mdownloadTask = new MainDownloadTask();
                    mdownloadTask.execute();
                } else { // If Device is not connected to internet.
                    mdownloadProgressBar.setVisibility(View.GONE);

                    mdownloadTry.setVisibility(View.VISIBLE);
                    // Internet is not available
                    Toast.makeText(this, R.string.click_try_again, Toast.LENGTH_LONG).show();
                }
            }

        } else {
            // Neither first run nor a pending full sync: nothing to download, so the user goes to
            // Home.
            moveNextPage(HomeActivity.class);
        }
    }

    /**
     * Deletes children first because File.delete fails on a non-empty directory; a null argument
     * is ignored, the delete results are not checked, and a null listFiles (unreadable directory)
     * skips the recursion.
     */
    void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, when no download task exists yet, so this check
        // keeps that first call from doing anything.
        if (mdownloadTask != null) {
            if (mdownloadTask.getStatus().equals(AsyncTask.Status.FINISHED) && isRequestPermission()) {
                // UnZipstarted is set in MainUnZipTask's onPreExecute, so coming back after the
                // download finished starts an unpack only if none has begun.
                if (!mStore.getBoolean("UnZipstarted")) {
                    new MainUnZipTask().execute();
                } else {
                    mdownloadDownloadingMessage.setText(getString(R.string.initializing));
                }

            }
        }
    }

    /*
     * AsyncTask-Background Downloading
     */
    private class MainDownloadTask extends AsyncTask<String, Integer, Void> {
        /**
         * Set on the background thread either by the catch below or by downloadFile, including
         * when connectivity drops mid-stream, and read in onPostExecute to choose between
         * unpacking and Try Again.
         */
        boolean isError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When DownloadCompleted is set, both this progress setup and the download are skipped
            // and onPostExecute goes straight to unpacking.
            if (!mStore.getBoolean("DownloadCompleted")) {

                mdownloadProgressBar.setVisibility(View.VISIBLE);
                mdownloadProgressBar.setProgress(0);
                mdownloadProgressBar.setIndeterminate(false);
                mDownloading_info.setText(R.string.downloading_infotext);
                mdownloadDownloadingMessage.setText(R.string.downloadingFiles);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                if (!mStore.getBoolean("DownloadCompleted")) { // Initialize the
                    // sqlite database actions for
                    // download

                    downloadDbhelper = new DbHelper(getApplicationContext());

                    // Configuration.zip names a folder, not a file; the archive is written inside
                    // it and MainUnZipTask reads it back from there.
                    File fileZip = new File(ProfessionalApplication.filesDirectory, Configuration.zip); // Creating Zip file
                    if (!fileZip.exists()) {
                        fileZip.mkdirs();
                    }

                    File fileTopic = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);

                    if (!fileTopic.exists()) {
                        fileTopic.mkdirs();
                    }

                    // The same archive name is used for the bundled asset and for the file
                    // MainUnZipTask opens after a download.
                    String zipUrl = Configuration.DOWNLOAD_URL + "MFMMedicalTopics.zip";

                    // An empty type skips the asset path branch in downloadFile, so the file lands
                    // directly in the zip folder.
                    downloadFile(zipUrl, fileZip.getAbsolutePath(), "MFMMedicalTopics.zip", "");
                }
            } catch (Exception e) {
                if (mStore != null) {
                    mStore.setBoolean("DownloadCompleted", false);
                }
                isError = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the percentage computed in downloadFile.
            mdownloadProgressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            if (downloadDbhelper != null) {
                downloadDbhelper.close();
            }
            // A clean download chains straight into extraction; any error hides the progress and
            // offers Try Again with the texts cleared.
            if (!isError) {
                new MainUnZipTask().execute();

            } else {
                mdownloadProgressBar.setVisibility(View.GONE);
                linear_content_option.setVisibility(View.GONE);
                mdownloadTry.setVisibility(View.VISIBLE);
                mdownloadDownloadingMessage.setText("");
                mDownloading_info.setText("");
            }

        }

        /**
         * Streams the URL into path/fileName, publishing percent progress per chunk; an exception
         * deletes the partial file and clears DownloadCompleted, and each outcome is reported only
         * through isError.
         */
        private synchronized void downloadFile(String zipUrl, String path, String fileName, String type) {

            int count = 0;
            long total = 0;
            URLConnection connection = null;
            InputStream input = null;
            OutputStream output = null;
            File finalOutputFile = null;

            // For type "asset" the first two "/" segments of zipUrl are dropped and the remaining
            // ones except the last become nested folders under path; for "a/b/c/d/e.zip" under P
            // the file goes to P/c/d.
            if (type.equals("asset")) {
                StringTokenizer encodedNameTokens = new StringTokenizer(zipUrl, "/");
                if (encodedNameTokens.hasMoreTokens()) {
                    encodedNameTokens.nextToken();
                }
                if (encodedNameTokens.hasMoreTokens()) {
                    encodedNameTokens.nextToken();
                }

                File extractedOutputFile = new File(path);
                while (encodedNameTokens.hasMoreTokens()) {
                    String pathSegment = encodedNameTokens.nextToken();
                    extractedOutputFile = new File(extractedOutputFile, pathSegment);
                    if (encodedNameTokens.hasMoreTokens()) {
                        if (!extractedOutputFile.exists()) {
                            extractedOutputFile.mkdirs();// create the needed folders
                        }

                        path = extractedOutputFile.getAbsolutePath();
                    }
                }
            }

            finalOutputFile = new File(path, fileName);
            // Recorded so callTryAgain and MainUnZipTask can delete exactly this file later.
            mdownloadZipFile = finalOutputFile;
            // Any earlier file with this name is removed first, so each attempt starts from
            // nothing.
            if (finalOutputFile.exists()) {
                finalOutputFile.delete();
            }

            try {
                URL url = new URL(zipUrl);
                connection = url.openConnection();
                connection.addRequestProperty("X-Merck-APIKey", "YOUR_API_KEY");
                connection.connect();
                File outputFileCheck = new File(path, fileName);
                if (!outputFileCheck.exists()) {
                    outputFileCheck.createNewFile();
                }
                // Get the file size to download
                int lenghtOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(connection.getInputStream());
                // Output stream to write file

                output = new FileOutputStream(finalOutputFile);
                byte data[] = new byte[DownloadActivity.mdownloadBUFFER_SIZE];
                while ((count = input.read(data)) != -1) {
                    // Connectivity is checked before each chunk is written; losing it marks an
                    // error and stops the loop, and the partial file is removed by a later
                    // callTryAgain.
                    if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                        isError = true;
                        break;
                    }
                    total += count;
                    output.write(data, 0, count);
                    // to show progress publish data

                    publishProgress((int) ((total * 100) / lenghtOfFile));
                }
                // Flush Output stream
                output.flush();

                // Close output stream
                output.close();

                // Close input stream
                input.close();

            } catch (Exception e) {
                // Clearing DownloadCompleted here keeps the next MainDownloadTask from skipping
                // the download.
                isError = true;
                if (mStore != null) {
                    mStore.setBoolean("DownloadCompleted", false);
                }

                if (finalOutputFile.exists()) {
                    finalOutputFile.delete();
                }
                e.printStackTrace();
            }

            finally {
                if (input != null) {
                    try {
                        input.close();
                        if (output != null) {
                            output.flush();
                            output.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /*
     * Unzip the inputstream (zip file stored in assets) to the specified directory
     */
    void unzip(InputStream inputStream, String outputDirectory) {
        // Extracts the stream into outputDirectory; any failure deletes the whole output folder
        // and clears DownloadCompleted, but the exception is not passed on, so MainUnZipTask goes
        // on to searchContent regardless.
        try {
            File folder = new File(outputDirectory);
            if (!folder.isDirectory())
                folder.mkdirs();

            ZipInputStream inputStreamZip = new ZipInputStream(inputStream);
            // Blocks the calling background thread for about five seconds while the progress bar
            // steps to 50 before extraction begins.
            callDummyArray();
            try {
                ZipEntry zipEntry = null;
                int size;
                byte[] buffer = new byte[DownloadActivity.mdownloadBUFFER_SIZE];
                File outPutRootFolder = new File(outputDirectory);
                while ((zipEntry = inputStreamZip.getNextEntry()) != null) // gets each zip entry one by one unzips
                {
                    String name = zipEntry.getName();
                    // Backslash separators are turned into "/" so such entries produce nested
                    // folders rather than file names containing backslashes.
                    if (name.contains("\\")) {
                        name = name.replace("\\", "/");
                    }
                    // The output path for each entry comes from ZipUtils.validateZipEntry against
                    // the output root; anything it throws ends extraction through the outer catch.
                    String outfile = ZipUtils.validateZipEntry(name, outPutRootFolder);

                    File outputFile = new File(outfile);
                    if (zipEntry.isDirectory()) {

                        if (!outputFile.isDirectory()) {
                            outputFile.mkdirs();
                        }
                    } else {
                        File parentPath = outputFile.getParentFile();
                        if (parentPath != null && !parentPath.isDirectory()) {
                            parentPath.mkdirs();
                        }
                        // false opens the file for overwrite, so re-extracting replaces earlier
                        // files instead of appending to them.
                        FileOutputStream outputStream = new FileOutputStream(outfile, false);
                        try {
                            // read returns -1 at the end of the current entry, which ends this
                            // loop for that entry.
                            while ((size = inputStreamZip.read(buffer)) > 0) {
                                outputStream.write(buffer, 0, size);
                            }

                            inputStreamZip.closeEntry();

                        } catch (Exception e) {
                            if (outPutRootFolder.exists()) {
                                deleteRecursive(outPutRootFolder);
                            }
                            if (mStore != null) {
                                mStore.setBoolean("DownloadCompleted", false);
                            }
                            e.printStackTrace();
                            throw e; // ends the extraction, so no partial content is kept
                        } finally {
                            // The file stream is closed even when the entry failed and the
                            // exception is being rethrown.
                            outputStream.close();
                        }

                    }
                }

            } catch (Exception exception) {
                // Rethrown entry errors and stream errors end up here, so the output folder is
                // removed once more if it still exists.
                File outPutRootFolder = new File(outputDirectory);
                if (outPutRootFolder.exists()) {
                    deleteRecursive(outPutRootFolder);
                }
                if (mStore != null) {
                    mStore.setBoolean("DownloadCompleted", false);
                }
                exception.printStackTrace();
            } finally {
                // Closing the ZipInputStream also closes the asset stream it wraps.
                inputStreamZip.close();
            }

        } catch (Exception e) {
            File outPutRootFolder = new File(outputDirectory);
            if (outPutRootFolder.exists()) {
                deleteRecursive(outPutRootFolder);
            }
            if (mStore != null) {
                mStore.setBoolean("DownloadCompleted", false);
            }
            e.printStackTrace();
        }
    }

    /**
     * Same extraction and failure cleanup as unzip, but reads the archive from a file path; a
     * missing archive throws FileNotFoundException, which deletes the output folder through the
     * outer catch.
     */
    void unzipFile(String zipfile, String outputDirectory) {
        try {
            File folder = new File(outputDirectory);
            if (!folder.isDirectory())
                folder.mkdirs();

            FileInputStream fileInputStream = new FileInputStream(zipfile);
            ZipInputStream inputStreamZip = new ZipInputStream(fileInputStream);
            // Holds the background thread for about five seconds of stepped progress before the
            // first entry is read.
            callDummyArray();
            try {
                ZipEntry zipEntry = null;
                int size;
                byte[] buffer = new byte[DownloadActivity.mdownloadBUFFER_SIZE];
                File outPutRootFolder = new File(outputDirectory);
                while ((zipEntry = inputStreamZip.getNextEntry()) != null) // gets each zip entry one by one unzips
                {
                    String name = zipEntry.getName();
                    if (name.contains("\\")) {
                        name = name.replace("\\", "/");
                    }
                    String outfile = ZipUtils.validateZipEntry(name, outPutRootFolder);

                    File outputFile = new File(outfile);
                    if (zipEntry.isDirectory()) {

                        if (!outputFile.isDirectory()) {
                            outputFile.mkdirs();
                        }
                    } else {
                        File parentPath = outputFile.getParentFile();
                        if (parentPath != null && !parentPath.isDirectory()) {
                            parentPath.mkdirs();
                        }

                        FileOutputStream outputStream = new FileOutputStream(outfile, false);
                        try {
                            // Each entry is copied in 15360-byte reads until read returns -1.
                            while ((size = inputStreamZip.read(buffer)) > 0) {
                                outputStream.write(buffer, 0, size);
                            }

                            inputStreamZip.closeEntry();

                        } catch (Exception e) {
                            if (outPutRootFolder.exists()) {
                                deleteRecursive(outPutRootFolder);
                            }
                            if (mStore != null) {
                                mStore.setBoolean("DownloadCompleted", false);
                            }
                            e.printStackTrace();
                            throw e; // ends the extraction, so no partial content is kept
                        } finally {
                            outputStream.close();
                        }
                    }

                }

            } catch (Exception exception) {
                // Catches the rethrown entry failure as well as errors from reading the archive
                // itself.
                File outPutRootFolder = new File(outputDirectory);
                if (outPutRootFolder.exists()) {
                    deleteRecursive(outPutRootFolder);
                }
                if (mStore != null) {
                    mStore.setBoolean("DownloadCompleted", false);
                }
                exception.printStackTrace();
            } finally {
                inputStreamZip.close();
            }

        } catch (Exception e) {
            File outPutRootFolder = new File(outputDirectory);
            if (outPutRootFolder.exists()) {
                deleteRecursive(outPutRootFolder);
            }
            if (mStore != null) {
                mStore.setBoolean("DownloadCompleted", false);
            }
            e.printStackTrace();
        }
    }

    /**
     * Background Async Task to unzip the content and load the search data
     */
    private class MainUnZipTask extends AsyncTask<String, Integer, Void> {

        /**
         * Set from the result of searchContent or by the catch below; onPostExecute reads it to
         * choose between navigation and Try Again.
         */
        boolean isError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mdownloadProgressBar.setVisibility(View.VISIBLE);
            mdownloadProgressBar.setProgress(0);

            mdownloadProgressBar.setIndeterminate(false);
            // Set on the UI thread before the background work starts, so onResume can tell that an
            // unpack is already under way.
            mStore.setBoolean("UnZipstarted", true);

            mdownloadDownloadingMessage.setText(R.string.initializing);
            mDownloading_info.setText(R.string.downloading_infotext);
        }

        @Override
        protected Void doInBackground(String... args) {
            try {
                File fileZip = new File(ProfessionalApplication.filesDirectory, Configuration.zip);
                if (!fileZip.exists()) {

                    fileZip.mkdirs();
                }
                File fileTopic = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);
                if (!fileTopic.exists()) {

                    fileTopic.mkdirs();
                }

                // Chooses the source: with no full sync pending, the archive bundled in assets;
                // otherwise the file MainDownloadTask wrote into the zip folder.
                if (!mStore.getBoolean("syncfullupdate")) {
                    InputStream inputStream = getApplicationContext().getAssets().open("MFMMedicalTopics.zip");

                    unzip(inputStream, fileTopic.getAbsolutePath() + "/");
                } else {

                    FileInputStream fileInputStream = new FileInputStream(fileZip.getAbsolutePath() + "/" + "MFMMedicalTopics.zip");
                    ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
                    // unzipFile opens its own stream on the same path, so extraction reads the
                    // archive independently of the stream opened above.
                    unzipFile(fileZip.getAbsolutePath() + "/" + "MFMMedicalTopics.zip", fileTopic.getAbsolutePath() + "/");
                    zipInputStream.close();
                }

                // unzip and unzipFile swallow their own failures, so the search load is what
                // reports an error here; a missing JSON after a failed extraction surfaces as an
                // error from searchContent.
                isError = searchContent(); // search data injected into sqlite
                // database

                if (mdownloadZipFile != null && mdownloadZipFile.exists()) {
                    deleteRecursive(mdownloadZipFile);
                }

                // Only on success are these flags stored, so callVersionCheck on the next launch
                // no longer finds a pending full sync, unfinished unpack or pending content
                // update.
                if (!isError) {

                    mStore.setBoolean("unzipcompleted", true);
                    mStore.setString("InitializedContentVersion", mStore.getString("AppContentVersion"));
                    mStore.setBoolean("NeedContentUpdate", false);

                    mStore.setBoolean("UnzipUpdatedContent", false);
                    mStore.setBoolean("syncfullupdate", false);
                }

            } catch (Exception e) {
                // Leaves unzipcompleted false so the next launch goes through callTryAgain and
                // starts over.
                if (mStore != null) {
                    mStore.setBoolean("unzipcompleted", false);
                }
                isError = true;

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mdownloadProgressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {

            if (null != downloadDbhelper) {
                downloadDbhelper.close();
            }
            if (!isError) {

                // unzipcompleted is the flag doInBackground stored on success; if it reads false,
                // Try Again is offered instead.
                if (mStore.getBoolean("unzipcompleted")) {

                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
                        mStore.setString("InitializedContent", mStore.getString("AppContentVersion"));
                        mStore.setString("PreVersion", pInfo.versionName);
                        // The server sync date replaces LastUpdatedDate only when this run came
                        // from Download Now after a newer full update; otherwise the stored value
                        // is kept.
                        mStore.setString("LastUpdatedDate", mdownloadTopicSyncDate != null ? mdownloadTopicSyncDate : mStore.getString("LastUpdatedDate"));

                        // The notification handler is registered before the hub registration,
                        // which itself runs only when Play Services is usable.
                        NotificationsManager.handleNotifications(DownloadActivity.this, "YOUR_SENDER_ID", MyHandler.class);
                        registerWithNotificationHubs();

                        // Update flows set Nofeatureguide and are sent to Home, which also clears
                        // the flag; a first install shows the feature guide.
                        if (mStore.getBoolean("Nofeatureguide")) {
                            mStore.setBoolean("Nofeatureguide", false);
                            moveNextPage(HomeActivity.class);
                        } else {
                            moveNextPage(FeatureGuideActivity.class);
                        }
                        // finish() inside moveNextPage does not stop this callback, so the pinned
                        // shortcuts are still seeded after navigation starts.
                        prePinnedShortcuts();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    mdownloadProgressBar.setVisibility(View.GONE);
                    linear_content_option.setVisibility(View.GONE);
                    mdownloadTry.setVisibility(View.VISIBLE);
                    mdownloadDownloadingMessage.setText("");
                }

            } else {
                // A failed unpack or search load leaves the progress hidden and Try Again visible,
                // and pressing it wipes the folders and restarts.
                mdownloadProgressBar.setVisibility(View.GONE);
                linear_content_option.setVisibility(View.GONE);
                mdownloadTry.setVisibility(View.VISIBLE);
                mdownloadDownloadingMessage.setText("");
            }

        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnSsTryAgain) {
            callTryAgain();
        }
    }

    /**
     * Reads Json/SEARCHCONTENT.json from the extracted topic folder, parses it with Gson and
     * inserts it into SQLite while skipping the calculators listed in R.array.calculators1,
     * stepping progress from 60 to 100; it returns true on error, not on success.
     */
    private boolean searchContent() {
        boolean isError = false;
        List<SearchContentResponse> list = null;
        setprogress(60);

        try {
            File versionFile = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);

            File jsonFolderSearch = new File(versionFile.getAbsolutePath(), "Json");
            File searchFile = new File(jsonFolderSearch.getAbsolutePath(), Configuration.SEARCHCONTENT + ".json");

            String searchData = HomeActivity.readFile(searchFile.getAbsolutePath());
            setprogress(70);
            Gson gson = new Gson();
            Type type = new TypeToken<List<SearchContentResponse>>() {
            }.getType();
            setprogress(80);
            // If parsing yields null, as Gson does for empty input, nothing is inserted and the
            // run still counts as success.
            list = gson.fromJson(searchData, type);
            setprogress(90);
            if (null != list) {
                List<String> ignoreCalculators = Arrays.asList(getResources().getStringArray(R.array.calculators1));
                // The insert result is taken as the error flag, so true here makes MainUnZipTask
                // offer Try Again.
                isError = downloadDbhelper.insertSearchContent(list, ignoreCalculators);
            }
            if (!isError) {
                setprogress(100);
            }

        } catch (Exception e) {
            if (mStore != null) {
                mStore.setBoolean("DownloadCompleted", false);
            }
            isError = true;
            e.printStackTrace();
        }
        return isError;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadDbhelper != null)
            downloadDbhelper.close();
    }

    /**
     * finish() removes this activity from the back stack, so Back on the next screen does not
     * return here.
     */
    private void moveNextPage(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        finish();
    }

    /**
     * Returns true when write-storage access is granted or the device runs below Android M;
     * otherwise it posts a request 20 ms later with request code 1 and returns false, and callers
     * treat false as "wait for onRequestPermissionsResult".
     */
    private boolean isRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mDownloadpermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            final List<String> mDownloadListPermissionsNeeded = new ArrayList<>();

            for (String p : mDownloadpermissions) {
                int result = ContextCompat.checkSelfPermission(this, p);

                if (result != PackageManager.PERMISSION_GRANTED) {

                    mDownloadListPermissionsNeeded.add(p);

                }
            }

            if (!mDownloadListPermissionsNeeded.isEmpty()) {

                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.requestPermissions(DownloadActivity.this, mDownloadListPermissionsNeeded.toArray(new String[mDownloadListPermissionsNeeded.
                                size()]), 1);
                    }
                }, 20);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {
            // grantResults is empty when the request is interrupted, and the resulting index
            // exception is caught and only logged.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (isRequestPermission()) { // Execute Async task
                    mStore.setString("LastUpdatedDate", "20191004");

                    mdownloadTry.setVisibility(View.GONE);

                    new MainUnZipTask().execute();
                    mStore.setBoolean("SpaceCheck", true);
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (mdownloadTask != null) {

            if (mdownloadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                moveTaskToBack(true);
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Called from background threads by searchContent and callDummyArray, so the progress and
     * message updates are posted to the UI thread.
     */
    public void setprogress(final int value) {
        runOnUiThread(new Runnable() {

            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                mdownloadDownloadingMessage.setText(R.string.initializing);

                mdownloadProgressBar.setProgress(value);

            }

        });
    }

    /**
     * Adds 10 to each of the fixed steps 0, 10, 20, 30 and 40, so the bar shows 10, 20, 30, 40 and
     * 50 percent with a 1000 ms sleep between them, about five seconds in total on the calling
     * thread.
     */
    public void callDummyArray() {
        try {

            final ArrayList<Integer> progressSteps = new ArrayList<>();
            progressSteps.add(0);
            progressSteps.add(10);
            progressSteps.add(20);
            progressSteps.add(30);
            progressSteps.add(40);
            for (int i = 0; i < progressSteps.size(); i++) {
                setprogress(progressSteps.get(i) + 10);
                try {
                    Thread.sleep(1000);
                    mdownloadDownloadingMessage.setText(R.string.initializing);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @    SuppressLint("SetTextI18n")
    public void withOrwithoutMedia() {
        mStore.setBoolean("ContentSettings", false);
        linear_content_option.setVisibility(View.VISIBLE);
        mdownloadTry.setVisibility(View.GONE);
        linear_progressbar.setVisibility(View.GONE);

        btn_image_on_device.setText(getString(R.string.image_on_device_txt) + " " + mStore.getInt("fullcontentsize") + " mb");
        btn_image_online.setText(getString(R.string.image_online_txt) + " " + mStore.getInt("imageonlineContentSize") + " mb");
    }

    /**
     * Size shown in the low-space warning; callSpaceCheck passes 200.
     */
    float contentSize = 0;

    public void callSpaceCheck() {
        // Work goes on only with more than 200 MB free; at 200 MB or less the low-space warning
        // is shown, SpaceCheck stays false and the check runs again next launch.
        if (200 < availableSpace) {
            // callTryAgain runs before SpaceCheck is stored, so an exception inside it leaves the
            // space gate to run again next launch.
            callTryAgain();
            mStore.setBoolean("SpaceCheck", true);
        } else {
            SpaceAlertDialog(200);
        }
    }

    /**
     * The size is a float, so 200 appears as "200.0" between the two low-space strings; OK only
     * dismisses, leaving the user on this screen with SpaceCheck false and ImageDefault set to
     * "withorwithoutmedia".
     */
    private void SpaceAlertDialog(float contentSize) {
        this.contentSize = contentSize;

        String lowSpaceMessage = getString(R.string.low_disk_space_info) + " " + this.contentSize + " " + getString(R.string.low_disk_space_info1);

        new AlertDialog.Builder(this).setCancelable(false).setMessage(lowSpaceMessage).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();

                mStore.setBoolean("SpaceCheck", false);
                mStore.setString("ImageDefault", "withorwithoutmedia");

            }
        }).show();
    }

    /* Returns the free space of the data partition in megabytes */
    public static float megabytesAvailable() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable;
        // Below API 18 the int-returning getters are widened to long before multiplying: 4096-byte
        // blocks times 1,000,000 blocks is 4,096,000,000 bytes, past the int range, which divides
        // to 3906.25 MB.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        }

        return bytesAvailable / (1024.f * 1024.f);
    }

    @SuppressLint("HardwareIds")
    void getUserOperationMethod() {
        if (mdownloadApplication.isNetworkAvailable()) { // Getting user device id
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String appDetailText = mStore.getString("appDetailText");
            String userOption;
            if (appDetailText.equalsIgnoreCase("\"Full\"")) {
                userOption = "Full";
            } else if (appDetailText.equalsIgnoreCase("\"Min\"")) {
                userOption = "Min";
            } else {
                userOption = "Full";
            }

            RetrofitRestClient retrofitRestClient = new RetrofitRestClient();
            retrofitRestClient.urlInfoRetrofit(Configuration.BASE_URL)
                    .getUserOperationResponse("merck-manuals/v1/setuseroption", Configuration.VERSION, Configuration.LOCALE, "MFM", android_id, userOption, "Android")
                    .enqueue(new Callback<Boolean>() {
                        @Override
                        public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        }

                        @Override
                        public void onFailure(Call<Boolean> call, Throwable t) {
                            Toast.makeText(getApplicationContext(), "We could not process your request now.\n Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Copies the bundled archive from the asset root into the zip folder, points mdownloadZipFile
     * at that folder so it is deleted after unpacking, then starts MainUnZipTask.
     */
    private void copyasset() {
        File outputzip;
        AssetManager assetManager = getAssets();
        String[] files = null;
        outputzip = new File(ProfessionalApplication.filesDirectory, Configuration.zip);
        if (!outputzip.exists()) {
            outputzip.mkdirs();
        }
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            // A failed listing leaves files null, so nothing is copied but extraction is still
            // started.
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null) {
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    // Only the archive with this exact name is copied; every other root asset is
                    // skipped, and a copy error is logged without stopping the loop.
                    if (filename.equals("MFMMedicalTopics.zip")) {
                        in = assetManager.open(filename);
                        File outFile = new File(outputzip.getAbsolutePath(), filename);
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);
                    }
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
        mdownloadZipFile = outputzip;

        new MainUnZipTask().execute();
    }

    /**
     * Copies in 1024-byte reads until read returns -1 and leaves both streams open for the caller
     * to close.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private void prePinnedShortcuts() {
        // Seeded once per install: a later unpack, such as a content update, keeps the user's
        // favorites, shortcuts and Home slots.
        if (mStore.getBoolean("prepinned_added")) {
            return;
        }
        mStore.setBoolean("prepinned_added", true);

        // The seeded links point to HTML files inside the extracted topic folder, so this must run
        // after unpacking succeeds.
        File fileRef = new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);

        List<String> fav_name = mStore.getListString("medicalTopicName_fav");
        List<String> fav_url = mStore.getListString("medicalTopicUrl_fav");
        List<String> fav_sectionNames = mStore.getListString("medicalSectionName_fav");
        List<String> fav_chapterNames = mStore.getListString("medicalChapterName_fav");

        List<String> shortCuts_name = mStore.getListString("medicalTopicName_shortcuts");
        List<String> shortCuts_url = mStore.getListString("medicalTopicUrl_shortcuts");
        List<String> shortCuts_section = mStore.getListString("medicalSectionName_shortcuts");
        List<String> shortCuts_chapter = mStore.getListString("medicalChapterName_shortcuts");

        // Together with the stored flag above, the reset and seeding run once.
        if (!ProfessionalApplication.prepinned_added) {
            ProfessionalApplication.prepinned_added = true;

            // All lists are emptied before seeding, so they end up holding exactly the two default
            // topics in the same order across all eight lists.
            shortCuts_name.clear();
            shortCuts_url.clear();
            shortCuts_section.clear();
            shortCuts_chapter.clear();
            fav_name.clear();
            fav_sectionNames.clear();
            fav_chapterNames.clear();
            fav_url.clear();

            if (!fav_name.contains(getString(R.string.favorite_topicname1))) {
                fav_name.add(getString(R.string.favorite_topicname1));
                fav_chapterNames.add(getString(R.string.favorite_chapname1));
                fav_sectionNames.add(getString(R.string.favorite_sectionname));
                File topicFile = new File(fileRef.getAbsolutePath(), getString(R.string.favorite_topicId1) + ".html");
                fav_url.add(topicFile.getAbsolutePath());

                shortCuts_name.add(getString(R.string.favorite_topicname1));
                shortCuts_url.add(topicFile.getAbsolutePath());
                shortCuts_section.add(getString(R.string.favorite_sectionname));
                shortCuts_chapter.add(getString(R.string.favorite_chapname1));

            }

            if (!fav_name.contains(getString(R.string.favorite_topicname2))) {
                fav_name.add(getString(R.string.favorite_topicname2));
                fav_chapterNames.add(getString(R.string.favorite_chapname2));
                fav_sectionNames.add(getString(R.string.favorite_sectionname));
                File topicFile = new File(fileRef.getAbsolutePath(), getString(R.string.favorite_topicId2) + ".html");
                fav_url.add(topicFile.getAbsolutePath());

                shortCuts_name.add(getString(R.string.favorite_topicname2));
                shortCuts_url.add(topicFile.getAbsolutePath());
                shortCuts_section.add(getString(R.string.favorite_sectionname));
                shortCuts_chapter.add(getString(R.string.favorite_chapname2));
            }
        }

        // Matches the two topics seeded above.
        mStore.setInt("pinnedCount", 2);

        mStore.putListString("medicalTopicUrl_fav", fav_url);
        mStore.putListString("medicalTopicName_fav", fav_name);
        mStore.putListString("medicalSectionName_fav", fav_sectionNames);
        mStore.putListString("medicalChapterName_fav", fav_chapterNames);

        mStore.putListString("medicalTopicUrl_shortcuts", shortCuts_url);
        mStore.putListString("medicalTopicName_shortcuts", shortCuts_name);
        mStore.putListString("medicalSectionName_shortcuts", shortCuts_section);
        mStore.putListString("medicalChapterName_shortcuts", shortCuts_chapter);

        if (null != mStore.getListString("medicalTopicName_fav")) {
            Favorite1Items pinnedObj = new Favorite1Items();
            // Index 0 and index 1 below are the first and second seeded topics, stored as the
            // Favorite1 and Favorite2 slots for Home.
            pinnedObj.setUrl(mStore.getListString("medicalTopicUrl_fav").get(0));
            pinnedObj.setName(mStore.getListString("medicalTopicName_fav").get(0));
            pinnedObj.setType("Medical Topics");
            pinnedObj.setSectionName(mStore.getListString("medicalSectionName_fav").get(0));
            mStore.putObject("Favorite1", pinnedObj);
        }
        if (null != mStore.getListString("medicalTopicName_fav")) {
            Favorite1Items pinnedObj = new Favorite1Items();
            pinnedObj.setUrl(mStore.getListString("medicalTopicUrl_fav").get(1));
            pinnedObj.setName(mStore.getListString("medicalTopicName_fav").get(1));
            pinnedObj.setType("Medical Topics");
            pinnedObj.setSectionName(mStore.getListString("medicalSectionName_fav").get(1));
            mStore.putObject("Favorite2", pinnedObj);
        }
    }

    public void registerWithNotificationHubs() {
        // The registration service starts only when checkPlayServices reports Play Services as
        // usable.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Returns false for any result other than SUCCESS, showing the resolution dialog when the
     * error is user-resolvable and a toast otherwise.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, DOWNLOAD_PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("checkPlayServices", "This device is not supported by Google Play Services.");
                Toast.makeText(this, "This device is not supported by Google Play Services.", Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }
}
