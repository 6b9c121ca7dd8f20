package app.dropbox;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;

import c4.DropboxClient;
import m4.DropboxAccount;

/**
 * Fetches account info off the main thread. A failure is kept in exception and reported through
 * onError instead of onAccountInfo.
 */
public class DropboxAccountInfoTask extends AsyncTask<Void, Void, DropboxAccount> {
    public final DropboxClient client;
    public final AccountInfoListener listener;
    public Exception exception;

    public interface AccountInfoListener {
        void onAccountInfo(DropboxAccount result);
        void onError(Exception e);
    }

    public DropboxAccountInfoTask(DropboxClient client,
                                  AccountInfoListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public DropboxAccount doInBackground(Void... params) {
        try {
            return client.a().e("");
        } catch (DbxException e) {
            exception = e;
            return null;
        }
    }

    /**
     * The exception takes priority, so the listener hears exactly one of onError or onAccountInfo.
     */
    public void handleResult(DropboxAccount user) {
        super.onPostExecute(user);
        if (exception != null) {
            listener.onError(exception);
        } else {
            listener.onAccountInfo(user);
        }
    }

    @Override
    public void onPostExecute(DropboxAccount user) {
        handleResult(user);
    }
}
