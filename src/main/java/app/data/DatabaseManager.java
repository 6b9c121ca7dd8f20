/*
 * Opens the Room database file "monny_android.sqlite" and publishes its Database object both on
 * the instance and in the static sharedDao. One process-wide instance is created by getOrCreate,
 * and getInstance only reads it. The migration methods share the context and the migrationFailed
 * flag, and are meant to run in order: isMigrationNeeded probes without migrations, tryMigrate
 * reopens with the migration chain, and resetDatabase reopens destructively. backupDatabase zips
 * the database file together with its -wal and -shm side files.
 */
package app.data;

import android.content.Context;

import androidx.room.Room;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldator.monny.android.model.db.AppDatabase;

import app.dao.DatabaseMigrations;
import app.dao.DatabaseMigrations2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import db.Database;

import logging.Logger;

public final class DatabaseManager {

    /**
     * The constructor and tryMigrate set this to null when building fails, so callers must check
     * for null before using it.
     */
    public Database dao;
    public Context context;
    public AppDatabase database;

    public long lastUpdateTime = -1;

    /**
     * Builds without any migrations and catches every exception, so construction never throws; on
     * failure database, dao and sharedDao are all left null and the error is logged.
     */
    public DatabaseManager(Context context) {
        this.context = context;
        try {
            this.database = Room.databaseBuilder(context, AppDatabase.class, "monny_android.sqlite")
                    .build();
            this.dao = database.appDao().getDatabase();
            // Static copy of the same object, so code without an instance reference reaches the
            // current database; every successful rebuild below refreshes it.
            sharedDao = dao;

        } catch (Exception e) {
            database = null;
            dao = null;
            sharedDao = null;
            Logger.logError(e, "failed to get db without migration");
        }
    }

    public static DatabaseManager instance;

    /**
     * Never creates the instance: if getOrCreate has not run yet, it records a non-fatal exception
     * and still returns null.
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            FirebaseCrashlytics.getInstance()
                    .recordException(new Exception("DatabaseGlobals called with null instance"));
        }
        return instance;
    }


    public static synchronized DatabaseManager getOrCreate(Context applicationContext) {
        if (instance == null) {
            // Stores the application-wide context instead of whatever context was passed in, since
            // the singleton outlives any single screen.
            instance = new DatabaseManager(applicationContext.getApplicationContext());
        }
        return instance;
    }

    // Opening the database without migrations throws IllegalStateException when a migration is required.
    public boolean isMigrationNeeded() {
        // Once a migration has been marked failed, the answer stays true without probing the file
        // again.
        if (migrationFailed) return true;
        try {

            // A separate, short-lived database object is used and closed, so the probe leaves
            // this.database and dao untouched.
            AppDatabase db2 = Room.databaseBuilder(context, AppDatabase.class, "monny_android.sqlite")
                    .build();
            // Room opens the file lazily on first access, so this DAO call is what can raise the
            // IllegalStateException.
            db2.appDao().touch();
            db2.close();
            return false;
       } catch (IllegalStateException e) {
            return true;
        }
    }

    /**
     * When true, isMigrationNeeded answers true and tryMigrate fails at once; only resetDatabase
     * sets it back to false.
     */
    public boolean migrationFailed = false;

    public boolean tryMigrate() {
        boolean success;

        try {
            if (this.migrationFailed) {
                // Throwing here sends this case through the same catch block, so the fields are
                // nulled exactly as for a real migration error.
                throw new Exception("no good");
            }
            this.database = Room.databaseBuilder(context, AppDatabase.class, "monny_android.sqlite")
                    .addMigrations(DatabaseMigrations.INSTANCE.getMIGRATION_1_2(), DatabaseMigrations.INSTANCE.getMIGRATION_2_3(), DatabaseMigrations2.getMigration3To4())
                    .build();
            this.dao = database.appDao().getDatabase();
            sharedDao = dao;
            success = true;

        } catch (Exception e) {
            database = null;
            dao = null;
            sharedDao = null;
            success = false;
            Logger.logWarning(e, "DB-Migration: Room Migration Failed");

        }
        return success;
    }

    /**
     * Rebuilds with destructive fallback, which drops and recreates the tables when no migration
     * path applies, losing the stored data; on failure it only logs, and the fields keep their
     * previous values.
     */
    public void resetDatabase() {

        try {
            migrationFailed = false;

            this.database = Room.databaseBuilder(context, AppDatabase.class, "monny_android.sqlite")
                    .fallbackToDestructiveMigration().build();
            this.dao = database.appDao().getDatabase();
            sharedDao = dao;

        } catch (Exception e) {
            Logger.logWarning(e, "DB-Migration: reset database error");
        }

    }


    public static Database sharedDao;


    public Context getContext() {
        return context;
    }

    public AppDatabase getDatabase() {
        return database;
    }


    public static void backupDatabase(Context context, File outputFileZip) throws IOException {

        // The -wal and -shm files are included because, in write-ahead logging mode, recent writes
        // can still be in the -wal file rather than the main one; any that do not exist are
        // skipped by zipFiles.
        zipFiles(new File[]{
                context.getDatabasePath("monny_android.sqlite"),
                context.getDatabasePath("monny_android.sqlite-wal"),
                context.getDatabasePath("monny_android.sqlite-shm")
        }, outputFileZip);


    }

    /**
     * Writes each existing file as one entry named by its base name and replaces any existing
     * content of zipFile.
     */
    public static void zipFiles(File[] files, File zipFile) throws IOException {
        // 512 * 1024 = 524288 bytes, used both as the read buffer size and as the chunk copied per
        // loop pass.
        int BUFFER = 512 * 1024;
        BufferedInputStream origin;
        FileOutputStream dest = new FileOutputStream(zipFile);
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                dest));
        byte data[] = new byte[BUFFER];

        for (int i = 0; i < files.length; i++) {
            Logger.logDebug("Compress Adding: " + files[i]);
            if (!files[i].exists()) {
                continue;
            }
            FileInputStream fi = new FileInputStream(files[i]);
            origin = new BufferedInputStream(fi, BUFFER);
            Logger.logInfo(files[i].getName());
            ZipEntry entry = new ZipEntry(files[i].getName());
            // Starting a new entry closes the previous one, so no explicit closeEntry is needed
            // between files.
            out.putNextEntry(entry);
            int count;

            while ((count = origin.read(data, 0, BUFFER)) != -1) {
                out.write(data, 0, count);
            }
            origin.close();
        }

        // Closing finishes the archive by writing its central directory; without it the zip would
        // not be readable.
        out.close();
    }


}
