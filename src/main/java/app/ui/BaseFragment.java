/*
 * Keeps the app's shared services as public fields on an activity and returns them through the
 * ComponentProvider getters, so screens can reach them through the interface without knowing the
 * concrete host. Nothing here assigns the service fields, so each getter returns null until other
 * code sets its field. The activity also owns one CompositeDisposable, which is cleared when the
 * activity is destroyed.
 */
package app.ui;

import ads.AccountLabelBinder;
import ads.AccountSession;
import ads.CategoryRepository;
import ads.FragmentNavigator;
import ads.LiveDataStore;
import ads.ModelRegistry;
import app.data.AppSettings;
import drive.GoogleDriveManager;
import quest.local.QuestLocalData;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public abstract class BaseFragment extends androidx.appcompat.app.AppCompatActivity implements ComponentProvider, HostActivity {
    public ModelRegistry preferences;
    public AppSettings userProfile;
    public GoogleDriveManager currencyFormatter;
    public AccountLabelBinder dateFormatter;
    public CategoryRepository categoryRepository;
    public FragmentNavigator accountRepository;
    public AccountSession budgetRepository;
    public LiveDataStore settingsRepository;
    public QuestLocalData imageLoader;
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public AppSettings getAppSettings() {
        return userProfile;
    }

    @Override
    public GoogleDriveManager getDriveManager() {
        return currencyFormatter;
    }

    @Override
    public AccountLabelBinder getDateFormatter() {
        return dateFormatter;
    }

    @Override
    public AccountSession getBudgetRepository() {
        return budgetRepository;
    }

    /**
     * Reads the same field as getBudgetRepository, so both getters return the same AccountSession
     * object.
     */
    @Override
    public AccountSession getAccountSession() {
        return budgetRepository;
    }

    @Override
    public FragmentNavigator getAccountRepository() {
        return accountRepository;
    }

    @Override
    public CategoryRepository getCategoryRepository() {
        return categoryRepository;
    }

    @Override
    public LiveDataStore getSettingsRepository() {
        return settingsRepository;
    }

    @Override
    public QuestLocalData getQuestLocalData() {
        return imageLoader;
    }

    @Override
    public ModelRegistry getModelRegistry() {
        return preferences;
    }

    @Override
    public void onDestroy() {
        // clear() disposes every subscription added so far and leaves the container usable. It
        // runs before super.onDestroy, so those subscriptions end before the activity's own
        // teardown runs.
        disposables.clear();
        super.onDestroy();
    }
}
