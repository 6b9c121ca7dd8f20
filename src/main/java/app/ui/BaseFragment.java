package app.ui;

import ads.AccountRepository;
import ads.BudgetRepository;
import ads.CategoryRepository;
import ads.DateFormatter;
import ads.ModelRegistry;
import ads.SettingsRepository;
import app.data.AppSettings;
import drive.GoogleDriveManager;
import quest.local.QuestLocalData;
import rx.disposables.DisposableContainer;

/**
 * Holds the shared dependencies in public fields and exposes them through ComponentProvider. The
 * getters map fields by type, not by name: getDriveManager returns currencyFormatter,
 * getQuestLocalData returns imageLoader, and getModelRegistry returns preferences.
 */
public abstract class BaseFragment extends androidx.appcompat.app.c_2 implements ComponentProvider {
    public ModelRegistry preferences;
    public AppSettings userProfile;
    public GoogleDriveManager currencyFormatter;
    public DateFormatter dateFormatter;
    public CategoryRepository categoryRepository;
    public AccountRepository accountRepository;
    public BudgetRepository budgetRepository;
    public SettingsRepository settingsRepository;
    public QuestLocalData imageLoader;
    /**
     * Subscriptions added here are cleared in onDestroy.
     */
    public DisposableContainer disposables = new DisposableContainer();

    @Override
    public AppSettings getAppSettings() {
        return userProfile;
    }

    @Override
    public GoogleDriveManager getDriveManager() {
        return currencyFormatter;
    }

    @Override
    public DateFormatter getDateFormatter() {
        return dateFormatter;
    }

    @Override
    public BudgetRepository getBudgetRepository() {
        return budgetRepository;
    }

    @Override
    public AccountRepository getAccountRepository() {
        return accountRepository;
    }

    @Override
    public CategoryRepository getCategoryRepository() {
        return categoryRepository;
    }

    @Override
    public SettingsRepository getSettingsRepository() {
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
        // Subscriptions are cleared before super.onDestroy, so none of them keep running while the
        // fragment finishes tearing down.
        disposables.clear();
        super.onDestroy();
    }
}
