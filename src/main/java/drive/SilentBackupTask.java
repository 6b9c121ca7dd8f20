/*
 * Runs one automatic backup in the background and returns a DriveBackupFile. It finds or creates
 * the backup folders on Drive, has the export code write a zip of the account's data into the
 * app's files directory, and uploads that zip. The task tells the shared GoogleDriveManager when
 * it starts and when it ends. Any failure is stored in error and turned into a cancel, so
 * onCancelled runs instead of onPostExecute.
 */
package drive;

import android.app.Activity;
import android.os.AsyncTask;

import app.account.dao.EntryTable;
import app.data.AppSettings;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.eldator.monny.android.model.AccountDao;

import logging.Logger;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * An asynchronous task that handles the Drive API call.
 * Placing the API calls in their own task ensures the UI stays responsive.
 */
public class SilentBackupTask extends AsyncTask {

    /**
     * Weak references let the activity and settings record be collected while the upload runs;
     * finish checks the record and onCancelled checks the activity before calling the manager.
     */
    public WeakReference activityRef;
    public WeakReference recordRef;
     public AccountDao.Account2 exportData;
    public Drive drive = null;
    public Throwable error = null;

    public SilentBackupTask(GoogleAccountCredential credential, Activity activity, AccountDao.Account2 data, AppSettings record) {
        activityRef = new WeakReference(activity);
        recordRef = new WeakReference(record);
        exportData = data;

        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        // Every request gets 20-second connect and read timeouts and goes to the root URL chosen
        // by GoogleDriveManager.getRootUrl.
        drive = new Drive.Builder(
                transport,
                jsonFactory,
                GoogleDriveManager.withTimeouts(credential, 20000, 20000))
                .setRootUrl(GoogleDriveManager.getRootUrl())
                .setApplicationName("Monny")
                .build();
    }

    @Override
    public void onPreExecute() {
        // Runs on the main thread before doInBackground and marks the silent export as busy in the
        // manager.
        GoogleDriveManager.instance.onTaskStarted(this);
    }

    public DriveBackupFile backup(String... inputs) {
        try {
            Logger.info("[Debug - GD] export silently in background");
            return createBackup("AutoBackup");
        }
        catch (Exception e) {
            // Cancelling after a failure makes AsyncTask call onCancelled, with error already set,
            // instead of onPostExecute.
            error = e;
            cancel(true);
            return null;
        }
    }

/**     --------------------------------------------
 *      Section 2 :
 *      Task callback rewritten from super class
 *      ---------------------------------------------
 */
    @Override
    public void onPostExecute(Object file) {
        finish((DriveBackupFile) file);
    }

    public void finish(DriveBackupFile file) {
        Logger.info("[Debug - GD] silent backup completed with file " + file.name);

        // The manager is told only while the settings record is still reachable, since the backup
        // time is stored in it.
        AppSettings record = (AppSettings) recordRef.get();
        if (record != null) {
            GoogleDriveManager.instance.onSilentBackupFinished(this, file, record);
        }
    }

    @Override
    public Object doInBackground(Object[] args) {
        return backup((String[]) args);
    }

    @Override
    public void onCancelled() {
        Logger.info("[Debug - GD] silent backup cancelled with " + error.getLocalizedMessage());
        if (activityRef.get() != null) {
            // Code 6 makes the manager clear silentExporting and return without notifying
            // observers.
            GoogleDriveManager.instance.onTaskCancelled(this, 6, false, null, "SilentUploadFileTask failed", (Activity) activityRef.get());
        }
    }

    /**     --------------------------------------------
     *      Section 3:
     *      Helper methods
     *      ---------------------------------------------
     */


