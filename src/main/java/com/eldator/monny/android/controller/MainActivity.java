package com.eldator.monny.android.controller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.eldator.monny.android.MonnyApplication;
import com.eldator.monny.android.R;

import ads.AccountLabelBinder;
import ads.AccountSession;
import ads.AdManager;
import ads.CategoryRepository;
import ads.FragmentChangeListener;
import ads.FragmentNavigator;
import ads.LiveDataStore;
import ads.ModelRegistry;
import app.consent.ConsentViewModel;
import app.consent.ConsentViewModelFactory;
import app.data.AppSettings;
import app.data.DatabaseManager;
import app.databinding.DrawerHeaderBinding;
import app.databinding.DrawerInfoButtonBinding;
import app.databinding.DrawerItemBinding;
import app.dialog.PasscodeView;
import app.ui.BaseFragment;
import app.ui.BudgetHistoryFragment;
import app.ui.ComponentProvider;
import app.ui.AppFragment;
import app.ui.HostActivity;
import app.ui.RecurringListFragment;
import app.util.MoneyFormatter;
import app.ui.PieChartFragment;
import app.ui.Top10ReportFragment;
import app.ui.TrendChartFragment;
import dialog.BackupDialog;
import drive.GoogleDriveManager;
import kotlin.Unit;
import kotlinx.coroutines.Job;

/**
 * The launcher activity: opens the data (ConsentViewModel's init data), builds the shared
 * collaborators into BaseFragment's fields, shows the dashboard and hosts every screen in
 * content_frame, with a navigation drawer for the top-level screens.
 */
