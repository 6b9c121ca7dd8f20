package app.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;

/**
 * Fetches account info off the main thread. A failure is kept in exception and reported through
 * onError instead of onAccountInfo.
 */
public class DropboxAccountInfoTask extends AsyncTask<Void, Void, ListFolderResult> {
    public final DbxClientV2 client;
    public final AccountInfoListener listener;
    public Exception exception;

    public interface AccountInfoListener {
        void onAccountInfo(ListFolderResult result);
        void onError(Exception e);
    }

    public DropboxAccountInfoTask(DbxClientV2 client,
                                  AccountInfoListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public ListFolderResult doInBackground(Void... params) {
        try {
            return client.files().listFolder("");
        } catch (DbxException e) {
            exception = e;
            return null;
        }
    }

    /**
     * The exception takes priority, so the listener hears exactly one of onError or onAccountInfo.
     */
    public void handleResult(ListFolderResult user) {
        super.onPostExecute(user);
        if (exception != null) {
            listener.onError(exception);
        } else {
            listener.onAccountInfo(user);
        }
    }

    @Override
    public void onPostExecute(ListFolderResult user) {
        handleResult(user);
    }
}
