/*
 * Keeps one shared Drive connection for the app: it builds an OAuth credential, restores or asks
 * for the account, and starts listing, download, import and export work as background tasks.
 * Linking runs linkService, then selectAccount or an activity result handled in onActivityResult,
 * and back into linkService until an account is selected, ending in a file listing; progress goes
 * to statusLiveData. Tasks reach the manager through the static instance and report through the
 * on... callbacks, which clear the busy flags and notify Observable observers with a BackupEvent.
 * Reminders and silent backups are gated by AppSettings timestamps and an entry count cached for
 * 16 hours.
 */
package drive;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.account.dao.EntryTable;
import app.data.AppSettings;
import app.util.SettingsPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.eldator.monny.android.MonnyApplication;
import com.eldator.monny.android.R;
import com.eldator.monny.android.model.AccountDao;

import logging.Logger;
import permission.PermissionHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

/**
 * This class is a wrapper to provide functionalities to
 * manage google drive backups
 *
 */

public class GoogleDriveManager extends Observable {
    /**
     * Requested from the user when initCredential builds the OAuth credential.
     */
    public static final String[] SCOPES = { DriveScopes.DRIVE, DriveScopes.DRIVE_FILE, "profile", "email"};
    public String emptyMessage;
    /**
     * Set by each constructor call, and background tasks reach the manager through this field, so
     * the most recently built manager receives every task callback.
     */
    public static GoogleDriveManager instance = null;
    public GoogleAccountCredential credential;
    /**
     * Drive folder ids reused by backups; unlink clears them so a new account looks its folders up
     * again.
     */
    public String rootFolderId = null;
    public String monnyFolderId = null;
    public String backupFolderId = null;
    /**
     * Busy flags set in onTaskStarted and cleared in the finish or cancel callbacks; the start
     * methods check them to keep transfers from overlapping.
     */
    public boolean importing = false;
    public boolean exporting = false;
    public boolean silentExporting = false;
    /**
     * Entry count cached together with the time it was read; entryCountTime starts at 0, so the
     * first reminder or silent-backup check always queries the count.
     */
    public int entryCount = 0;
    public long entryCountTime = 0;
    /**
     * Both intervals are computed in int and still fit: 7 days is 604,800,000 ms and 5 days is
     * 432,000,000 ms, both below the int limit of about 2.1 billion.
     */
    public static long REMIND_INTERVAL = 7 * 24 * 60 * 60 * 1000;
    public static long AUTO_BACKUP_INTERVAL = 5 * 24 * 60 * 60 * 1000; // 5 days interval
    /**
     * Within this class only listFiles adds tasks here; the finish and cancel callbacks remove
     * them again.
     */
    public List tasks = new ArrayList<AsyncTask>();

    /**
     * LiveData values must be set on the main thread, so every method here that calls setValue has
     * to run there.
     */
    public MutableLiveData<DriveStatus> statusLiveData = new MutableLiveData<>();
    // the steps of a manual upload (ExportTask)
    public MutableLiveData<UploadResult> uploadResult = new MutableLiveData<>();

    /**
     * Building the credential up front restores a stored account, so isLinked can answer before
     * linkService is ever called.
     */
    public GoogleDriveManager() {
        emptyMessage = "";
        instance = this;
        refreshCredential();
    }

