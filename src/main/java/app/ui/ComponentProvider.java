/*
 * Declares the getters through which screens get the app's shared services from their host.
 * BaseFragment implements each one by returning one of its public fields.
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

public interface ComponentProvider {

    AccountSession getBudgetRepository();

    QuestLocalData getQuestLocalData();

    FragmentNavigator getAccountRepository();

    CategoryRepository getCategoryRepository();

    ModelRegistry getModelRegistry();

    AppSettings getAppSettings();

    LiveDataStore getSettingsRepository();

    GoogleDriveManager getDriveManager();

    AccountLabelBinder getDateFormatter();
}
