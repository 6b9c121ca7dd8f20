/*
 * Lists Google Drive backup files whose names contain SystemRestore, found in the folder resolved
 * into monnyId under the root and, when present, in its AutoBackup subfolder, and returns them
 * newest first in a BackupEvent. While resolving folders it writes the root, monnyId and backup
 * folder IDs onto the GoogleDriveManager listener, so listing also updates that shared state. A
 * failure stores the exception and cancels the task, which leads to onCancelled with code 2.
 * Cancellation is checked between network steps so that a cancelled run returns null early.
 */
package drive;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ads.AnalyticsTracker;
import logging.Logger;

public class ListFilesTask extends AsyncTask<Boolean, Void, BackupEvent>
{
    public String label;
    public com.google.api.services.drive.Drive drive = null;
    public Exception error = null;
    public boolean monnyOnly = false;
    public WeakReference<GoogleDriveManager> listenerRef;
    public WeakReference<Activity> activityRef;

    public ListFilesTask( GoogleAccountCredential credential, Activity activity, GoogleDriveManager listener )
    {
        AnalyticsTracker.logEvent( "ImportExport", "Get GoogleDrive List", "Begin" );
        activityRef = new WeakReference<>( activity );
        listenerRef = new WeakReference<>( listener );

        com.google.api.client.http.HttpTransport transport = com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport();
        com.google.api.client.json.JsonFactory jsonFactory = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();

        drive = new com.google.api.services.drive.Drive.Builder( transport, jsonFactory, GoogleDriveManager.withTimeouts( credential, 30000, 1000*60*3 ) )
                .setRootUrl( GoogleDriveManager.getRootUrl() )
                .setApplicationName( "Monny" )
                .build();
    }

    /**
     * params[0] is the onlyMonnyFolder flag; an empty array or a null element throws inside the
     * try and ends on the cancelled path.
     */
    public BackupEvent fetchFileList( Boolean... params )
    {
        try
        {
            return queryFileList( params[ 0 ] );
        }
        catch( Exception ex )
        {
            error = ex;
            cancel( true );

            return null;
        }
    }