    // start the login process with the given activity, if login success credential will be stored in local
    public void linkService(Activity activity) {
        Logger.info("[Debug - GD] linkService");
        // Posted before any check can fail, so observers see that linking has started.
        statusLiveData.setValue(new DriveStatus(true, false, false, false, null));

        // Rebuilds the credential when unlink or clearAccount left it null, or when the app
        // context changed.
        refreshCredential();

        if (activity == null || credential == null) {
            statusLiveData.setValue(new DriveStatus(false, false, false, false, "error.google_drive.dev_error"));
            return;
        }

        if (!isNetworkAvailable()) {
            Logger.info("[Debug - GD] linkService - device offline");
            statusLiveData.setValue(new DriveStatus(false, false, false, false, "error.google_drive.device_offline"));
            return;
        }

        if (!isPlayServicesAvailable()) {
            Logger.info("[Debug - GD] linkService - missing google play");
            checkPlayServices(MonnyApplication.getAppContext(), activity);
            statusLiveData.setValue(new DriveStatus(false, false, false, false, "error.google_drive.google_play_unavailable"));
            return;
        }

        // selectAccount either reuses the stored account and calls linkService again, or starts
        // the chooser whose result comes back through onActivityResult with code 1000; both paths
        // re-enter here with an account set.
        if (credential.getSelectedAccount() == null) {
            Logger.info("[Debug - GD] linkService - missing account");
            selectAccount(activity);
            return;
        }

        Logger.info("[Debug - GD] linkService - get file");
        // The listing result arrives later through onFileListFinished as a BackupEvent, not
        // through statusLiveData.
        statusLiveData.setValue(new DriveStatus(false, true, false, false, null));

        listFiles(true, "DataCenter", activity);
    }

    // unlink the account and cancel all running tasks
    public void unlink() {

        // Only tasks tracked in the list are cancelled; afterwards the folder ids and the
        // credential are dropped, so isLinked turns false.
        for (AsyncTask task : (List<AsyncTask>)tasks) {
            AsyncTask t = (AsyncTask) task;
            t.cancel(true);
        }
        tasks.clear();

        rootFolderId = null;
        monnyFolderId = null;
        backupFolderId = null;
        clearAccount();

        statusLiveData.setValue(new DriveStatus(false, false, true, false, null));
    }

    // status of the linking process
    public LiveData<DriveStatus> getStatus() {
        return statusLiveData;
    }

    // whether google play is valid in current environment
    public boolean isPlayServicesAvailable() {
        final int connectionStatusCode = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(MonnyApplication.getAppContext());

        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    // whether the user is loging currently
    public boolean isLinked() {
        // Checks only local state (Play services, a chosen account name, a connected network) and
        // makes no request to Drive.
        return isPlayServicesAvailable()
                && credential != null
                && credential.getSelectedAccountName() != null
                && isNetworkAvailable();
    }

    // Check the Google Play services availability before
    // each operation.
    // returns true if the connectionStatusCode is resolvable
    public final boolean checkPlayServices(Context context, Activity activity) {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(context);

        // Only user-resolvable codes get a dialog; the result is true when a dialog was shown and
        // false otherwise, including when activity is null.
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            return showPlayServicesDialog(connectionStatusCode, activity);
        }
        return false;
    }

    // Attempt to resolve a missing, out-of-date, invalid or disabled Google
    // Play Services installation via a user dialog, if possible.
    public final boolean showPlayServicesDialog(final int connectionStatusCode, Activity activity) {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        if (activity != null) {
            // Show a dialog prompting the user to install/update/enable Google Play Services
            // via the Google Play Store.
            final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
            // The dialog result comes back to onActivityResult under code 1002, which re-runs
            // linkService on success.
            apiAvailability.getErrorDialog(
                    activity, connectionStatusCode, REQUEST_GOOGLE_PLAY_SERVICES
            ).show();
            return true;
        }
        return false;
    }

