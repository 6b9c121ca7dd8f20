/*
 * Downloads a Google Drive file by ID into the activity's cache directory and hands it to
 * BackupManager.importData, reporting the result to a GoogleDriveManager. doInBackground runs
 * runImport, which catches any failure, stores it and cancels the task, so onCancelled reports it
 * with code 4. Otherwise onPostExecute passes the result of importData to onImportFinished. The
 * activity is needed on the background thread for the cache directory and for the import, so
 * losing it mid-task surfaces as a failure.
 */
package drive;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import ads.BackupManager;
import ads.AnalyticsTracker;
import logging.Logger;

public class ImportTask extends AsyncTask<String, Void, Boolean>
{
    public com.google.api.services.drive.Drive drive = null;
    public Exception error = null;
    public WeakReference<GoogleDriveManager> listenerRef;
    public WeakReference<Activity> activityRef;

    public ImportTask( GoogleAccountCredential credential, Activity activity, GoogleDriveManager listener )
    {
        AnalyticsTracker.logEvent( "ImportExport", "Import GoogleDrive", "Begin" );
        activityRef = new WeakReference<>( activity );
        listenerRef = new WeakReference<>( listener );

        com.google.api.client.http.HttpTransport transport = com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport();
        com.google.api.client.json.JsonFactory jsonFactory = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();

        drive = new com.google.api.services.drive.Drive.Builder( transport, jsonFactory, GoogleDriveManager.withTimeouts( credential, 30000, 1000*60*3 ) )
                .setRootUrl( GoogleDriveManager.getRootUrl() )
                .setApplicationName( "Monny" )
                .build();
    }

    public Boolean runImport(String... params) {

        // With no file ID it returns false without cancelling, so the listener gets
        // onImportFinished with false rather than an error.
        if (params.length == 0)
        {
            return false;
        }

        try
        {
            return downloadAndImport( params[ 0 ] );
        }
        catch( Exception ex )
        {
            error = ex;
            cancel( true );

            return false;
        }
    }

    public final boolean downloadAndImport( String params ) throws Exception
    {
        Activity activity = activityRef.get();
        // The activity is held weakly and may be gone by the time the background work runs; the
        // exception then leads to the cancelled path.
        if (activity == null )
        {
            throw new Exception( "Download file failed" );
        }

        // The file name is fixed, so each import overwrites the previous download.
        File file = new File( activity.getCacheDir(), "temp.import" );
        // try-with-resources closes the stream before the file is checked and read, so the import
        // sees the complete download.
        try (java.io.OutputStream os = new FileOutputStream( file ))
        {
            drive.files().get( params ).executeMediaAndDownloadTo(os);
        }

        if (!file.exists())
        {
            AnalyticsTracker.logEvent( "ImportExport", "Import GoogleDrive", "Downloaded File Not Found" );
            Logger.info( "missing "+ file.getAbsolutePath() );
            throw new Exception( "Download file failed" );
        }
        AnalyticsTracker.logEvent( "ImportExport", "Import GoogleDrive", "Downloaded File Found" );
        Logger.info( "downloaded on "+ file.getAbsolutePath() );

        return new BackupManager().importData( activity, Uri.fromFile( file ) );
    }

    public void notifyImported( Boolean success )
    {
        // Only a TRUE result is logged as success; false and null still reach the listener.
        if (Boolean.TRUE.equals( success ))
            AnalyticsTracker.logEvent( "ImportExport", "Import GoogleDrive", "Success" );

        if (listenerRef.get() != null) {
            listenerRef.get().onImportFinished(this, success);
        }
    }

    @Override
    public Boolean doInBackground(String... params)
    {
        return runImport( params );
    }

    @Override
    public void onCancelled()
    {
        AnalyticsTracker.logEvent( "ImportExport", "Import GoogleDrive", "Error" );

        if (listenerRef.get() != null && activityRef.get() != null)
            listenerRef.get().onTaskCancelled(this, 4, false, error, "DownloadAndImportFileTask import failed", activityRef.get());
    }

    @Override
    public void onPreExecute()
    {
        if (listenerRef.get() != null){
            listenerRef.get().onTaskStarted(this);
        }
    }

    @Override
    public void onPostExecute( Boolean success )
    {
        notifyImported( success );
    }
}