    public final BackupEvent queryFileList( boolean onlyMonnyFolder ) throws Exception
    {
        String rootId;
        String monnyId;
        String backupId;
        // Used below without a null check, so a collected listener raises a NullPointerException
        // that fetchFileList turns into cancellation.
        GoogleDriveManager listener = listenerRef.get();
        List<DriveBackupFile> result = new ArrayList<>();
        // Stored so onCancelled can pass the same flag to the listener.
        this.monnyOnly = onlyMonnyFolder;

        rootId = GoogleDriveManager.getRootFolderId( drive );
        Logger.info( "received root" );
        Logger.info( "root id "+ rootId );
        // Checked after each network call so a cancel request stops the work before more listener
        // state is written.
        if ( isCancelled() )
        {
            return null;
        }
        listener.rootFolderId = rootId;

        monnyId = GoogleDriveManager.findFolder( drive, "Monny", rootId );
        Logger.info( "monny id "+ monnyId );
        // Without this folder there is nothing to list, so an empty list is returned as a normal,
        // completed result.
        if (monnyId == null)
        {
            AnalyticsTracker.logEvent( "ImportExport", "Get GoogleDrive List", "No Monny Folder" );
            listener.monnyFolderId = null;

            return new BackupEvent( 2, true, monnyOnly, result );
        }
        Logger.info( "found monny folder" );
        if ( isCancelled() )
        {
            return null;
        }
        listener.monnyFolderId = monnyId;

        backupId = GoogleDriveManager.findFolder( drive, "AutoBackup", monnyId );
        // A missing AutoBackup folder ends the search only when onlyMonnyFolder is set; otherwise
        // files placed directly in the monnyId folder are still listed.
        if (onlyMonnyFolder && backupId == null)
        {
            AnalyticsTracker.logEvent( "ImportExport", "Get GoogleDrive List", "No Backup Folder" );
            listener.backupFolderId = null;

            return new BackupEvent( 2, true, monnyOnly, result );
        }
        Logger.info( "found backup folder" );
        if ( isCancelled() )
        {
            return null;
        }

        String fileQuery;
        // There are three cases: with no backup folder only monnyId is searched; with both folders
        // either parent matches; with onlyMonnyFolder and a backup folder only backupId is
        // searched. Every query excludes folders and trashed items and needs SystemRestore in the
        // name.
        if (backupId == null)
        {
            fileQuery = String.format( "mimeType != '%s' and name contains '%s' and trashed = %s and ('%s' in parents)",
                    "application/vnd.google-apps.folder", "SystemRestore", "false", monnyId );
        }
        else
        {
            fileQuery = String.format( "mimeType != '%s' and name contains '%s' and trashed = %s and ('%s' in parents or '%s' in parents)",
                    "application/vnd.google-apps.folder", "SystemRestore", "false", monnyId, backupId );
            // Restrict the search to the AutoBackup folder when requested
            if (onlyMonnyFolder)
            {
                fileQuery = String.format( "mimeType != '%s' and name contains '%s' and trashed = %s and ('%s' in parents)",
                        "application/vnd.google-apps.folder", "SystemRestore", "false", backupId );
            }
        }
        // This may be null here, when no AutoBackup folder exists and onlyMonnyFolder is false.
        listener.backupFolderId = backupId;

        // Only this first page is read, capped at 100 files and ordered newest first; parents is
        // requested because the loop below tags each file by it.
        FileList files = drive.files().list()
                .setQ( fileQuery )
                .setOrderBy( "createdTime desc" )
                .setPageSize( 100 )
                .setFields( "nextPageToken,files(id,createdTime,name,size,parents)" )
                .setSpaces( "drive" )
                .execute();

        Logger.info( "got file list" );
        if ( isCancelled() )
        {
            return null;
        }

        List<File> fileList = files.getFiles();
        if (fileList != null)
        {
            Logger.info( "found number of files:"+ fileList.size() );
            for (File fileInfo : fileList)
            {
                if ( isCancelled() )
                {
                    return null;
                }

                // A file in both folders is tagged AutoBackup because that test comes first; when
                // backupId is null, contains(null) is false and the monnyId branch applies.
                if (fileInfo.getParents().contains( backupId ))
                {
                    result.add( new DriveBackupFile( fileInfo, "AutoBackup", listener.emptyMessage ));
                }
                else if (fileInfo.getParents().contains( monnyId ))
                {
                    result.add( new DriveBackupFile( fileInfo, "Monny", listener.emptyMessage ));
                }
            }
        }

        // Status 2 is used for every completed listing, whether or not it is empty.
        return new BackupEvent( 2, true, monnyOnly, result );
    }

    public void notifyListFetched( BackupEvent e )
    {
        Logger.info("get file list finished");

        if (listenerRef.get() != null) {
            listenerRef.get().onFileListFinished(this, e);
        }
    }

    @Override
    public BackupEvent doInBackground(Boolean... params)
    {
        return fetchFileList( params );
    }

    @Override
    public void onCancelled()
    {
        AnalyticsTracker.logEvent( "ImportExport", "Get GoogleDrive List", "Error" );

        // Sends code 2 with monnyOnly; the listener gets nothing if either weak reference has been
        // cleared.
        if (listenerRef.get() != null && activityRef.get() != null)
            listenerRef.get().onTaskCancelled(this, 2, monnyOnly, error, "GetFileListTask failed", activityRef.get());
    }

    @Override
    public void onPreExecute()
    {
        if (listenerRef.get() != null){
            listenerRef.get().onTaskStarted(this);
        }
    }

    @Override
    public void onPostExecute( BackupEvent e )
    {
        notifyListFetched( e );
    }
}
