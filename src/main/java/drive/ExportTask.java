/*
 * Runs as an AsyncTask. onPreExecute tells the manager the task started, doInBackground builds the
 * backup and uploads it, and the result goes to onPostExecute or, on any exception, to onCancelled
 * by way of cancel(true). The manager, activity and settings are held weakly, so the task does not
 * keep them alive, and each callback checks them before use. The Drive client is built in the
 * constructor and used by upload.
 */
package drive;

import android.app.Activity;
import android.os.AsyncTask;

import app.account.dao.EntryTable;
import app.data.AppSettings;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.model.File;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ads.AnalyticsTracker;
import ads.BackupManager;
import logging.Logger;

/**
 * Exports the active account into a SystemRestore zip and uploads it to the Drive folder named by
 * the argument ("AutoBackup" or "Monny"). Reports with onUploadFinished, or onTaskCancelled code 3.
 */
public class ExportTask extends AsyncTask<String, Void, DriveBackupFile>
{
    public com.google.api.services.drive.Drive drive = null;
    /**
     * doInBackground sets this before cancelling, so onCancelled can pass the cause on to the
     * manager.
     */
    public Exception error = null;
    public WeakReference<GoogleDriveManager> listenerRef;
    public WeakReference<Activity> activityRef;
    public WeakReference<AppSettings> recordRef;

    public ExportTask( GoogleAccountCredential credential, Activity activity, GoogleDriveManager listener, AppSettings record )
    {
        AnalyticsTracker.logEvent( "ImportExport", "Export GoogleDrive", "Begin" );
        activityRef = new WeakReference<>( activity );
        listenerRef = new WeakReference<>( listener );
        recordRef = new WeakReference<>( record );

        com.google.api.client.http.HttpTransport transport = com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport();
        com.google.api.client.json.JsonFactory jsonFactory = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();

        // The timeouts passed to withTimeouts are 30000 and 1000*60*3 = 180000.
        drive = new com.google.api.services.drive.Drive.Builder( transport, jsonFactory, GoogleDriveManager.withTimeouts( credential, 30000, 1000*60*3 ) )
                .setRootUrl( GoogleDriveManager.getRootUrl() )
                .setApplicationName( "Monny" )
                .build();
    }

    @Override
    public DriveBackupFile doInBackground( String... params )
    {
        try
        {
            // Only the first parameter is read: the backup type.
            return upload( params[ 0 ] );
        }
        catch( Exception ex )
        {
            error = ex;
            // cancel(true) makes AsyncTask run onCancelled instead of onPostExecute, which is how
            // the failure reaches the manager.
            cancel( true );

            return null;
        }
    }

    public final DriveBackupFile upload( String backupType ) throws Exception
    {
        // Both weak references are read once; if either object is gone, the upload stops before it
        // touches Drive.
        GoogleDriveManager manager = listenerRef.get();
        Activity activity = activityRef.get();
        if (manager == null || activity == null)
        {
            throw new Exception( "Trying to backup up files when activity is dead" );
        }

        String rootId = GoogleDriveManager.getRootFolderId( drive );
        // Finds the Monny folder under the Drive root and creates it if it is missing.
        // "AutoBackup" then goes one level deeper, to root/Monny/AutoBackup, while any other type
        // uploads straight into root/Monny.
        String folderId = GoogleDriveManager.findFolder( drive, "Monny", rootId );
        if (folderId == null)
        {
            folderId = GoogleDriveManager.createFolder( drive, "Monny", rootId );
        }
        if ("AutoBackup".equals( backupType ))
        {
            String monnyId = folderId;
            folderId = GoogleDriveManager.findFolder( drive, "AutoBackup", monnyId );
            if (folderId == null)
            {
                folderId = GoogleDriveManager.createFolder( drive, "AutoBackup", monnyId );
            }
        }

        // Same name as the silent backup: the entry count is the trailing "_<count>".
        int count = EntryTable.countAllEntries();
        // The date part uses the device's default locale; a backup of 42 entries ends in
        // "(HH_mm)_42".
        String name = "SystemRestore_" + new SimpleDateFormat( "yyyy_MM_dd(HH_mm)" ).format( new Date() ) + "_" + count;
        new BackupManager().exportFile( activity, name, "zip" );
        // The zip is looked for in the activity's files directory under the same name, and the
        // task fails if it is not there.
        java.io.File jFile = new java.io.File( activity.getFilesDir(), name + ".zip" );
        if (!jFile.exists())
        {
            throw new Exception( "Failed to create backup file" );
        }

        // The entry count goes into the file name and also into the Drive property "count".
        Map<String, String> prop = new HashMap<>();
        prop.put( "count", String.valueOf( count ) );
        File driveFile = new File()
                .setName( name + ".zip" )
                .setProperties( prop )
                .setMimeType( "application/zip" )
                .setParents( Collections.singletonList( folderId ) );
        // execute blocks this background thread until Drive answers; f is the metadata of the
        // created file.
        File f = drive.files().create( driveFile, new FileContent( "application/zip", jFile ) ).execute();

        DriveBackupFile result = new DriveBackupFile( f, backupType, manager.emptyMessage );
        // version and size come from the local count and zip, not from the Drive response.
        result.version = count;
        result.size = jFile.length();
        return result;
    }

    @Override
    public void onCancelled()
    {
        AnalyticsTracker.logEvent( "ImportExport", "Export GoogleDrive", "Error" );

        // Code 3 and the message mark an upload failure for onTaskCancelled; nothing is reported
        // if the manager or the activity is gone.
        if (listenerRef.get() != null && activityRef.get() != null)
            listenerRef.get().onTaskCancelled( this, 3, false, error, "UploadFileTask failed", activityRef.get() );
    }

    @Override
    public void onPreExecute()
    {
        if (listenerRef.get() != null){
            listenerRef.get().onTaskStarted( this );
        }
    }

    @Override
    public void onPostExecute( DriveBackupFile file )
    {
        // file is not null here, because a failed upload returns null but also cancels, and
        // AsyncTask then runs onCancelled instead.
        Logger.info( "upload file finished " + file.name );
        AnalyticsTracker.logEvent( "ImportExport", "Export GoogleDrive", "Success" );

        if (listenerRef.get() != null) {
            // If the settings object has been collected, it arrives here as null.
            listenerRef.get().onUploadFinished( this, file, recordRef.get() );
        }
    }
}