public class MainActivity extends BaseFragment
        implements ComponentProvider, HostActivity, FragmentChangeListener, BackupDialog.ConfirmListener {

    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public ConsentViewModel consentViewModel;
    /** The processing message, which dismissMessages ends; an error or finished message stays until OK. */
    public AlertDialog messageDialog;
    /** The drawer screen last opened over the dashboard. */
    public Fragment topLevel;
    /** The start's entry count for the ad rule (null when skipped), which the dashboard waits for. */
    public Job counting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // The toolbar has no navigation icon of its own: the screens above the dashboard show this up arrow.
        drawerToggle.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        // Up steps back one screen; only Back may leave the app (onBack)
        drawerToggle.setToolbarNavigationClickListener(v -> getSupportFragmentManager().popBackStack());
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportFragmentManager().addOnBackStackChangedListener(this::onFragmentChanged);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBack(this);
            }
        });

        userProfile = new AppSettings(this);
        userProfile.recordLaunchDay(this);
        userProfile.checkVersionUpgrade(this);
        AppSettings.initAnimationEnabled(this);
        AppSettings.applyPasscodeFlag(this);
        AdManager.INSTANCE.activate(userProfile);

        accountRepository = new FragmentNavigator(this, this);
        dateFormatter = new AccountLabelBinder(this, findViewById(R.id.toolbar_title));
        settingsRepository = new LiveDataStore();
        categoryRepository = new CategoryRepository(this);
        imageLoader = ((MonnyApplication) getApplication()).getRepository();
        currencyFormatter = new GoogleDriveManager();
        buildDrawer();

        consentViewModel = new ViewModelProvider(this, new ConsentViewModelFactory(getApplication()))
                .get(ConsentViewModel.class);
        consentViewModel.getInitData().observe(this, state -> {
            // Code 5: the database is open (and migrated); any other code or an error waits.
            if (state.error == null && state.code == 5 && preferences == null) {
                onDataReady();
            }
        });
        // Re-created (rotated), the data is open already: the screens that super.onCreate restored
        // read what onDataReady builds as they start.
        if (Boolean.TRUE.equals(consentViewModel.getStatusData().getValue())) {
            onDataReady();
        }
        // Restored, after a rotation or after Android ended the process: the drawer screen is the saved one.
        if (savedInstanceState != null) {
            topLevel = getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString("topLevel"));
        }
    }

    /** An activity that comes back with an empty screen (left during the start's entry count) shows the dashboard. */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (preferences != null && (counting == null || counting.isCompleted())
                && getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            showDashboard();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (topLevel != null) {
            outState.putString("topLevel", topLevel.getTag());
        }
    }

    /** The rest of the start: the models, the account session, the dashboard, the passcode and the toolbar. */
    public void onDataReady() {
        preferences = new ModelRegistry(DatabaseManager.sharedDao);
        budgetRepository = new AccountSession(this, preferences.getAccountModel());
        MoneyFormatter.INSTANCE.setup(this, budgetRepository.getActiveAccount());
        counting = AdManager.INSTANCE.updateAdsConditionIfNeeded(DatabaseManager.getInstance().getDatabase().statisticsDao());

        // An empty screen: a first start, or a restore of one left during the count (then ended by Android).
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            // The dashboard reads the ad rule as it is built: it comes once the entry count is in.
            if (counting == null) {
                showDashboard();
            } else {
                counting.invokeOnCompletion(error -> {
                    // Only while the activity can commit it; onResumeFragments shows it otherwise.
                    if (!getSupportFragmentManager().isStateSaved()) {
                        showDashboard();
                    }
                    return Unit.INSTANCE;
                });
            }
        }
        if (userProfile.isPasscodeEnabled()) {
            addPasscodeView(null, false);
        }
        consentViewModel.getStatusData().setValue(true);
        onFragmentChanged();   // a restored screen's toolbar: the up arrow above the dashboard
    }

    /** The home screen, kept off the back stack. */
    public void showDashboard() {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.content_frame, new DashboardFragment(), "Dashboard").commit();
        fm.executePendingTransactions();
        onFragmentChanged();
    }

    /** A top-level screen from the drawer, one step above the dashboard. */
    public void showTopLevel(Fragment fragment, String tag) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getAccountRepository().replaceFragment(fragment, tag, true);
        topLevel = fragment;
    }

    /**
     * Back first closes the drawer when it shows at all, open or still sliding. Back on a drawer
     * screen returns to the dashboard when "Back to the dashboard before leaving" is on, and leaves
     * the app when it is off; elsewhere Back steps back as usual.
     */
    public void onBack(OnBackPressedCallback callback) {
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (shown != null && shown == topLevel && !userProfile.isExitFromDashboardOnly()) {
            finish();
            return;
        }
        callback.setEnabled(false);
        getOnBackPressedDispatcher().onBackPressed();
        callback.setEnabled(true);
    }

    public void buildDrawer() {
        ViewGroup list = findViewById(R.id.drawer_list);
        LayoutInflater inflater = getLayoutInflater();
        DrawerHeaderBinding.inflate(inflater, list, true).subtitle.setText(R.string.app_name);
        addDrawerItem(inflater, list, R.string.dashboard, this::showDashboard);
        addDrawerItem(inflater, list, R.string.budget_history_title, () -> showTopLevel(new BudgetHistoryFragment(), "BudgetHistoryFragment"));
        addDrawerItem(inflater, list, R.string.recurring, () -> showTopLevel(new RecurringListFragment(), "RecurringListFragment"));
        addDrawerItem(inflater, list, R.string.saving, () -> showTopLevel(new SavingFragment(), "SavingFragment"));
        addDrawerItem(inflater, list, R.string.pie_chart, () -> showTopLevel(new PieChartFragment(), "PieChartFragment"));
        addDrawerItem(inflater, list, R.string.trend, () -> showTopLevel(new TrendChartFragment(), "TrendChartFragment"));
        addDrawerItem(inflater, list, R.string.top10, () -> showTopLevel(new Top10ReportFragment(), "Top10ReportFragment"));
        addDrawerItem(inflater, list, R.string.accounts, () -> showTopLevel(new app.ui.AccountListFragment(), "AccountListFragment"));
        addDrawerItem(inflater, list, R.string.data_center, () -> showTopLevel(new app.ui.DataCenterFragment(), "DataCenterFragment"));
        addDrawerItem(inflater, list, R.string.setting, () -> showTopLevel(new app.ui.SettingFragment(), "SettingFragment"));
        // The last line tells the app's version.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            DrawerInfoButtonBinding.inflate(inflater, list, true).title.setText(getString(R.string.app_name) + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // no version line
        }
    }

    public void addDrawerItem(LayoutInflater inflater, ViewGroup list, int title, Runnable open) {
        DrawerItemBinding item = DrawerItemBinding.inflate(inflater, list, true);
        item.name.setText(title);
        item.getRoot().setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            open.run();
        });
    }

    @Override
    public void onFragmentChanged() {
        drawerLayout.closeDrawers();
        boolean atHome = getSupportFragmentManager().getBackStackEntryCount() == 0;
        getSupportActionBar().setDisplayHomeAsUpEnabled(!atHome);
        drawerToggle.setDrawerIndicatorEnabled(atHome);
    }

    public ActionBar getToolbarController() {
        return getSupportActionBar();
    }

    public void openChallengeFragment(String level) {
        LevelController fragment = new LevelController();
        Bundle args = new Bundle();
        args.putString("defaultLevel", level);
        fragment.setArguments(args);
        getAccountRepository().replaceFragment(fragment, true);
    }

    // ───────────────────────── Messages ─────────────────────────

    public void showProcessingMessage(String message) {
        dismissMessages();
        messageDialog = new AlertDialog.Builder(this)
                .setMessage(message == null ? getString(R.string.processing) : message)
                .setCancelable(false)
                .show();
    }

    public void showErrorMessage(String message) {
        dismissMessages();
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public void showFinishedMessage() {
        dismissMessages();
        new AlertDialog.Builder(this)
                .setMessage(R.string.finished)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public void dismissMessages() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    // ───────────────────────── Passcode ─────────────────────────

    /** The verify overlay over the whole window. */
    public void addPasscodeView(PasscodeView.PasscodeListener listener, boolean cancelAllowed) {
        addOverlay(new PasscodeView(this, 1, cancelAllowed, userProfile), listener);
    }

    /** The set-up overlay (a new passcode entered twice). */
    public void addSecuredOverlayView(PasscodeView.PasscodeListener listener, boolean cancelAllowed) {
        addOverlay(new PasscodeView(this, PasscodeView.MODE_SETUP, cancelAllowed, userProfile), listener);
    }

    public void addOverlay(PasscodeView view, PasscodeView.PasscodeListener listener) {
        view.setListener(listener);
        ((ViewGroup) getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ───────────────────────── Google Drive and the support upload ─────────────────────────

    /** Codes 1000-1002 come back from the Drive account picker, its authorisation and Play services. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getDriveManager().onActivityResult(requestCode, resultCode, data, this);
    }

    /** Code 1003: the GET_ACCOUNTS permission the Drive account picker asked for. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // a screen that asks through the activity (the QR scanner) takes its answer here
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (requestCode == 1003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getDriveManager().selectAccount(this);
            } else {
                getDriveManager().onPermissionDenied();
            }
        }
    }

    /** The secret typed in BackupDialog matched: the database goes to the support upload. */
    @Override
    public void onBackupConfirmed(AppFragment dialog) {
        showProcessingMessage(null);
        java.io.File file = new java.io.File(getFilesDir(), "migration_" + System.currentTimeMillis() + ".zip");
        try {
            DatabaseManager.backupDatabase(this, file);
        } catch (java.io.IOException e) {
            showErrorMessage(e.getLocalizedMessage());
            return;
        }
        dbmigration.DbMigrationUploader.INSTANCE.uploadFile(this, file, (success, error) -> {
            if (success) {
                showFinishedMessage();
            } else {
                showErrorMessage(error == null ? null : error.getLocalizedMessage());
            }
            return kotlin.Unit.INSTANCE;
        });
    }
}
