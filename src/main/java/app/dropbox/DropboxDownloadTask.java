package app.dropbox;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ads.AnalyticsTracker;
import ads.BackupManager;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Downloads one revision into the cache, imports it as backup data, then reports to the listener
 * on the main thread.
 */
public class DropboxDownloadTask extends AsyncTask<String, Long, File> {
    public final Context context;
    public final DownloadListener listener;

    public interface DownloadListener {
        void onDownloaded(File result);
        void onError(Exception e);
    }

    public final DbxClientV2 client;
    public Exception exception;

    public DropboxDownloadTask(Context context, DbxClientV2 client, DownloadListener listener) {
        this.context = context;
        this.client = client;
        this.listener = listener;
    }

    @Override
    public File doInBackground(String... params) {
        // Needs at least two arguments: the remote path first, then the revision. Fewer arguments
        // throw here, outside the try, so the listener is never told.
        String dropboxPath = params[0];
        String revision = params[1];
        try {
            // Create temporary file to hold downloaded file
            File tempFile = new File(context.getCacheDir(), "temp.import");
            // The cache file name is fixed, so each download overwrites the previous one.
            OutputStream outputStream = new FileOutputStream(tempFile);
            // Download file
            try {
                client.files().download(
                        dropboxPath,
                        revision).download(outputStream);
            } finally {
                // The stream is closed before the import reads the file. It is also closed when
                // the download throws.
                outputStream.close();
            }
            // Load file
            if (tempFile.exists()) {
                BackupManager manager = new BackupManager();
                Uri uri = Uri.fromFile(tempFile);
                if (!manager.importData(context, uri)) {
                    throw new IOException("import failed");
                }
                return tempFile;
            }
        } catch (DbxException | IOException e) {
            AnalyticsTracker.logEvent(
                    "ImportExport",
                    "Import Dropbox",
                    "Download Or Create File Error");
            exception = e;
        }

        return null;
    }

    /**
     * If the file is missing after the download, the result is null but exception is not set. In
     * that case onDownloaded receives null.
     */
    public void handleResult(File result) {
        super.onPostExecute(result);
        if (exception != null) {
            listener.onError(exception);
        } else {
            listener.onDownloaded(result);
        }
    }

    @Override
    public void onPostExecute(File result) {
        handleResult(result);
    }
}
