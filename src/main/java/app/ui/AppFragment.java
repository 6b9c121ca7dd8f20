/*
 * A base dialog fragment that gives subclasses three things. It provides a CompositeDisposable
 * that is disposed in onDestroy, and a snackbar helper that does nothing when there is no view. It
 * also offers accessors that reach the account session, the application repository and the model
 * registry through the host, returning null when the host is missing or of another type.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.eldator.monny.android.MonnyApplication;

import ads.AccountSession;
import ads.ModelRegistry;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import quest.local.QuestLocalData;

public class AppFragment extends DialogFragment {

    public CompositeDisposable tracker = new CompositeDisposable();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes every subscription added to tracker; under RxJava, anything added after this is
        // disposed at once.
        tracker.dispose();
    }

    public final void showSnackbar(String message, int duration) {
        // Before onCreateView or after the view is destroyed there is nothing to attach the
        // snackbar to, so nothing is shown.
        if (getView() == null) {
            return;
        }

        Snackbar.make(getView(), message, duration).show();
    }

    public AccountSession getAccountProvider() {
        FragmentActivity activity = getActivity();
        if (activity instanceof HostActivity) {
            return ((HostActivity) activity).getAccountSession();
        }
        return null;
    }

    /**
     * Walks from the fragment to its activity and then to the application; each step returns null
     * when the link is missing.
     */
    public QuestLocalData getAppComponent() {
        Activity activity = this.getActivity();
        if (activity == null)
            return null;

        Application app = activity.getApplication();
        if (app == null)
            return null;

        if (app instanceof MonnyApplication) {
            return ((MonnyApplication) app).getRepository();
        }

        return null;
    }

    public ModelRegistry getDataStore() {
        FragmentActivity activity = getActivity();
        if (activity instanceof HostActivity) {
            return ((HostActivity) activity).getModelRegistry();
        }
        return null;
    }
}
