package ads;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.account.dao.AccountInsertResult;
import app.account.dao.CategoryInsertResult;
import app.account.dao.CategoryTable;
import app.account.dao.DbTable;
import app.account.dao.MNDescriptionHistory;
import app.account.dao.EntryTable;
import app.account.dao.MNInvoice;
import app.account.dao.InvoiceInsertResult;
import app.account.dao.MNCategory;
import app.account.dao.RecurringEntryStore;
import app.account.dao.UserStore;
import app.data.DatabaseManager;
import app.export.BackupWriterKt;
import model.RowData;
import db.Database;
import app.ui.ComponentProvider;
import app.util.AppUtilsKt;
import app.util.ByteWriter;
import app.util.CategoryLookup;
import app.util.MoneyFormatter;
import logging.Logger;
import quest.local.QuestLocalData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldator.monny.android.model.AccountDao;
import com.eldator.monny.android.model.BudgetModel;
import com.eldator.monny.android.model.MNAccount;
import com.eldator.monny.android.model.MNSaving;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class BackupManager {
    public ParseConstants header = new ParseConstants();
    public List pendingEntries;
    public Map recurringKeys;

    public static ParseConstants getHeader(BackupManager outer) {
        return outer.header;
    }

    public AccountInsertResult currentAccount = null;

    public class ImportState {
        public int remaining;   // leftover bytes after last complete record
        public int currentType;  // which table we're in
        public int previousType;
        public long accountId;
        public HashMap importedEntryIds;
        public AccountInsertResult currentAccount = null;
        public HashMap categoryIds;      // persists across different tables
        public HashMap invoiceKeys;
        public int accountCount;
        public boolean aborted;

        public ImportState(int remaining, int currentType) {
            previousType = -1;
            accountCount = -1;
            accountId = -1;
            importedEntryIds = new HashMap();
            categoryIds = new HashMap();
            invoiceKeys = new HashMap();
            aborted = false;

            this.remaining = remaining;
            this.currentType = currentType;
        }

        public void setType(int type) {
            previousType = currentType;
            currentType = type;
        }
    }

    public static void parseRecordsForManager(
            BackupManager outer,
            int off,
            byte[] data,
            BlockingQueue queue,
            ImportState state
    ) throws InterruptedException {
        outer.parseRecords(off, data, queue, state);
    }

    public class ZipReaderTask implements Runnable {
        public Context context;
        public Uri uri;
        public HashMap result;
        public BlockingQueue queue;

        public ZipReaderTask(Context context, Uri uri, HashMap result, BlockingQueue queue) {
            this.context = context;
            this.uri = uri;
            this.result = result;
            this.queue = queue;
        }

        public final void closeQuietly(ZipInputStream x) {
            if (x == null) {
                return;
            }

            try {
                x.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public final boolean checkHeader(byte[] data) {
            if (data[0] != 0x76) {
                return false;
            }

            new StringBuilder().append("MDF version is ").append(data[1]);
            getHeader(BackupManager.this).formatVersion = data[1];
            getHeader(BackupManager.this).separatorChar = data[2];

            return (data[2] == 0x69 || data[2] == 0x61) && getHeader(BackupManager.this).formatVersion <= 9 && getHeader(BackupManager.this).formatVersion >= 4;
        }


        public final void processChunk(byte[] data, int skipBytes, ImportState state) throws InterruptedException {
            long startTime = System.nanoTime();

            parseRecordsForManager(BackupManager.this, skipBytes, data, this.queue, state);

            long endTime = System.nanoTime();
            double duration = (endTime - startTime) / 1_000_000.0f;
            String.format("ProcessRecords took: %.2f ms", duration);
        }

        public void readChunk(ZipInputStream zis, ByteArrayOutputStream temp, byte[] overflow) throws IOException {
            byte[] buf = new byte[1024 * 1024];
            temp.reset();

            try {
                boolean done = false;
                int read;
                int readLength = 0;

                if (overflow != null && overflow.length > 0) {
                    temp.write(overflow);
                }

                do {
                    read = zis.read(buf, 0, buf.length);
                    if (read == -1) {
                        done = true;
                    } else {
                        readLength += read;
                        temp.write(buf, 0, read);
                    }

                     if (done)
                         break;
                     // stop once a full chunk has been read
                     if (readLength >= buf.length)
                         break;
                } while (true);

            } catch (IOException e) {
                e.printStackTrace();
                // a damaged or cut-off backup ends the read loop through run's catch
                throw e;
            }
        }

        @Override
        public void run() {
            String scheme = this.uri.getScheme();

            new StringBuilder().append("scheme: ").append(scheme);

            if (!"content".equals(scheme) && !"file".equals(scheme)) {
                this.result.put("status", false);
            } else {
                ZipInputStream zis = null;
                InputStream is;
                int read;

                try {
                    is = this.context != null && this.uri != null ? this.context.getContentResolver().openInputStream(this.uri) : null;
                    if (is == null) {
                        this.result.put("status", false);
                        return;
                    }

                    zis = new ZipInputStream(is);
                    ZipEntry entry = zis.getNextEntry();

                    if (entry != null) {
                        read = (int) entry.getSize();

                        new StringBuilder().append("entry size: ").append(read);
                        new StringBuilder().append("entry method: ").append(entry.getMethod());
                        new StringBuilder().append("entry name: ").append(entry.getName());
                    } else {
                        this.result.put("status", false);
                        return;
                    }

                    byte[] overflow = null;
                    ByteArrayOutputStream temp = new ByteArrayOutputStream();
                    boolean isFirstChunk = true;
                    ImportState importState = new ImportState(0, -1);

                    do {
                        long startTime = System.nanoTime();

                        readChunk(zis, temp, overflow);

                        if (overflow != null && temp.size() == overflow.length) {
                            // no new bytes were read: the stream ended with an unparsed tail, a cut-off backup
                            this.result.put("status", false);
                            return;
                        }

                        long endTime = System.nanoTime();
                        double duration = (endTime - startTime) / 1_000_000.0f;
                        String.format("Unzipping 10mb file: %.2f ms", duration);

                        if (temp.size() > 0) {
                            byte[] data = temp.toByteArray();
                            int skipBytes;

                            if (isFirstChunk) {
                                isFirstChunk = false;
                                if (!this.checkHeader(data)) {
                                    this.result.put("status", false);
                                    return;
                                }

                                // a readable backup replaces the current records
                                DatabaseManager.getInstance().getDatabase().clearAllTables();

                                skipBytes = 3; // Skip the first 3 bytes for the first chunk
                            } else {
                                skipBytes = 0;
                            }

                            this.processChunk(data, skipBytes, importState);

                            int remaining = importState.remaining;
                            new StringBuilder().append(data.length).append(" blob size, ").append(remaining).append(" remaining");

                            if (importState.aborted) {
                                this.result.put("status", false);
                                return;
                            }

                            if (remaining > 0) {
                                // carry the unparsed tail over to the next chunk
                                overflow = new byte[remaining];
                                System.arraycopy(data, data.length - remaining, overflow, 0, remaining);
                            } else {
                                overflow = null;
                            }
                        }
                    } while (temp.size() > 0);

                    this.result.put("status", true);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.result.put("status", false);
                } finally {
                    this.closeQuietly(zis);
                }
            }
        }
    }

    public class TransactorTask implements Runnable {
        public BlockingQueue queue;
        public boolean inTransaction = false;

        public TransactorTask(BlockingQueue queue) {
            this.queue = queue;
        }

        public final void endTransaction() {
            DatabaseManager.sharedDao.setTransactionSuccessful();
            DatabaseManager.sharedDao.endTransaction();
            inTransaction = false;
        }

        public final void beginTransaction() {
            if (!inTransaction) {
                DatabaseManager.sharedDao.beginTransaction();
                inTransaction = true;
            }
        }

        @Override
        public void run() {
            long duration = 0;
            int stats = 0;

            try {
                while (true) {
                    Object item = queue.take();

                    if (item instanceof List) {
                        beginTransaction();

                        long start = System.nanoTime();

                        // Process each record in the chunk
                        List<RowData> records = (List<RowData>) item;
                        for (RowData record : records) {
                            if (record.table == EntryTable.TABLE_NAME) {
                                EntryTable.saveImported(record);
                            }
                            stats++;
                        }

                        String.format("Imported %d records", stats);

                        endTransaction();

                        duration += System.nanoTime() - start;
                    } else if (item instanceof String) {
                        if (item == "flush") {
                            if (inTransaction) {
                                endTransaction();
                            }
                        } else if (item == "shutdown") {
                            if (inTransaction) {
                                DatabaseManager.sharedDao.setTransactionSuccessful();
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                long now = System.currentTimeMillis() / 1000;
                Logger.error(e, "failed to process dbrecord");
            } finally {
                if (inTransaction) {
                    DatabaseManager.sharedDao.endTransaction();
                }

                if (duration != 0) {
                    double durationMillis = duration / 1_000_000.0f;
                    String.format("Transactor execution duration: %.2f ms", durationMillis);
                }
            }
        }
    }

    public static class ExportResult {
        public int exportedCount;
        public int expectedCount;
        public boolean completed;

        public ExportResult(int exported, int expected, boolean completed) {
            this.exportedCount = exported;
            this.expectedCount = expected;
            this.completed = completed;
        }

        public static int getExportedCount(ExportResult result) {
            return result.exportedCount;
        }

        public static boolean isCompleted(ExportResult result) {
            return result.completed;
        }
    }

    public final ExportResult exportAccount(ZipOutputStream zos, ByteArrayOutputStream tempStream, int expected, long activeAccountId) {
        int actual = 0;
        AccountDao accountDao;
        Cursor cursor = null;
        boolean completed = false;

        try {
            int activePosition = -1;
            boolean activeAccountExist = false;
            accountDao = new AccountDao();
            cursor = accountDao.selectAll();

            // find active account first
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                if (activeAccountId == id) {
                    activePosition = cursor.getPosition();
                    break;
                }
            }

            if (activePosition != -1 && cursor.moveToPosition(activePosition)) {
                byte[] accountKey = {0x00, (byte) 'A', 0x00};

                zos.write(accountKey, 0, 3);

                long key = cursor.getLong(cursor.getColumnIndex("_id"));
                ByteArrayOutputStream buff = accountDao.serialize(cursor, tempStream);
                ByteWriter.writeStreamToZip(zos, buff);
                int count = exportAccountEntries(key, zos, tempStream, null);
                actual += count;
                activeAccountExist = true;
            }

            // export the remaining accounts
            cursor.moveToFirst();

            do {
                long key = cursor.getLong(cursor.getColumnIndex("_id"));

                // exclude exported account
                if (!activeAccountExist || key != activeAccountId) {
                    byte[] accountKey = {0x00, (byte) 'A', 0x00};

                    zos.write(accountKey, 0, 3);

                    ByteArrayOutputStream buff = accountDao.serialize(cursor, tempStream);
                    ByteWriter.writeStreamToZip(zos, buff);
                    int count = exportAccountEntries(key, zos, tempStream, null);
                    actual += count;
                }
            } while (cursor.moveToNext());

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }

            completed = true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(expected + " vs (actual) " + actual);
            Logger.error(e, "[db] create backup failed");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (completed && expected != actual) {
            FirebaseCrashlytics.getInstance().log(expected + " vs (actual) " + actual);
            FirebaseCrashlytics.getInstance().recordException(new Exception("Expected export entries not matching"));
        }

        return new ExportResult(actual, expected, completed);
    }

    public final int exportAccountEntries(long accountKey, ZipOutputStream zos, ByteArrayOutputStream tmpStream, Database database) {
        int entriesProcessed = 0;

        RecurringEntryStore recurringStore = null;

        if(database == null) {
            recurringStore = new RecurringEntryStore();
        } else {
            recurringStore = new RecurringEntryStore(database);
        }
        Cursor recurringCursor = recurringStore.getEntriesForAccount(accountKey);

        try {
            if (recurringCursor.moveToFirst()) {
                byte[] recurringKey = {0x00, 0x52, 0x00};
                zos.write(recurringKey, 0, 3);
                do {
                    ByteArrayOutputStream buff = recurringStore.serialize(recurringCursor, tmpStream);
                    ByteWriter.writeStreamToZip(zos, buff);
                } while (recurringCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            recurringCursor.close();
        }

        EntryTable edao = new EntryTable(database);
        Cursor entryCursor = edao.queryByCategoryAndAccount(-1, accountKey);
        int expectedCount = entryCursor.getCount();

        try {
            if (entryCursor.moveToFirst()) {
                int counter = 0;
                byte[] entryKey = {0x00, 0x45, 0x00};
                zos.write(entryKey, 0, 3);

                new StringBuilder().append("account(").append(accountKey).append(") entries count ").append(expectedCount);

                do {
                    ByteArrayOutputStream buff = edao.serialize(entryCursor, tmpStream);
                    ByteWriter.writeStreamToZip(zos, buff);
                    counter++;
                    entriesProcessed++;

                    if (counter > 5000) {
                        new StringBuilder().append("processed ").append(entriesProcessed);
                        counter = 0;
                    }
                } while (entryCursor.moveToNext());

                new StringBuilder().append("account(").append(accountKey).append(") entries processed ").append(entriesProcessed);

                if (entriesProcessed != expectedCount) {
                    FirebaseCrashlytics.getInstance().log(expectedCount + " vs (actual write) " + entriesProcessed);
                    FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Failed to export all entries from an account"));
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(expectedCount + " vs (actual write) " + entriesProcessed);
            FirebaseCrashlytics.getInstance().log("exception when exportAccountEntries");
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            entryCursor.close();
        }

        return entriesProcessed;
    }

    public boolean exportFile(Context context, String filename, String extension) throws Exception {
        int expectedCount = EntryTable.countAllEntries();

        if (expectedCount <= 0) {
            throw new Exception("zero data, export is not necessary");
        }

        File file = new File(context.getFilesDir(), filename + "." + extension);
        ByteArrayOutputStream tmpStream = null;
        int actualCount = 0;
        boolean failed = false;

        try {
            tmpStream = new ByteArrayOutputStream();
            FileOutputStream fos = new FileOutputStream(file);
            ZipOutputStream zos = new ZipOutputStream(fos);

            ZipEntry entry = new ZipEntry(filename + ".mdf");
            try {
                zos.putNextEntry(entry);
            } catch (IOException e) {
                fos.close();
                throw e;
            }

            try {
                tmpStream.reset();

                /**
                 * format version
                 */
                tmpStream.write((int) 0x76);
                tmpStream.write((int) 0x08); // version 8
                tmpStream.write((int) 0x61); // separator
                zos.write(tmpStream.toByteArray(), 0, 3);

                /**
                 * category
                 */
                writeTable(new CategoryTable(), zos, tmpStream, "\u0000C\u0000");

                BackupWriterKt.writeGroupedRecords(this, zos, tmpStream);

                /**
                 * user
                 */
                writeTable(new UserStore(DatabaseManager.sharedDao), zos, tmpStream, "\u0000U\u0000");

                /**
                 * budget
                 */
                writeTable(new BudgetModel(DatabaseManager.sharedDao), zos, tmpStream, "\u0000B\u0000");

                BackupWriterKt.writeItems(this, zos, tmpStream);

                AccountDao dao = new AccountDao();

                long accountId = AccountSession.getActiveAccountId(context, dao);

                ExportResult accountResult = exportAccount(zos, tmpStream, expectedCount, accountId);
                actualCount = ExportResult.getExportedCount(accountResult);
                failed = !ExportResult.isCompleted(accountResult);

                if (!failed) {
                    BackupWriterKt.writeSavings(this, zos, tmpStream);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(expectedCount + " vs (actual) " + actualCount);
                Logger.error(e, "[db] create backup failed");
                failed = true;
            } finally {
                zos.closeEntry();
                zos.close();
                fos.close();
                tmpStream.close();
            }
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(expectedCount + " vs (actual) " + actualCount);
            Logger.error(e, "export file fail due to io");
            return false;
        }

        if (failed) {
            file.delete();
            return false;
        }

        return true;
    }

    public boolean silentExportFile(Context context, long accountKey, String filename, String extension) {
        DatabaseManager.getInstance();
        Database database = DatabaseManager.sharedDao;
        int expectedCount = EntryTable.countEntries(database);

        if (expectedCount <= 0) {
            return true;
        }

        int actualCount = 0;
        boolean failed = false;

        try {
            File file = new File(context.getFilesDir(), filename + "." + extension);
            ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
            FileOutputStream fos = new FileOutputStream(file);
            ZipOutputStream zos = new ZipOutputStream(fos);

            ZipEntry entry = new ZipEntry(filename + ".mdf");
            try {
                zos.putNextEntry(entry);
            } catch (IOException e) {
                fos.close();
                throw e;
            }

            try {
                tmpStream.reset();

                /**
                 * format version
                 */
                tmpStream.write(0x76);
                tmpStream.write((int) 0x08); // version 8
                tmpStream.write(0x61); // separator
                zos.write(tmpStream.toByteArray(), 0, 3);

                /**
                 * category
                 */
                writeTable(new CategoryTable(database), zos, tmpStream, "\u0000C\u0000");

                BackupWriterKt.writeGroupedRecords(this, zos, tmpStream);

                /**
                 * user
                 */
                writeTable(new UserStore(database), zos, tmpStream, "\u0000U\u0000");

                /**
                 * budget
                 */
                writeTable(new BudgetModel(database), zos, tmpStream, "\u0000B\u0000");

                BackupWriterKt.writeItems(this, zos, tmpStream);

                /**
                 * account
                 */
                ExportResult accountResult = exportAccount(zos, tmpStream, expectedCount, accountKey);
                actualCount = ExportResult.getExportedCount(accountResult);
                failed = !ExportResult.isCompleted(accountResult);

                if (!failed) {
                    BackupWriterKt.writeSavings(this, zos, tmpStream);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(expectedCount + " vs (actual) " + actualCount);
                Logger.error(e, "[db] silent create backup failed");
                failed = true;
            } finally {
                zos.closeEntry();
                zos.close();
                fos.close();
                tmpStream.close();
            }

            if (failed) {
                file.delete();
                return false;
            }
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(expectedCount + " vs (actual) " + actualCount);
            Logger.error(e, "export file fail due to io");
            return false;
        }

        return true;
    }

    public final void writeTable(DbTable dao, ZipOutputStream zos, ByteArrayOutputStream tmpStream, String instructionKey) {
        Cursor cursor = dao.selectAll();

        try {
            if (cursor.moveToFirst()) {
                byte[] categoryKey = instructionKey.getBytes();
                zos.write(categoryKey, 0, instructionKey.length());

                do {
                    ByteArrayOutputStream buff = dao.serialize(cursor, tmpStream);
                    ByteWriter.writeStreamToZip(zos, buff);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
    }

    public boolean importData(Context context, Uri uri) {
        BlockingQueue queue = new LinkedBlockingQueue();
        pendingEntries = new ArrayList<>();
        recurringKeys = new HashMap<String, Long>();

        if (!(context instanceof ComponentProvider)) {
            return false;
        }

        ComponentProvider provider = (ComponentProvider) context;
        provider.getAppSettings();
        AccountSession accountSession = provider.getBudgetRepository();
        ModelRegistry modelRegistry = provider.getModelRegistry();
        QuestLocalData localData = provider.getQuestLocalData();

        AccountDao accountDao = modelRegistry.getAccountModel();
        BudgetModel budgetModel = modelRegistry.getBudgetModel();
        HashMap result = new HashMap();
        // The reader and then the transactor run on one thread in one transaction, kept only when the
        // backup was read to its end: a refused backup leaves the records as they were.
        Thread reader = new Thread(() -> {
            DatabaseManager.sharedDao.beginTransaction();
            try {
                new ZipReaderTask(context, uri, result, queue).run();
                queue.add("shutdown");
                new TransactorTask(queue).run();
                if (Boolean.TRUE.equals(result.get("status"))) {
                    DatabaseManager.sharedDao.setTransactionSuccessful();
                }
            } finally {
                DatabaseManager.sharedDao.endTransaction();
            }
        });

        reader.start();

        boolean importSucceeded = false;
        boolean insideTransaction = false;

        try {
            reader.join();
            boolean readWhole = Boolean.TRUE.equals(result.get("status"));

            DatabaseManager.sharedDao.beginTransaction();
            insideTransaction = true;

            if (readWhole) {
                budgetModel.linkBudgetAccountPairs(accountDao, pendingEntries);
            }

            DatabaseManager.sharedDao.setTransactionSuccessful();
            DatabaseManager.sharedDao.endTransaction();
            insideTransaction = false;

            if (readWhole && currentAccount != null && accountSession != null && accountDao != null) {
                accountSession.setActiveAccount(accountDao.findByKey(currentAccount.getKey()));
            }

            if (accountSession != null) {
                AccountDao.Account2 account = accountSession.getActiveAccount();
                MoneyFormatter.INSTANCE.setup(context, account);
            }

            CategoryLookup.loadCategories();

            if (localData != null) {
                QuestLocalData.Companion.updateFocusedLevelStatic(localData);

                if(DatabaseManager.getInstance() != null) {
                    QuestLocalData.Companion.refreshRecordIncome(localData, DatabaseManager.getInstance().getDatabase().statisticsDao());
                }
            }

            importSucceeded = readWhole;
        } catch (Exception e) {
            Logger.error(e, "backup-manager importData error");
        } finally {
            pendingEntries = null;
            recurringKeys = null;

            if (insideTransaction) {
                DatabaseManager.sharedDao.endTransaction();
            }
        }

        return importSucceeded;
    }

    /**
     * Each table starts with a 3-byte marker; each record is an 8-byte little-endian length followed by its payload.
     */
    public final void parseRecords(int off, byte[] data, BlockingQueue queue, ImportState state) throws InterruptedException {
        ByteBuffer buff = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        byte[] markerBytes = new byte[3];
        List<RowData> chunk = new ArrayList<RowData>(100);

        EntryTable entriesTableHandler = new EntryTable();
        RecurringEntryStore recurringStore = new RecurringEntryStore();

        BudgetModel budgetModel = new BudgetModel(DatabaseManager.sharedDao);
        UserStore userStore = new UserStore(DatabaseManager.sharedDao);

        buff.position(off); // Start position
        int entryCount = 0;
        int accountCount = 0;
        int recurringCount = 0;
        int categories = 0;
        int budgetCount = 0;

        new HashMap<String, Long>();

        while (buff.remaining() >= 3) {
            buff.mark(); // reset if buffer is not enough

            buff.get(markerBytes);

            String marker = new String(markerBytes);
            boolean isNotTableSwitch = true;

            if (marker.equals("\u0000C\u0000")) {
                state.setType(0);
            } else if (marker.equals("\u0000U\u0000")) { // User
                state.setType(1);
            } else if (marker.equals("\u0000Q\u0000")) {
                state.setType(2);
            } else if (marker.equals("\u0000B\u0000")) { // Budget
                state.setType(3);
            } else if (marker.equals("\u0000A\u0000")) {
                state.setType(4);
            } else if (marker.equals("\u0000E\u0000")) {
                state.setType(5);
            } else if (marker.equals("\u0000R\u0000") && state.currentType == 4) {
                // recurring entries only count when the last processed table is account
                state.setType(6);
            } else if (marker.equals("\u0000D\u0000")) {
                state.setType(7);
            } else if (marker.equals("\u0000I\u0000")) {
                state.setType(8);
            } else if (marker.equals("\u0000S\u0000")) { // savings
                state.setType(9);
            } else if (marker.equals("\u0000H\u0000")) {
                state.setType(-1);

                int recordBytesNeeded = 6;

                if (recordBytesNeeded >= buff.remaining()) {
                    state.remaining = buff.remaining() + 3;
                    break;
                }

                int libCount = buff.getInt();
                short libLen = buff.getShort();

                if (libCount == 0 && libLen <= 0) {
                    continue;
                } else {
                    if (libLen >= buff.remaining()) {
                        state.remaining = buff.remaining() + recordBytesNeeded + 3;
                        break;
                    }

                    byte[] recordData = new byte[libLen];
                    buff.get(recordData);

                    String libName = new String(recordData);

                    if (libName.equals("SummaryCard")) {
                        Logger.debug("[Debug Import] found (" + libCount + ") " + libName);
                    }

                    state.setType(2);
                }
            } else {
                isNotTableSwitch = false;
            }

            if (!isNotTableSwitch && state.currentType != -1) {
                buff.reset();

                if (buff.remaining() < 8) {
                    // the length field continues in the next chunk
                    state.remaining = buff.remaining();
                    break;
                }

                int posBeforeLen = buff.position();
                 long len = buff.getLong();

                 if (len == 0) {
                     // strange zero length data
                     continue;
                 }

                if (len > Integer.MAX_VALUE || len < 0) {
                    // the marker bytes may belong to the length, step back 3 bytes and read again
                    buff.reset();
                    buff.position(buff.position() - 3);
                    posBeforeLen = buff.position();
                    len = buff.getLong();
                    if (len <= Integer.MAX_VALUE && len >= 0) {
                        state.currentType = state.previousType;
                    }
                }

                if (len > Integer.MAX_VALUE || len < 0) {
                    FirebaseCrashlytics.getInstance().log("Import data with entity size: " + len + " exceed max integer value or is negative");
                    FirebaseCrashlytics.getInstance().recordException(new Exception("File Import Abort"));
                    state.remaining = -1;
                    state.currentType = -1;
                    state.aborted = true;
                    break;
                }

                if (len > buff.remaining()) {
                    state.remaining = buff.remaining() + 8;
                    break;
                }

                RowData record = null;

                switch(state.currentType) {
                    case 0:
                        CategoryInsertResult cResult = MNCategory.Companion.importFromBuffer(DatabaseManager.sharedDao, buff, len, header);
                        categories++;

                        if (cResult != null) {
                            state.categoryIds.put(MNCategory.Companion.describeResult(cResult), cResult.getKey());
                        }

                        break;
                    case 1:
                        // flush pending writes before user write
                        queue.put("flush");
                        Thread.sleep(0);

                        userStore.importRecord(buff, len);
                        break;
                    case 3: // Budget
                        // flush pending writes before budget write
                        queue.put("flush");
                        Thread.sleep(0);

                        Map.Entry budgetLinkInfo = budgetModel.importBudgetFromBytes(buff, len, header);

                        if (budgetLinkInfo != null && pendingEntries != null) {
                            pendingEntries.add(budgetLinkInfo);
                        }

                        break;
                    case 4: // Account
                        // flush pending writes before account write
                        queue.put("flush");
                        Thread.sleep(0);

                        MNAccount.Companion account = MNAccount.Companion;
                        AccountInsertResult result = account.importFromBuffer(DatabaseManager.sharedDao, buff, len, header, state.accountCount);

                        state.currentAccount = result;

                        if (state.currentAccount != null){
                            state.accountCount++;

                            if (state.accountId == -1) {
                                state.accountId = state.currentAccount.getKey();
                                currentAccount = state.currentAccount;
                            }

                            accountCount++;
                        }
                        break;
                    case 5: // Entry
                        if (state.currentAccount != null) {
                            // must be within account clause
                            record = entriesTableHandler.readImportedEntry(buff, len, state.currentAccount.getKey(), recurringKeys, state.categoryIds, state.invoiceKeys);
                            if (record == null) {
                                break;
                            }

                            if (state.importedEntryIds.get(record.id) == null) {
                                state.importedEntryIds.put(record.id, "");
                            } else {
                                // id already imported, replace it
                                EntryTable.changeRowId(record, AppUtilsKt.getTodayString());
                                state.importedEntryIds.put(record.id, "");
                            }

                            entryCount++;
                        }

                        break;

                    case 6:
                        if (state.currentAccount != null) {
                            // flush pending writes before recurring entry write
                            queue.put("flush");
                            Thread.sleep(0);

                            Map.Entry entry = recurringStore.importFromBytes(buff, len, state.currentAccount.getKey(), state.categoryIds);

                            if (entry != null && recurringKeys != null) {
                                recurringKeys.put((String) entry.getKey(), (Long) entry.getValue());
                            }

                            recurringCount++;
                        }

                        break;
                    case 7: // Description history
                        MNDescriptionHistory.Importer.importRecord(DatabaseManager.sharedDao, buff, len, header, state.categoryIds);
                        break;
                    case 8:
                        InvoiceInsertResult invoiceInsertResult = MNInvoice.Importer.importRecord(DatabaseManager.sharedDao, buff, len, header);
                        if(invoiceInsertResult != null) {
                            String invoiceId = invoiceInsertResult.getInvoiceID();
                            String entryId = invoiceInsertResult.getEntryID();
                            long link = invoiceInsertResult.getInvoiceKey();
                            state.invoiceKeys.put(invoiceId + entryId, link);
                        }
                        break;
                    case 9:
                        MNSaving.Companion.importSaving(DatabaseManager.sharedDao, buff, len, header);
                        break;
                    default:
                        break;
                }

                buff.position(posBeforeLen + 8 + (int) len);
                state.remaining = buff.remaining();

                // Add parsed entries to the chunk
                if (record != null) {
                    chunk.add(record);

                    // If the chunk is full, enqueue it for processing
                    if (chunk.size() >= 200) {
                        queue.put(chunk);
                        chunk = new ArrayList<>(100); // Reset the chunk
                    }
                }
            }
        }

        if (chunk.size() != 0) {
            queue.put(chunk);
        }

        long elapsedTime = 0;
        float elapsedMilli = elapsedTime / 1_000_000.0f;

        String.format("Category table: %d entries, %.2f ms", categories, elapsedMilli);
        String.format("Account table: %d entries, %.2f ms", accountCount, elapsedMilli);
        String.format("Entry table: %d entries, %.2f ms", entryCount, elapsedMilli);
        String.format("Recurring table: %d entries, %.2f ms", recurringCount, elapsedMilli);
        String.format("Budget table: %d entries, %.2f ms",budgetCount,elapsedMilli);
    }
}
