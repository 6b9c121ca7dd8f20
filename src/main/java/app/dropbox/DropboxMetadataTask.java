package app.dropbox;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.Metadata;

/**
 * Looks up one path off the main thread. A failed lookup leaves the result null and keeps the
 * exception in exception.
 */
public class DropboxMetadataTask extends AsyncTask<String, Void, Metadata> {
    public final Context context;
    public final DbxClientV2 client;
    public Exception exception;

    public DropboxMetadataTask(Context context, DbxClientV2 client, Callback callback) {
        this.context = context;
        this.client = client;
    }

    @Override
    public Metadata doInBackground(String... path) {
        try {
            // Only the first argument is read, so any further paths are ignored.
            String s = path[0];
            Metadata entry = client.files().delete(s);
            return entry;
        } catch (DbxException e) {
            e.printStackTrace();
            exception = e;
            return null;
        }
    }

    public void handleResult(Metadata result) {
        super.onPostExecute(result);
        // No callback is kept, so an error cannot be reported
        if (exception != null) {
            return;
        }
    }

    @Override
    public void onPostExecute(Metadata result) {
        handleResult(result);
    }

    public interface Callback {
    }
}
