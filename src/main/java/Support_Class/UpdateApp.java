/*
 * Runs as an AsyncTask. doInBackground downloads on a worker thread and records the outcome in
 * success and apkFile; onPostExecute then reads those fields on the main thread to decide whether
 * to launch the installer. setContext has to be called before execute, or the file is downloaded
 * but the installer is skipped. The file is exposed through a FileProvider URI under AUTHORITY,
 * which must match a provider declared for the app.
 */
package Support_Class;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK at the given URL into the Download folder of external storage, keeping the
 * URL's file name, then hands the file to the package installer. A failure is only logged.
 */
public class UpdateApp extends AsyncTask<String, Void, Void> {

    private static final String TAG = "UpdateApp";
    private static final String AUTHORITY = "norlania.explore.counter.counter_exp.provider";

    private Context context;
    private File apkFile;
    /**
     * Set only after every byte is written and flushed, so a partial download never reaches the
     * installer.
     */
    private boolean success = false;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            String link = params[0];
            // Only the last path segment is kept, so a query string is dropped; a URL with no path
            // falls back to update.apk.
            String fileName = Uri.parse(link).getLastPathSegment();
            if (fileName == null || fileName.length() == 0) {
                fileName = "update.apk";
            }

            File dir = new File(Environment.getExternalStorageDirectory() + "/Download/");
            if (!dir.exists() && !dir.mkdirs()) {
                Log.e(TAG, "cannot create " + dir.getAbsolutePath());
                return null;
            }
            apkFile = new File(dir, fileName);
            if (apkFile.exists()) {
                apkFile.delete();
            }

            connection = (HttpURLConnection) new URL(link).openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            // Any status other than 200 ends the task here. HttpURLConnection follows redirects
            // within one protocol by itself, but not between http and https.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download failed, response code " + connection.getResponseCode());
                return null;
            }

            input = connection.getInputStream();
            output = new FileOutputStream(apkFile);
            // Copies in 4 KB chunks. read may return fewer bytes than the buffer holds, so exactly
            // len bytes are written each time.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "update error: " + e.getMessage());
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // A null context means setContext was never called; the APK stays in Download and nothing
        // else happens.
        if (!success || context == null) {
            Log.e(TAG, "apk not downloaded, installer not started");
            return;
        }
        try {
            Uri uri = FileProvider.getUriForFile(context, AUTHORITY, apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets startActivity work from a non-activity context, and the read grant
            // lets the installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "cannot start installer: " + e.getMessage());
        }
    }
}