    public final DriveBackupFile createBackup(final String backupType) throws Exception {
        /*
         * 0. config info
         */
        final GoogleDriveManager manager = GoogleDriveManager.instance;
        final String emptyMessage = manager.emptyMessage;
        // Folder ids the manager already holds skip the lookups; ids found or created here stay
        // local to this run.
        String rootFolderId = manager.rootFolderId;
        String monnyFolderId = manager.monnyFolderId;
        String backupFolderId = manager.backupFolderId;

        /*
         * 1. find or create the Monny folder under root
         */
        if (rootFolderId == null) {
            rootFolderId = GoogleDriveManager.getRootFolderId(drive);
        }
        if (monnyFolderId == null) {
            // Looks for an existing folder first and creates one only when none is found, so
            // repeated runs reuse the same folder.
            monnyFolderId = GoogleDriveManager.findFolder(drive, "Monny", rootFolderId);
            if (monnyFolderId == null) {
                monnyFolderId = GoogleDriveManager.createFolder(drive, "Monny", rootFolderId);
            }
            if (monnyFolderId == null) {
                ads.AnalyticsTracker.logEvent(
                        "ImportExport",
                        "Silent Auto Backup",
                        "Create Monny Folder Fail");
                throw new Exception("Failed to create folder");
            }
        }

        /*
         * 2. determine a folder to save file by the type of backup
         */
        if (backupType == "AutoBackup") {
            // Only the AutoBackup type gets its own subfolder; step 3 places other types directly
            // in the top folder.
            if (backupFolderId == null) {
                backupFolderId = GoogleDriveManager.findFolder(drive, "AutoBackup", monnyFolderId);
            }

            if (backupFolderId == null) {
                backupFolderId = GoogleDriveManager.createFolder(drive, "AutoBackup", monnyFolderId);
            }

            if (backupFolderId == null) {
                ads.AnalyticsTracker.logEvent(
                        "ImportExport",
                        "Silent Auto Backup",
                        "Create Backup Folder Fail");

                throw new Exception("Failed to create folder");
            }
        }

        /*
         * 3. create file meta data
         */
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd(HH_mm)");
        // The count goes into both the name and the file properties. DriveBackupFile later reads
        // the digits after the last underscore as the version, so 42 entries give
        // "SystemRestore_<time>_42.zip" and version 42.
        int count = EntryTable.countAllEntries();

        String backupFileNameWithoutExtn =
                "SystemRestore_" + df.format(new Date()) + "_" + String.valueOf(count);

        String fileName = backupFileNameWithoutExtn + ".zip";
        File driveFile = new File();
        driveFile.setName(fileName);
        Map<String, String> prop = new HashMap<>();
        prop.put("count", String.valueOf(count));
        driveFile.setProperties(prop);
        driveFile.setMimeType("application/zip");

        if (backupType == "AutoBackup") {
            driveFile.setParents(Collections.singletonList(backupFolderId));
        } else {
            driveFile.setParents(Collections.singletonList(monnyFolderId));
        }

        /*
         * 4. create file content
         */
        final Activity activity = (Activity) activityRef.get();
        if (activity == null) {
            throw new Exception("Trying to backup up files when activity is dead");
        }

        // The export writes the zip under the app's files directory with the same base name, which
        // is why the path below is built from fileName.
        new ads.BackupManager().silentExportFile(activity, exportData.key, backupFileNameWithoutExtn, "zip");
        String filePath = activity.getFilesDir() + "/" + fileName;
        java.io.File jFile = new java.io.File(filePath);

        // The zip's existence is the only check made that the export worked.
        if (!jFile.exists()) {
            ads.AnalyticsTracker.logEvent(
                    "ImportExport",
                    "Silent Auto Backup",
                    "Create Backup File Fail");

            throw new Exception("Failed to create backup file");
        }

        FileContent mediaContent = new FileContent("application/zip", jFile);

        /*
         * 5. create file on google drive
         */
        File f =
                drive.files()
                        .create(driveFile, mediaContent)
                        .execute();

        // The upload sends metadata and content in a single create call. The record built from the
        // response then has its version replaced by the entry count and its size by the local
        // zip's length.
        DriveBackupFile result = new DriveBackupFile(f, backupType, emptyMessage);
        result.version = count;
        result.size = jFile.length();

        return result;
    }
}
