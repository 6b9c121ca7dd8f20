package app.dropbox;

import android.content.Context;
import android.os.AsyncTask;

import app.account.dao.EntryTable;

import com.dropbox.core.DbxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import ads.AnalyticsTracker;
import ads.BackupManager;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;

/**
 * Builds a zip backup in the app files dir and uploads it to the Dropbox root under the same file
 * name.
 */
public class DropboxUploadTask extends AsyncTask<Void, Void, FileMetadata> {
    public final Context context;
    public final DbxClientV2 client;
    public final UploadListener listener;

    public interface UploadListener {
        void onUploaded(FileMetadata result);
        void onError(Exception e);
    }

    public Exception exception;

    public DropboxUploadTask(Context context, DbxClientV2 client, UploadListener listener) {
        this.context = context;
        this.client = client;
        this.listener = listener;
    }

    @Override
    public FileMetadata doInBackground(Void... voids) {

        // The name is SystemRestore_, then the formatted time, then the entry count. With a count
        // of 42 it ends in "_42.zip". The pattern uses the default locale and time zone. Two
        // exports in the same minute with the same count get the same name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd(HH_mm)");
        int count = EntryTable.countAllEntries();
        String name = "SystemRestore_";
        name += formatter.format(new Date());
        name += "_" + count;
        String fileName = name + ".zip";

        // Generate backup file
        BackupManager manager = new BackupManager();
        try {
            // exportFile gets the name without its extension. The upload below expects the file at
            // filesDir/name.zip.
            manager.exportFile(context, name, "zip");
        } catch (Exception e) {
            AnalyticsTracker.logEvent(
                    "ImportExport",
                    "Export Dropbox",
                    "Create File Failed");
            exception = e;
            return null;
        }

        // This path must match where exportFile wrote the backup, or opening the stream throws and
        // the upload fails.
        String localFile = context.getFilesDir() + "/" + fileName;
        File local = new File(localFile);
        String remoteFile = local.getName();

        InputStream in = null;
        try {
            in = new FileInputStream(local);
            String remotePath = "/" + remoteFile;
            return (FileMetadata) client.files().uploadBuilder(remotePath).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
        } catch (DbxException | IOException e) {
            AnalyticsTracker.logEvent(
                    "ImportExport",
                    "Export Dropbox",
                    "Upload File Failed");
            exception = e;
            return null;
        } finally {
            // The stream is closed on every path. A failed close is only logged and does not
            // change the returned result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public void handleResult(FileMetadata result) {
        super.onPostExecute(result);
        if (exception != null) {
            listener.onError(exception);
        } else if (result == null) {
            listener.onError(null);
        } else {
            listener.onUploaded(result);
        }
    }

    @Override
    public void onPostExecute(FileMetadata result) {
        handleResult(result);
    }
}
