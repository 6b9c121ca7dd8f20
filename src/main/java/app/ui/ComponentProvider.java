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

/**
 * The shared repositories and services a screen can ask for. BaseFragment answers each one with an
 * injected field.
 */
public interface ComponentProvider {

    BudgetRepository getBudgetRepository();

    QuestLocalData getQuestLocalData();

    AccountRepository getAccountRepository();

    CategoryRepository getCategoryRepository();

    ModelRegistry getModelRegistry();

    AppSettings getAppSettings();

    SettingsRepository getSettingsRepository();

    GoogleDriveManager getDriveManager();

    DateFormatter getDateFormatter();
}
