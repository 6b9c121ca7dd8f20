package app.dropbox;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;

import c4.DropboxClient;
import m4.DropboxEntry;

/**
 * Looks up one path off the main thread. A failed lookup leaves the result null and keeps the
 * exception in exception.
 */
public class DropboxMetadataTask extends AsyncTask<String, Void, DropboxEntry> {
    public final Context context;
    public final DropboxClient client;
    public Exception exception;

    public DropboxMetadataTask(Context context, DropboxClient client, Callback callback) {
        this.context = context;
        this.client = client;
    }

    @Override
    public DropboxEntry doInBackground(String... path) {
        try {
            // Only the first argument is read, so any further paths are ignored.
            String s = path[0];
            DropboxEntry entry = client.a().a(s);
            return entry;
        } catch (DbxException e) {
            e.printStackTrace();
            exception = e;
            return null;
        }
    }

    public void handleResult(DropboxEntry result) {
        super.onPostExecute(result);
        // No callback is kept, so an error cannot be reported
        if (exception != null) {
            throw new NullPointerException();
        }
    }

    @Override
    public void onPostExecute(DropboxEntry result) {
        handleResult(result);
    }

    public interface Callback {
    }
}