    // whether need to remind the user backup or not
    public boolean shouldRemindBackup(AppSettings record) {
        if (record == null) return false;

        Logger.info("[Debug - GD] checking if should remind backup");
        if (!record.isBackupReminderEnabled()) {
            Logger.info("[Debug - GD] remind backup skipped due to flag off");
            return false;
        }

        // Reminds only once REMIND_INTERVAL has passed since the latest backup and no transfer is
        // running. For example, a backup 3 days ago gives about 259,200,000 ms, which is below
        // 604,800,000, so there is no reminder.
        long lastBackupMillis = record.getLatestBackupTimestamp();
        long now = System.currentTimeMillis();

        Logger.info("[Debug - GD] shouldRemindBackup " + (now - lastBackupMillis) + "ms from now (" + lastBackupMillis +")");
        long passedMillis = now - lastBackupMillis;

        if (passedMillis < REMIND_INTERVAL || silentExporting || importing || exporting) {
            Logger.info(String.format("[Debug - GD] remind backup skipped days: %b, silentExport: %b, exporting: %b, importing: %b",
                    passedMillis >= REMIND_INTERVAL, silentExporting, exporting, importing));
            return false;
        }

        // Counting entries queries the database, so the count is reused for 16 hours (57,600,000
        // ms) before it is read again.
        if (now - entryCountTime >= DateUtils.HOUR_IN_MILLIS * 16) {
            entryCount = EntryTable.countAllEntries();
            entryCountTime = now;
        }

        Logger.info("[Debug - GD] remind back up with entry Count " + entryCount);
        // With a cached count of zero there is nothing to back up, so no reminder is shown.
        return entryCount > 0;
    }

    // similar to shouldRemindBackup, but will trigger to silent export in background
    public boolean trySilentBackup(AccountDao.Account2 data, Activity activity, AppSettings record) {
        if (record == null) return false;

        // Reads the auto-backup timestamp, which this method and onUploadFinished set, rather than
        // the latest-backup one used for reminders.
        long lastBackupMillis = record.getAutobackupTimestamp();
        long now = System.currentTimeMillis();

        long passedMillis = now - lastBackupMillis;
        Logger.info("[Debug - GD] checking if silent backup is needed");
        // A silent backup is also skipped whenever a reminder is due, so the user is prompted
        // instead.
        if (passedMillis < AUTO_BACKUP_INTERVAL || shouldRemindBackup(record)) {
            Logger.info("[Debug - GD] silent backup not required due to 5 days limit");
            return false;
        }

        // The refresh matters because startSilentBackup rejects the run unless entryCount is above
        // zero.
        if (now - entryCountTime >= DateUtils.HOUR_IN_MILLIS * 16) {
            entryCount = EntryTable.countAllEntries();
            entryCountTime = now;
        }

        Logger.info("[Debug - GD] running silent backup due to not backup for 5 days");

        // The timestamp moves forward before the start, so even a start that returns false or
        // throws waits another AUTO_BACKUP_INTERVAL before the next attempt.
        record.setAutobackupTimestamp(now);

        try {
            return startSilentBackup(data, activity, record);
        }
        catch (Exception e) {
            // a failed start is reported as no backup
        }

        return false;
    }

    // start to export file(s) to google drive in background
    public boolean startBackup(boolean isAutoBackup, Activity activity, AppSettings record) {
        // A manual export is refused while either kind of export runs, but an import in progress
        // does not block it.
        if (activity != null && isLinked() && !exporting && !silentExporting) {
            new ExportTask(credential, activity, this, record).execute(new String[]{isAutoBackup ? "AutoBackup" : "Monny"});
            return true;
        }
        return false;
    }

