package ads;

import android.content.Context;

import app.account.dao.RecurringEntryStore;
import app.dao.BackupStatus;
import app.data.DatabaseManager;
import app.data.FirstRunData;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

import logging.Logger;

/**
 * Opens the database off the main thread, migrating it when needed; when the migration fails the old
 * file is kept as filesDir/migration_<time>.zip and the database starts over. Each step is sent as a
 * code: 1 opened, 2 migration needed, 3 migration failed, 4 reset, 5 ready (with the first-run rows written).
 */
public class ImportResult {
    public final Context context;
    public int code = 0;
    public BackupStatus status = BackupStatus.None;
    public String message;

    public ImportResult(Context context) {
        this.context = context.getApplicationContext();
    }

    public Observable<Integer> getEvents() {
        return Observable.<Integer>create(emitter -> {
            DatabaseManager manager = DatabaseManager.getOrCreate(context);
            emitter.onNext(code = 1);
            if (manager.isMigrationNeeded()) {
                emitter.onNext(code = 2);
                if (!manager.tryMigrate()) {
                    emitter.onNext(code = 3);
                    File backup = new File(context.getFilesDir(), "migration_" + System.currentTimeMillis() + ".zip");
                    try {
                        DatabaseManager.backupDatabase(context, backup);
                    } catch (Exception e) {
                        status = BackupStatus.CreateDBBackupFileFailed;
                        message = e.getMessage();
                        Logger.logWarning(e, "DB-Migration: backup before reset failed");
                        emitter.tryOnError(e);
                        return;
                    }
                    manager.resetDatabase();
                    emitter.onNext(code = 4);
                }
            }
            FirstRunData.seed();
            // Recurring entries that fell due while the app was closed are written before the screens load.
            RecurringEntryStore.generateUpcomingEntries();
            emitter.onNext(code = 5);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    public int getCode() {
        return code;
    }

    public BackupStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
