/*
 * Deletes one Google Drive file by ID on a background thread and reports the outcome to a
 * GoogleDriveManager. The constructor builds the Drive client, and doInBackground deletes the file
 * named by the first parameter. A failure stores the exception and cancels the task, so
 * onCancelled reports it instead of onPostExecute. The listener and the activity are held weakly,
 * so a callback is skipped when a referent it needs has been collected.
 */
package drive;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.lang.ref.WeakReference;

import ads.AnalyticsTracker;
import logging.Logger;

public class DownloadFileTask extends AsyncTask<String, Void, Boolean>
{
    public com.google.api.services.drive.Drive drive = null;
    public Exception error = null;
    public WeakReference<GoogleDriveManager> listenerRef;
    public WeakReference<Activity> activityRef;

    public DownloadFileTask(GoogleAccountCredential credential, Activity activity, GoogleDriveManager listener )
    {
        AnalyticsTracker.logEvent( "ImportExport", "Delete GoogleDrive", "Begin" );
        com.google.api.client.http.HttpTransport transport = com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport();
        com.google.api.client.json.JsonFactory jsonFactory = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();

        activityRef = new WeakReference<>( activity );
        listenerRef = new WeakReference<>( listener );

        // The Drive client is built once per task and is used only by deleteFile.
        drive = new com.google.api.services.drive.Drive.Builder(transport, jsonFactory, GoogleDriveManager.withTimeouts( credential, 30000, 1000*60*3 ) )
                .setRootUrl( GoogleDriveManager.getRootUrl() )
                .setApplicationName( "Monny" )
                .build();
    }

    public Boolean deleteFile(String... params) {

        Logger.info( "delete file "+ params[ 0 ] );
        try
        {
            drive.files().delete( params[ 0 ] ).execute();

            return true;
        }
        catch( Exception ex )
        {
            error = ex;
            // cancel(true) makes the framework call onCancelled rather than onPostExecute, so the
            // stored error reaches the listener.
            cancel( true );

            return false;
        }
    }

    public void notifyDeleted( Boolean success )
    {
        AnalyticsTracker.logEvent( "ImportExport", "Delete GoogleDrive", "Success" );

        if (listenerRef.get() != null) {
            listenerRef.get().onDownloadFinished(this, success);
        }
    }

    @Override
    public Boolean doInBackground(String... params)
    {
        return deleteFile( params );
    }

    @Override
    public void onCancelled()
    {
        AnalyticsTracker.logEvent( "ImportExport", "Delete GoogleDrive", "Error" );

        if (listenerRef.get() != null && activityRef.get() != null)
            listenerRef.get().onTaskCancelled(this, 5, false, error, "DeleteFileTask failed", activityRef.get());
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
        notifyDeleted( success );
    }
}