    // create silent export task to run in background
    public boolean startSilentBackup(AccountDao.Account2 data, Activity activity, AppSettings record) {
        boolean isLogin = isLinked();

        // Requires a positive entryCount, which trySilentBackup refreshes just before calling
        // here; a direct call relies on whatever count is cached.
        if (activity == null || record == null || !isLogin || exporting || silentExporting || importing || data == null || entryCount <= 0) {
            Logger.info(String.format("[Debug - GD] silent backup task not created due to activity: %b, link: %b, isExporting: %b, isSilentExporting: %b, isImporting: %b",
                    activity != null, isLogin, exporting, silentExporting, importing));
            return false;
        }

        // Set before the task starts, so a second call is refused even before onPreExecute sets
        // the flag again.
        silentExporting = true;

        Logger.info("[Debug - GD] silent backup task created");
        // Runs on the thread pool instead of the default serial executor, so it does not wait
        // behind other queued AsyncTasks.
        new SilentBackupTask(credential, activity, data, record).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"AutoBackup"});

        return true;
    }

    // list out files in the given folder
    // return null if the listing task could not be started
    public AsyncTask listFiles(boolean forImport, String folderName, Activity activity) {
        // Failures reach observers with code 0 and the method returns null; java.util.Observable
        // ignores notifyObservers unless setChanged was called first.
        if (!isNetworkAvailable()) {
            setChanged();
            notifyObservers(new BackupEvent(0, false, "Require Network Connection"));
            return null;
        } else  if (!isLinked()) {
            setChanged();
            notifyObservers(new BackupEvent(0, false, "Please Link your GoogleDrive account"));
            return null;
        }

        ListFilesTask task =
                new ListFilesTask(credential, activity, this);

        // The label lets cancelTasks pick this listing out by folder name.
        task.label = folderName;
        tasks.add(task);
        // The single Boolean passes forImport on to the task.
        task.execute(new Boolean[]{forImport});
        return task;
    }

    // cancel all running tasks with the given folder name (optional)
    public void cancelTasks(String folderName) {

        for (AsyncTask task : (List<AsyncTask>)tasks) {
            AsyncTask t = (AsyncTask) task;
            // A null folder name cancels everything; otherwise every non-listing task is
            // cancelled, and a listing only when its label matches.
            if (folderName == null || !(t instanceof ListFilesTask)) {
                t.cancel(true);
                continue;
            }

            if ((((ListFilesTask) t).label).equals(folderName)){
                t.cancel(true);
            }
        }
        // The whole list is cleared, so listings with another label keep running but are no longer
        // tracked here.
        tasks.clear();
    }

    // download the selected file
    public void downloadFile(String fileId, Activity activity) {
        // Does nothing when no activity is given or the account is not linked; the outcome arrives
        // through onDownloadFinished.
        if (activity != null && isLinked()) {
            new DownloadFileTask(credential, activity, this)
                    .execute(new String[]{fileId});
        }
    }

    // import data to database
    public boolean importFile(String fileId, Activity activity) {
        // Refused while an import or a manual export runs; a silent export does not block it.
        if (activity != null && isLinked() && !importing && !exporting) {
            new ImportTask(credential, activity, this).execute(new String[]{fileId});
            return true;
        }
        return false;
    }

    /***************************************************************
     *  Helper methods for background tasks to call                *
     *  and notify upper level code a state change
     ***************************************************************/

    // notify observers after a task is canceled
    public void onTaskCancelled(AsyncTask task, int requestCode, boolean isTopDir, final Throwable error, String message, Activity activity) {

        // Request codes match those used by the callbacks below: 3 is the manual upload, 4 the
        // import, 6 the silent backup, and 2 is logged as the file list. The matching busy flag is
        // cleared first so a new attempt can start.
        tasks.remove(task);

        if (requestCode == 4) {
            Logger.info("[Debug - GD] import canceled");
            importing = false;
        }

        if (requestCode == 3) {
            Logger.info("[Debug - GD] export canceled");
            exporting = false;
            uploadResult.setValue(new UploadResult(true, false, false, error != null ? error : new Exception(message)));
        }

        // A cancelled silent backup only clears its flag and returns, so observers receive nothing
        // about it.
        if (requestCode == 6) {
            Logger.info("[Debug - GD] silent backup canceled");
            silentExporting = false;
            return;
        }

        setChanged();

        BackupEvent event;
        if (requestCode == 2) {
            Logger.info("[Debug - GD] get filelist canceled");
            // Only the listing event carries isTopDir.
            event = new BackupEvent(requestCode, false, isTopDir, "Cancel");
        } else {
            Logger.info("[Debug - GD] " + requestCode + " canceled");
            event = new BackupEvent(requestCode, false, "Cancel");
        }

        if (error != null)
        {
            // Play services and recoverable-auth errors still send the plain Cancel event, while
            // any other error replaces that text with the error's localized message.
            if (error instanceof GooglePlayServicesAvailabilityIOException) {
                Logger.info("[Debug - GD] cancel with google play service exception");
                showPlayServicesDialog(((GooglePlayServicesAvailabilityIOException) error).getConnectionStatusCode(), null);
                notifyObservers(event);
            } else if (error instanceof UserRecoverableAuthIOException) {
                Logger.info("[Debug - GD] cancel with auth issue");
                // The recovery screen reports back through onActivityResult with code 1001, which
                // re-runs linkService on success and clears the account otherwise.
                if (activity != null) activity.startActivityForResult(
                        ((UserRecoverableAuthIOException) error).getIntent(),
                        1001);
                notifyObservers(event);
            } else {
                Logger.error(error, "[Debug - GD] exception");
                Logger.info("[Debug - GD] cancel with any other exception");
                notifyObservers(new BackupEvent(requestCode, false, error.getLocalizedMessage()));
            }
        } else {
            notifyObservers(event);
        }
    }

    // mark the silent backup task as finished and store the backup time
    public void onSilentBackupFinished(SilentBackupTask task, DriveBackupFile file, AppSettings record) {
        silentExporting = false;
        Logger.info("[Debug - GD] silent backup completed");
        tasks.remove(task);

        // The flag is cleared even when no file was produced; the backup time is stored only when
        // both a file and a record exist.
        if (file == null || record == null) return;

        record.setLatestBackupTimestamp(System.currentTimeMillis());
    }

    // notify observers that the upload task has been executed
    public void onUploadFinished(ExportTask task, DriveBackupFile file, AppSettings record) {
        exporting = false;
        Logger.info("upload file finished");
        tasks.remove(task);

        setChanged();

        BackupEvent event;

        if (file != null) {
            if (record != null) {
                // A manual upload restarts both clocks, so neither a reminder nor a silent backup
                // follows until its interval passes again.
                record.setAutobackupTimestamp(System.currentTimeMillis());
                record.setLatestBackupTimestamp(System.currentTimeMillis());
            }
            event = new BackupEvent(3, true, file);
            uploadResult.setValue(new UploadResult(false, false, true, null));
        } else {
            event = new BackupEvent(3, false, "Failed to create file");
            // A failure reaches both channels: observers get code 3, and uploadResult gets an
            // exception holding the same message.
            uploadResult.setValue(new UploadResult(true, false, false, new Exception(event.message)));
        }

        notifyObservers(event);

    }

    // notify observers that the import task has been executed
    public void onImportFinished(ImportTask task, boolean isSuccessful) {
        importing = false;
        Logger.info("import finished");
        tasks.remove(task);

        setChanged();

        // Code 4 marks an import outcome, and observers learn only success or failure.
        BackupEvent event = new BackupEvent(4, isSuccessful);

        notifyObservers(event);
    }

    // notify observers that the list files task has been executed
    public void onFileListFinished(ListFilesTask task, BackupEvent event) {
        Logger.info("get file list finished");
        tasks.remove(task);
        setChanged();
        notifyObservers(event);
    }

    // notify observers that the download file task has been executed
    public void onDownloadFinished(DownloadFileTask task, boolean isSuccessful) {

        tasks.remove(task);

        setChanged();

        // Code 5 marks a download outcome, again with only a success flag.
        BackupEvent event = new BackupEvent(5, isSuccessful);
        notifyObservers(event);
    }

    public void onLinkError() {
        statusLiveData.setValue(new DriveStatus(false, false, false, false, "seemLinkError"));
    }

    public void onPermissionDenied() {
        // The same fourth-flag status is posted when the account chooser is cancelled or the auth
        // recovery is declined in onActivityResult.
        statusLiveData.setValue(new DriveStatus(false, false, false, true, null));
    }

    // keep track of active tasks being executed
    public void onTaskStarted(AsyncTask task) {

        // Called from a task's onPreExecute on the main thread, as SilentBackupTask does, so the
        // flags and uploadResult are set before any background work starts.
        if (task instanceof ImportTask) importing = true;
        if (task instanceof ExportTask) {
            exporting = true;
            uploadResult.setValue(new UploadResult(false, true, false, null));
        }
        if (task instanceof SilentBackupTask) silentExporting = true;
    }
    /***************************************************************
     * Static helper methods for Drive class                       *
     ***************************************************************/

    public static final String getRootFolderId(Drive service) throws IOException {
        // The Drive alias "root" resolves to the user's top folder, and only its id field is
        // requested.
        File file = service.files().get("root")
                .setFields("id")
                .execute();

        Logger.info(file.toString());
        Logger.info("root id " + file.getId());

        return file.getId();
    }
    /**
     * Create a new folder with given name and parent id and return its id
     */
    public static final String createFolder(Drive drive, String name, String parentId) throws IOException {
        // The folder MIME type is what makes Drive create a folder instead of a file; only the new
        // id is fetched back.
        File folder;
        File metadata = new File()
                .setName(name)
                .setParents(Collections.singletonList(parentId))
                .setMimeType("application/vnd.google-apps.folder");

        folder = drive.files().create(metadata).setFields("id").execute();
        return folder.getId();
    }

    /**
     * Check if the folder name exists in current folder
     */
    public static final String findFolder(Drive service, String name, String parentId) throws IOException {
        String id;
        // Matches non-trashed folders with exactly this name directly under parentId, or under
        // root when parentId is null.
        String query = String.format("mimeType = '%s' and name = '%s' and trashed = %s and '%s' in parents",
                "application/vnd.google-apps.folder",
                name,
                "false",
                parentId == null ? "root" : parentId
        );

        Logger.info("query string " + query);
        FileList result = service.files().list()
                .setQ(query)
                .setPageSize(20)
                .setFields("files(id)")
                .setSpaces("drive")
                .execute();

        List<File> files = result.getFiles();

        id = null;
        // The first of up to 20 matches is taken, so with duplicate folder names the result is
        // whichever Drive lists first; null means none was found.
        if (files != null && files.size() > 0)
        {
            Logger.info("found folder with name " + name);
            id = files.get(0).getId();
        }
        return id;
    }


    /***************************************************************
     * Helper methods
     ***************************************************************/

    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) MonnyApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        // A network counts only when it is connected, not merely present.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * On activity result triggers completle login process
     */
    public boolean onActivityResult(
            int requestCode,
            int resultCode,
            Intent data,
            Activity activity) {

        // Returns true when the request code belongs to the linking flow, so the caller knows the
        // result was consumed.
        switch (requestCode) {
            case 1002:
                if (resultCode != Activity.RESULT_OK) {
                    Logger.info("[Debug - GD] failed to acquire google play");
                    statusLiveData.setValue(new DriveStatus(false, false, false, false, "error.google_drive.google_play_acquire_error"));
                    return true;
                }
                Logger.info("[Debug - GD] google play acquired");
                linkService(activity);
                return true;
            case 1000:
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    Logger.info("[Debug - GD] account selected");

                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        credential.setSelectedAccountName(accountName);
                        // Storing the name lets initCredential and selectAccount restore the
                        // account next time without the chooser.
                        getPrefs(activity).edit().putString("GDAccountName", accountName).apply();
                        linkService(activity);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Logger.info("[Debug - GD] account selection canceled");
                    statusLiveData.setValue(new DriveStatus(false, false, false, true, null));
                } else {
                    Logger.info("[Debug - GD] account selection error");
                    statusLiveData.setValue(new DriveStatus(false, false, false, false, "error.google_drive.get_accounts_error"));
                }
                return true;
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    Logger.info("[Debug - GD] GET_ACCOUNTS permission granted");
                    linkService(activity);
                } else {
                    Logger.info("[Debug - GD] GET_ACCOUNTS permission denied");
                    // Clearing nulls the credential, so the next linkService rebuilds it without
                    // an account.
                    clearAccount();
                    statusLiveData.setValue(new DriveStatus(false, false, false, true, null));
                }

                return true;
            default:
                return false;

        }

    }

    // build up credentials and set previous stored user name from local if exists
    public void refreshCredential() {
        final Context context = MonnyApplication.getAppContext();
        // emptyMessage is reloaded from the app's string resources on every refresh.
        emptyMessage = context.getString(R.string.data_backup_empty);


        if (credential == null) {
            initCredential(context);
            return;
        }

        Context existingContext = credential.getContext();
        // A credential bound to a different context is discarded together with its stored account
        // name.
        if (existingContext != context) {
            clearAccount();
            initCredential(context);
        }
    }

    // build the basic credential with google app context
    public final void initCredential(final Context context) {
        credential = GoogleAccountCredential.usingOAuth2(
                context, Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());

        SharedPreferences preferences = getPrefs(context);
        String accountName = preferences.getString("GDAccountName", null);

        if (accountName == null) {
            return;
        }

        // The stored name is used only if that account is still on the device; otherwise no
        // account is selected, and linkService moves on to selectAccount.
        for (Account each : credential.getAllAccounts()) {
            if (each.name.equals(accountName)) {
                credential.setSelectedAccount(each);
                break;
            }
        }
    }


    public final void clearAccount() {

        // Dropping the credential makes refreshCredential build a fresh one on the next link.
        if (credential != null) {
            credential.setSelectedAccountName(null);
            credential = null;
        }

        SharedPreferences preferences = getPrefs(MonnyApplication.getAppContext());
        // Writing null removes the stored account name from the preferences.
        preferences.edit().putString("GDAccountName", null).apply();
    }


    // get account info store inside local file
    public final SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(
                    "com.eldator.monny.android.setting",
                    Context.MODE_PRIVATE);
    }

    // access page for user to select which account to link
    public void selectAccount(Activity activity) {
        if (activity == null) return;
        // Listing device accounts needs GET_ACCOUNTS; without it a permission request with code
        // 1003 is started and linking stops here.
        if (PermissionHelper.hasPermission(activity, Manifest.permission.GET_ACCOUNTS)) {
            SharedPreferences preferences = getPrefs(activity);
            String accountName = preferences.getString("GDAccountName", null);
            Account account = null;
            if (accountName != null) {
                for (Account each : credential.getAllAccounts()) {
                    if (each.name.equals(accountName)) {
                        account = each;
                        break;
                    }
                }
            }

            if (account != null) {
                Logger.info("[Debug - GD] account selected " + account.name);
                credential.setSelectedAccount(account);
                linkService(activity);
            } else {
                // The chooser result comes back to onActivityResult under code 1000.
                activity.startActivityForResult(credential.newChooseAccountIntent(), 1000);
            }

        } else {
            PermissionHelper.requestPermission(activity, activity.getString(R.string.contact_permission_reason), 1003,
                    Manifest.permission.GET_ACCOUNTS);
        }
    }

    public static final String SERVER_KEY = "setting_drive_server";

    // the Drive service every task's client talks to: the stored setting SERVER_KEY when it is set, else Google's
    public static String getRootUrl() {
        return SettingsPreferences.getString2(MonnyApplication.getAppContext(), SERVER_KEY, Drive.DEFAULT_ROOT_URL);
    }

    // wraps an initializer so that every request gets the given connect and read timeouts
    public static HttpRequestInitializer withTimeouts(HttpRequestInitializer requestInitializer, int connTimeout, int readTimeout) {
        // The wrapped initializer runs first, so the timeouts set afterwards override any it set.
        return request -> {
            requestInitializer.initialize(request);
            request.setConnectTimeout(connTimeout);
            request.setReadTimeout(readTimeout);
        };
    }

    public int daysSinceBackup(AppSettings record) {

        if (record == null) {
            return 0;
        }

        long lastBackupMillis = record.getLatestBackupTimestamp();
        long now = System.currentTimeMillis();
        long passedMillis = now - lastBackupMillis;

        // Counts whole days by integer division. For example, 200,000,000 ms divided by 86,400,000
        // gives 2; a null record reports 0.
        int days = (int) Math.floor(passedMillis / (24 * 60 * 60 * 1000L));

        return days;
    }

}
