/*
 * Implements AppDatabase on top of Room. It builds one DAO object per accessor the first time that
 * accessor is called, lists the eleven tables the invalidation tracker watches, and builds the
 * open helper that creates, drops, opens and checks the SQLite schema. All ten accessors lock on
 * the same database instance and cache their object in a volatile field, so later calls return the
 * same object. createOpenHelper wraps a RoomOpenHelper.Delegate that holds the CREATE statements
 * and an expected TableInfo for each table, and RoomOpenHelper calls its hooks as the file is
 * created, upgraded or opened. getRequiredTypeConverters pairs each DAO interface with the
 * converter list of the class that its accessor builds.
 */
package com.eldator.monny.android.model.db;

import app.account.dao.AccountDaoImpl;
import app.account.dao.BudgetDaoImpl;
import app.account.dao.ChartRepository;
import app.account.dao.RecordStore;
import app.account.dao.Transformer;
import app.account.dao.UserDaoImpl;

import app.dao.BudgetAccountPairDao;
import app.dao.BudgetAccountPairDaoImpl;
import app.dao.CategoryDao;
import app.dao.CategoryDaoImpl;
import app.dao.DescriptionHistoryDaoImpl;
import app.dao.EntryDaoImpl;
import app.dao.GroupRepository;
import app.dao.InvoiceDao;
import app.dao.InvoiceDaoImpl;
import app.dao.SavingAccountRelationDao;
import app.dao.SavingAccountRelationDaoImpl;
import app.dao.SavingDao;
import app.dao.SavingDaoImpl;
import app.dao.StatisticsDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Holds the GroupRepository that groupRepository() builds as a DescriptionHistoryDaoImpl. It is
   * null until the first call, and nothing in this class sets it back to null. Like every cache
   * field below it is volatile, so a thread that reads a non-null value outside the lock also sees
   * the fully built object.
   */
  public volatile GroupRepository _usabilityRepository;

  /**
   * Cache for categoryDao(). Once created it holds a CategoryDaoImpl.
   */
  public volatile CategoryDao _categoryControlService;

  /**
   * Cache for invoiceDao(). Once created it holds an InvoiceDaoImpl.
   */
  public volatile InvoiceDao _invoiceRepository;

  /**
   * Cache for statisticsDao(). The object stored here is an EntryDaoImpl.
   */
  public volatile StatisticsDao _statisticsComputingService;

  /**
   * Cache for recordStore(). It is filled with a BudgetDaoImpl.
   */
  public volatile RecordStore _recordStore;

  /**
   * Cache for budgetAccountPairDao(). It is filled with a BudgetAccountPairDaoImpl.
   */
  public volatile BudgetAccountPairDao _budgetAccountRelationService;

  /**
   * Cache for savingDao(). It is filled with a SavingDaoImpl.
   */
  public volatile SavingDao _savingDao;

  /**
   * Cache for savingAccountRelationDao(). It is filled with a SavingAccountRelationDaoImpl.
   */
  public volatile SavingAccountRelationDao _savingAccountRelationDao;

  /**
   * Cache for chartRepository(). The object stored here is an AccountDaoImpl.
   */
  public volatile ChartRepository _userService;

  /**
   * Cache for transformer(). It is filled with a UserDaoImpl.
   */
  public volatile Transformer _userAssetTransformer;

  @Override
  public ChartRepository chartRepository() {
    // Fast path. Once the field is set, callers return it without taking the lock. Because the
    // field is volatile, the reference assigned inside the synchronized block is visible here.
    if (_userService != null) {
      return _userService;
    }
    // Locks on the database instance itself, which is the same monitor every accessor in this
    // class uses. Two threads building different DAOs at the same moment therefore wait on each
    // other briefly.
    synchronized (this) {
      // Checks again inside the lock. A thread that waited while another thread built the object
      // finds the field set and reuses it, so at most one AccountDaoImpl is built for this
      // database instance.
      if (_userService == null) {
        // The DAO is constructed with this database. Its entry in getRequiredTypeConverters is
        // keyed by ChartRepository.class, the type this accessor returns.
        _userService = new AccountDaoImpl(this);
      }
      return _userService;
    }
  }

  @Override
  public BudgetAccountPairDao budgetAccountPairDao() {
    // Follows the same double-checked pattern as chartRepository(). Here it produces a
    // BudgetAccountPairDaoImpl, returned as BudgetAccountPairDao.
    if (_budgetAccountRelationService != null) {
      return _budgetAccountRelationService;
    }
    synchronized (this) {
      if (_budgetAccountRelationService == null) {
        // Built at most once per database instance, under the shared lock.
        _budgetAccountRelationService = new BudgetAccountPairDaoImpl(this);
      }
      return _budgetAccountRelationService;
    }
  }

  /**
   * RecordStore is backed by BudgetDaoImpl, and getRequiredTypeConverters() must key its converters the same way.
   */
  @Override
  public RecordStore recordStore() {
    // Returns the cached BudgetDaoImpl without locking once it exists.
    if (_recordStore != null) {
      return _recordStore;
    }
    synchronized (this) {
      if (_recordStore == null) {
        // Only the thread that still finds the field null while holding the lock builds the
        // object.
        _recordStore = new BudgetDaoImpl(this);
      }
      return _recordStore;
    }
  }

  @Override
  public CategoryDao categoryDao() {
    // Lock-free return once a CategoryDaoImpl has been cached.
    if (_categoryControlService != null) {
      return _categoryControlService;
    }
    synchronized (this) {
      if (_categoryControlService == null) {
        // Its converter list comes from CategoryDaoImpl.getConverterClasses(), keyed by
        // CategoryDao.class.
        _categoryControlService = new CategoryDaoImpl(this);
      }
      return _categoryControlService;
    }
  }

  @Override
  public GroupRepository groupRepository() {
    // The lock-free read comes first. A null result falls through to the locked path below.
    if (_usabilityRepository != null) {
      return _usabilityRepository;
    }
    synchronized (this) {
      if (_usabilityRepository == null) {
        // groupRepository() hands out a DescriptionHistoryDaoImpl. getRequiredTypeConverters pairs
        // GroupRepository.class with that class's converter list.
        _usabilityRepository = new DescriptionHistoryDaoImpl(this);
      }
      return _usabilityRepository;
    }
  }

  @Override
  public StatisticsDao statisticsDao() {
    // Returns the cached object when present. Otherwise it builds the object under the shared
    // lock.
    if (_statisticsComputingService != null) {
      return _statisticsComputingService;
    }
    synchronized (this) {
      if (_statisticsComputingService == null) {
        // statisticsDao() builds an EntryDaoImpl. getRequiredTypeConverters pairs
        // StatisticsDao.class with EntryDaoImpl.getRequiredConverters().
        _statisticsComputingService = new EntryDaoImpl(this);
      }
      return _statisticsComputingService;
    }
  }

  @Override
  public InvoiceDao invoiceDao() {
    // Uses the same lazy, locked construction as the other accessors.
    if (_invoiceRepository != null) {
      return _invoiceRepository;
    }
    synchronized (this) {
      if (_invoiceRepository == null) {
        // Created at most once. Every later caller receives this same InvoiceDaoImpl.
        _invoiceRepository = new InvoiceDaoImpl(this);
      }
      return _invoiceRepository;
    }
  }

  @Override
  public SavingAccountRelationDao savingAccountRelationDao() {
    // Lock-free return for the cached relation DAO.
    if (_savingAccountRelationDao != null) {
      return _savingAccountRelationDao;
    }
    synchronized (this) {
      if (_savingAccountRelationDao == null) {
        // Built inside the shared lock after the second null check.
        _savingAccountRelationDao = new SavingAccountRelationDaoImpl(this);
      }
      return _savingAccountRelationDao;
    }
  }

  @Override
  public SavingDao savingDao() {
    // Lock-free return for the cached SavingDaoImpl.
    if (_savingDao != null) {
      return _savingDao;
    }
    synchronized (this) {
      if (_savingDao == null) {
        // Created once per database instance. Its converter list is keyed by SavingDao.class.
        _savingDao = new SavingDaoImpl(this);
      }
      return _savingDao;
    }
  }

  @Override
  public Transformer transformer() {
    // Lock-free return for the cached Transformer.
    if (_userAssetTransformer != null) {
      return _userAssetTransformer;
    }
    synchronized (this) {
      if (_userAssetTransformer == null) {
        // transformer() builds a UserDaoImpl. getRequiredTypeConverters pairs Transformer.class
        // with UserDaoImpl.getEmptyList().
        _userAssetTransformer = new UserDaoImpl(this);
      }
      return _userAssetTransformer;
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty. The tracker gets no table-to-shadow-table pairs and no views to expand
    // into their base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the eleven app tables the tracker watches. A table created in createAllTables but
    // missing here would not notify observers when written, so this list, the CREATE statements
    // and dropAllTables have to change together.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MNUser","MNAccount","MNCategory","MNEntry","MNRecurringEntry","MNBudget","MNBudgetAccountPair","MNDescriptionHistory","MNInvoice","MNSaving","MNSavingAccountRelation");
  }

  /**
   * Builds the callback that holds the full schema and its check, then hands a configuration
   * carrying it to config.sqliteOpenHelperFactory to obtain the helper.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 4 passed to Delegate is the schema version RoomOpenHelper reports to SQLite. SQLite
    // compares it with the version stored in the file to choose between creating, upgrading and
    // simply opening.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns with a DEFAULT clause receive that value when an insert omits them. For example,
        // a new MNUser row without billingPeriodType stores 1. The same defaults are written again
        // as strings in onValidateSchema, so keep both in step.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MNUser` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT, `portraitURL` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `billingPeriodType` INTEGER NOT NULL DEFAULT 1, `billingStartDay` INTEGER NOT NULL DEFAULT 1, `portraitImageData` BLOB)");
        // This is a unique index on the text id. Inserting a second MNUser with the same id fails
        // with a constraint error unless the statement uses a conflict clause.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNUser_id` ON `MNUser` (`id`)");
        // expenseCategoryIDs and incomeCategoryIDs are plain TEXT with no foreign key, so SQLite
        // does not check their contents against MNCategory. initAmount is REAL and defaults to 0.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MNAccount` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT, `localIdentifier` TEXT NOT NULL, `currency` TEXT NOT NULL, `currencyDigit` INTEGER NOT NULL DEFAULT 0, `initAmount` REAL NOT NULL DEFAULT 0, `orderValue` INTEGER NOT NULL DEFAULT 1, `coverImageURL` TEXT, `colorHex` TEXT, `iconImageName` TEXT, `expenseCategoryIDs` TEXT, `incomeCategoryIDs` TEXT, `billingPeriodType` INTEGER NOT NULL DEFAULT 1, `billingStartDay` INTEGER NOT NULL DEFAULT 1, `system` INTEGER NOT NULL DEFAULT 0, `systemName` TEXT, `coverImageData` BLOB, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNAccount_id` ON `MNAccount` (`id`)");
        // Uniqueness is on the pair (idValue, categoryType). The same idValue may therefore appear
        // once per categoryType: idValue 3 may exist with categoryType 0 and again with
        // categoryType 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MNCategory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idValue` INTEGER NOT NULL, `categoryType` INTEGER NOT NULL, `iconImageName` TEXT NOT NULL, `name` TEXT, `systemName` TEXT, `orderValue` INTEGER NOT NULL DEFAULT 1, `usageCount` INTEGER NOT NULL DEFAULT 0, `system` INTEGER NOT NULL DEFAULT 0)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNCategory_idValue_categoryType` ON `MNCategory` (`idValue`, `categoryType`)");
        // MNEntry refers to MNRecurringEntry and MNInvoice before those tables are created. SQLite
        // accepts this because foreign-key targets are resolved when rows are written, not at
        // CREATE TABLE time. Deleting an account, category or invoice deletes the entries that
        // point at it. Deleting a recurring entry clears repeat_f_key, and deleting an account
        // named in transferFrom or transferTo clears that column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MNEntry` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `categoryID` INTEGER NOT NULL, `categoryType` INTEGER NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `amount` REAL NOT NULL, `entryDate` INTEGER NOT NULL, `entryDescription` TEXT, `photoURL` TEXT, `deactivated` INTEGER NOT NULL DEFAULT 0, `account_f_key` INTEGER NOT NULL, `category_f_key` INTEGER NOT NULL, `repeat_f_key` INTEGER, `transferFrom` INTEGER, `transferTo` INTEGER, `originalAmount` REAL, `currency` TEXT, `photoData` BLOB, `invoice_f_key` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`account_f_key`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`category_f_key`) REFERENCES `MNCategory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`repeat_f_key`) REFERENCES `MNRecurringEntry`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`invoice_f_key`) REFERENCES `MNInvoice`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`transferFrom`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`transferTo`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNEntry_id` ON `MNEntry` (`id`)");
        // entryIndex1 leads with account_f_key and then entryDate, so it can serve per-account
        // date-range lookups. entryIndex2 puts categoryType in front for the same lookups limited
        // to one category type.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `entryIndex1` ON `MNEntry` (`account_f_key`, `entryDate`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `entryIndex2` ON `MNEntry` (`categoryType`, `account_f_key`, `entryDate`)");
        // Indexes on the child columns repeat_f_key and invoice_f_key let SQLite find dependent
        // entries without a full scan when a recurring entry or invoice is deleted and its SET
        // NULL or CASCADE action runs.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `entry_recurring_index` ON `MNEntry` (`repeat_f_key`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `invoice_index` ON `MNEntry` (`invoice_f_key`)");
        // repeatDayInterval defaults to 0 and repeatMode to 1, and latestCreatedEntryDate is the
        // only nullable date column. Deleting the row's account or category removes the row, which
        // in turn sets repeat_f_key to NULL on entries that still point at it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MNRecurringEntry` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `categoryID` INTEGER NOT NULL, `categoryType` INTEGER NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `amount` REAL NOT NULL, `weekday` INTEGER NOT NULL, `repeatDayInterval` INTEGER NOT NULL DEFAULT 0, `repeatMode` INTEGER NOT NULL DEFAULT 1, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `entryDescription` TEXT, `latestCreatedEntryDate` INTEGER, `account_f_key` INTEGER NOT NULL, `category_f_key` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`account_f_key`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`category_f_key`) REFERENCES `MNCategory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNRecurringEntry_id` ON `MNRecurringEntry` (`id`)");
        // recurring_index covers endDate alone. recurring_account_index covers account_f_key, the
        // child column of the account cascade.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `recurring_index` ON `MNRecurringEntry` (`endDate`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `recurring_account_index` ON `MNRecurringEntry` (`account_f_key`)");
        // MNBudget has no foreign keys. Budgets reach accounts and categories only through
        // MNBudgetAccountPair. budget_index indexes the ended flag.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MNBudget` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `succeed` INTEGER NOT NULL DEFAULT 0, `ended` INTEGER NOT NULL DEFAULT 0, `amount` REAL NOT NULL DEFAULT 0, `expenseAmount` REAL NOT NULL DEFAULT 0, `startedDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `name` TEXT, `carryRemainingOver` INTEGER NOT NULL DEFAULT 0, `autoRepeat` INTEGER NOT NULL DEFAULT 1, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNBudget_id` ON `MNBudget` (`id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `budget_index` ON `MNBudget` (`ended`)");
        // Deleting the budget, account or category removes the pair row. category_id may be NULL,
        // and SQLite treats NULLs as distinct in a unique index. Two rows with budget_id 5,
        // account_id 2 and category_id NULL can therefore both be inserted; only equal non-null
        // category_id values clash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MNBudgetAccountPair` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `budget_id` INTEGER NOT NULL, `account_id` INTEGER NOT NULL, `category_id` INTEGER, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`budget_id`) REFERENCES `MNBudget`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`account_id`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`category_id`) REFERENCES `MNCategory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNBudgetAccountPair_budget_id_account_id_category_id` ON `MNBudgetAccountPair` (`budget_id`, `account_id`, `category_id`)");
        // count defaults to 0. The unique key is (id, category_f_key), so one id may repeat across
        // categories. description_category_index covers category_f_key alone because the unique
        // index leads with id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MNDescriptionHistory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `description` TEXT NOT NULL, `count` INTEGER NOT NULL DEFAULT 0, `category_f_key` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`category_f_key`) REFERENCES `MNCategory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNDescriptionHistory_id_category_f_key` ON `MNDescriptionHistory` (`id`, `category_f_key`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `description_category_index` ON `MNDescriptionHistory` (`category_f_key`)");
        // entry_f_key is nullable and cascades from MNEntry, while MNEntry.invoice_f_key cascades
        // from MNInvoice. With foreign keys on, deleting an entry removes the invoices pointing at
        // it, and deleting an invoice removes the entries pointing at it. The unique key pairs id
        // with entryID.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MNInvoice` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `amount` REAL NOT NULL DEFAULT 0, `automatic` INTEGER NOT NULL DEFAULT 0, `checked` INTEGER NOT NULL DEFAULT 0, `hasDetail` INTEGER NOT NULL DEFAULT 0, `serverStatus` INTEGER NOT NULL DEFAULT 0, `invDateString` TEXT NOT NULL, `invDate` INTEGER NOT NULL, `invPeriod` TEXT NOT NULL, `masterCardNumber` TEXT NOT NULL, `cardNumber` TEXT, `cardType` TEXT, `invoiceCountry` TEXT, `rawData` BLOB, `wonAmount` INTEGER NOT NULL DEFAULT 0, `wonLength` INTEGER NOT NULL DEFAULT 0, `wonPrize` INTEGER NOT NULL DEFAULT 0, `entry_f_key` INTEGER, `entryID` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`entry_f_key`) REFERENCES `MNEntry`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNInvoice_id_entryID` ON `MNInvoice` (`id`, `entryID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `invoice_entry_index` ON `MNInvoice` (`entry_f_key`)");
        // completionDate is the only nullable column. index_MNSaving_check_target orders rows by
        // completed and then scheduledCheckDate, so it can serve a lookup on completed together
        // with a scheduledCheckDate range.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MNSaving` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `succeed` INTEGER NOT NULL DEFAULT 0, `completed` INTEGER NOT NULL DEFAULT 0, `goalAmount` REAL NOT NULL DEFAULT 0, `balance` REAL NOT NULL DEFAULT 0, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `scheduledCheckDate` INTEGER NOT NULL, `completionDate` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNSaving_id` ON `MNSaving` (`id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_MNSaving_completed` ON `MNSaving` (`completed`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_MNSaving_check_target` ON `MNSaving` (`completed`, `scheduledCheckDate`)");
        // This join table has no timestamps. Its unique (saving_id, account_id) index makes a
        // second link between the same saving and account fail, and deleting either side removes
        // the link.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MNSavingAccountRelation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `saving_id` INTEGER NOT NULL, `account_id` INTEGER NOT NULL, FOREIGN KEY(`saving_id`) REFERENCES `MNSaving`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`account_id`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNSavingAccountRelation_saving_id_account_id` ON `MNSavingAccountRelation` (`saving_id`, `account_id`)");
        // room_master_table is created and written here alongside the app tables, but it is
        // neither dropped below nor listed in createInvalidationTracker().
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string passed to RoomOpenHelper as the identity hash
        // after the delegate. RoomOpenHelper reads this row on open and compares the two, so
        // changing one without the other makes opening fail.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1b52d7289327922f2077cad756681bc8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets each drop run even when a table was never created. The eleven tables
        // dropped here are the same eleven listed in createInvalidationTracker.
        _db.execSQL("DROP TABLE IF EXISTS `MNUser`");
        _db.execSQL("DROP TABLE IF EXISTS `MNAccount`");
        _db.execSQL("DROP TABLE IF EXISTS `MNCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `MNEntry`");
        _db.execSQL("DROP TABLE IF EXISTS `MNRecurringEntry`");
        _db.execSQL("DROP TABLE IF EXISTS `MNBudget`");
        _db.execSQL("DROP TABLE IF EXISTS `MNBudgetAccountPair`");
        _db.execSQL("DROP TABLE IF EXISTS `MNDescriptionHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `MNInvoice`");
        _db.execSQL("DROP TABLE IF EXISTS `MNSaving`");
        _db.execSQL("DROP TABLE IF EXISTS `MNSavingAccountRelation`");
        // The size is read once before the loop, so the list in mCallbacks must not grow or shrink while
        // these calls run. A null mCallbacks skips the loop. Every element is cast to RoomDatabase.Callback, so any
        // other element type fails here with ClassCastException.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this after the tables exist, so registered callbacks see the full
        // schema. The method only forwards to those callbacks, using the same fixed-size loop as
        // dropAllTables.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection on the database first, so the steps below and the callbacks
        // can reach it through mDatabase.
        AppDatabase_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection for the tables listed in
        // createInvalidationTracker. This happens before the callbacks, which may write.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops Room's FTS content-sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected TableInfo for each table and compares it with TableInfo.read, in
        // creation order. The first mismatch returns at once with both descriptions, so later
        // tables are not checked. Each column map is sized to its column count, for example 9 for
        // MNUser.
        final HashMap<String, TableInfo.Column> _columnsMNUser = new HashMap<String, TableInfo.Column>(9);
        // In each Column the boolean is NOT NULL and the next number is the position in the
        // primary key (1 for _id, 0 otherwise). The string is the expected default, which is null
        // for _id because it has none.
        _columnsMNUser.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsMNUser.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        _columnsMNUser.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsMNUser.put("portraitURL", new TableInfo.Column("portraitURL", "TEXT", false, 0, null, 1));
        _columnsMNUser.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNUser.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        // The default "1" mirrors DEFAULT 1 in the MNUser CREATE statement.
        _columnsMNUser.put("billingPeriodType", new TableInfo.Column("billingPeriodType", "INTEGER", true, 0, "1", 1));
        _columnsMNUser.put("billingStartDay", new TableInfo.Column("billingStartDay", "INTEGER", true, 0, "1", 1));
        _columnsMNUser.put("portraitImageData", new TableInfo.Column("portraitImageData", "BLOB", false, 0, null, 1));
        // MNUser has no foreign keys, so the expected set is empty. A foreign key present in the
        // file would make equals fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMNUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMNUser = new HashSet<TableInfo.Index>(1);
        // Each index entry gives its name, uniqueness, columns and sort orders. The name must
        // equal the one used in createAllTables.
        _indicesMNUser.add(new TableInfo.Index("index_MNUser_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        final TableInfo _infoMNUser = new TableInfo("MNUser", _columnsMNUser, _foreignKeysMNUser, _indicesMNUser);
        // Reads the live columns, foreign keys and indices of MNUser from the open database.
        final TableInfo _existingMNUser = TableInfo.read(_db, "MNUser");
        // Example: if the file's MNUser lacked portraitImageData, the read info would have 8
        // columns against the expected 9. equals would be false, and a failed ValidationResult
        // naming MNUser, with the expected and found descriptions, would be returned.
        if (!_infoMNUser.equals(_existingMNUser)) {
          return new RoomOpenHelper.ValidationResult(false, "MNUser(com.eldator.monny.android.model.MNUser).\n"
                  + " Expected:\n" + _infoMNUser + "\n"
                  + " Found:\n" + _existingMNUser);
        }
        // 20 columns, matching the MNAccount CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsMNAccount = new HashMap<String, TableInfo.Column>(20);
        _columnsMNAccount.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsMNAccount.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        _columnsMNAccount.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsMNAccount.put("localIdentifier", new TableInfo.Column("localIdentifier", "TEXT", true, 0, null, 1));
        _columnsMNAccount.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, null, 1));
        _columnsMNAccount.put("currencyDigit", new TableInfo.Column("currencyDigit", "INTEGER", true, 0, "0", 1));
        _columnsMNAccount.put("initAmount", new TableInfo.Column("initAmount", "REAL", true, 0, "0", 1));
        _columnsMNAccount.put("orderValue", new TableInfo.Column("orderValue", "INTEGER", true, 0, "1", 1));
        _columnsMNAccount.put("coverImageURL", new TableInfo.Column("coverImageURL", "TEXT", false, 0, null, 1));
        _columnsMNAccount.put("colorHex", new TableInfo.Column("colorHex", "TEXT", false, 0, null, 1));
        _columnsMNAccount.put("iconImageName", new TableInfo.Column("iconImageName", "TEXT", false, 0, null, 1));
        _columnsMNAccount.put("expenseCategoryIDs", new TableInfo.Column("expenseCategoryIDs", "TEXT", false, 0, null, 1));
        _columnsMNAccount.put("incomeCategoryIDs", new TableInfo.Column("incomeCategoryIDs", "TEXT", false, 0, null, 1));
        _columnsMNAccount.put("billingPeriodType", new TableInfo.Column("billingPeriodType", "INTEGER", true, 0, "1", 1));
        _columnsMNAccount.put("billingStartDay", new TableInfo.Column("billingStartDay", "INTEGER", true, 0, "1", 1));
        _columnsMNAccount.put("system", new TableInfo.Column("system", "INTEGER", true, 0, "0", 1));
        _columnsMNAccount.put("systemName", new TableInfo.Column("systemName", "TEXT", false, 0, null, 1));
        _columnsMNAccount.put("coverImageData", new TableInfo.Column("coverImageData", "BLOB", false, 0, null, 1));
        _columnsMNAccount.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNAccount.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMNAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMNAccount = new HashSet<TableInfo.Index>(1);
        _indicesMNAccount.add(new TableInfo.Index("index_MNAccount_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        final TableInfo _infoMNAccount = new TableInfo("MNAccount", _columnsMNAccount, _foreignKeysMNAccount, _indicesMNAccount);
        final TableInfo _existingMNAccount = TableInfo.read(_db, "MNAccount");
        if (!_infoMNAccount.equals(_existingMNAccount)) {
          return new RoomOpenHelper.ValidationResult(false, "MNAccount(com.eldator.monny.android.model.MNAccount).\n"
                  + " Expected:\n" + _infoMNAccount + "\n"
                  + " Found:\n" + _existingMNAccount);
        }
        final HashMap<String, TableInfo.Column> _columnsMNCategory = new HashMap<String, TableInfo.Column>(9);
        _columnsMNCategory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsMNCategory.put("idValue", new TableInfo.Column("idValue", "INTEGER", true, 0, null, 1));
        _columnsMNCategory.put("categoryType", new TableInfo.Column("categoryType", "INTEGER", true, 0, null, 1));
        _columnsMNCategory.put("iconImageName", new TableInfo.Column("iconImageName", "TEXT", true, 0, null, 1));
        _columnsMNCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsMNCategory.put("systemName", new TableInfo.Column("systemName", "TEXT", false, 0, null, 1));
        _columnsMNCategory.put("orderValue", new TableInfo.Column("orderValue", "INTEGER", true, 0, "1", 1));
        _columnsMNCategory.put("usageCount", new TableInfo.Column("usageCount", "INTEGER", true, 0, "0", 1));
        _columnsMNCategory.put("system", new TableInfo.Column("system", "INTEGER", true, 0, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMNCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMNCategory = new HashSet<TableInfo.Index>(1);
        // Index columns and orders are lists, so the order idValue then categoryType is part of
        // what must match.
        _indicesMNCategory.add(new TableInfo.Index("index_MNCategory_idValue_categoryType", true, Arrays.asList("idValue", "categoryType"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoMNCategory = new TableInfo("MNCategory", _columnsMNCategory, _foreignKeysMNCategory, _indicesMNCategory);
        final TableInfo _existingMNCategory = TableInfo.read(_db, "MNCategory");
        if (!_infoMNCategory.equals(_existingMNCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "MNCategory(com.eldator.monny.android.model.MNCategory).\n"
                  + " Expected:\n" + _infoMNCategory + "\n"
                  + " Found:\n" + _existingMNCategory);
        }
        // MNEntry is expected to have 23 columns, 6 foreign keys and 5 indices.
        final HashMap<String, TableInfo.Column> _columnsMNEntry = new HashMap<String, TableInfo.Column>(23);
        _columnsMNEntry.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsMNEntry.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        _columnsMNEntry.put("categoryID", new TableInfo.Column("categoryID", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("categoryType", new TableInfo.Column("categoryType", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, 1));
        _columnsMNEntry.put("entryDate", new TableInfo.Column("entryDate", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("entryDescription", new TableInfo.Column("entryDescription", "TEXT", false, 0, null, 1));
        _columnsMNEntry.put("photoURL", new TableInfo.Column("photoURL", "TEXT", false, 0, null, 1));
        _columnsMNEntry.put("deactivated", new TableInfo.Column("deactivated", "INTEGER", true, 0, "0", 1));
        _columnsMNEntry.put("account_f_key", new TableInfo.Column("account_f_key", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("category_f_key", new TableInfo.Column("category_f_key", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("repeat_f_key", new TableInfo.Column("repeat_f_key", "INTEGER", false, 0, null, 1));
        _columnsMNEntry.put("transferFrom", new TableInfo.Column("transferFrom", "INTEGER", false, 0, null, 1));
        _columnsMNEntry.put("transferTo", new TableInfo.Column("transferTo", "INTEGER", false, 0, null, 1));
        _columnsMNEntry.put("originalAmount", new TableInfo.Column("originalAmount", "REAL", false, 0, null, 1));
        _columnsMNEntry.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, 1));
        _columnsMNEntry.put("photoData", new TableInfo.Column("photoData", "BLOB", false, 0, null, 1));
        _columnsMNEntry.put("invoice_f_key", new TableInfo.Column("invoice_f_key", "INTEGER", false, 0, null, 1));
        _columnsMNEntry.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMNEntry = new HashSet<TableInfo.ForeignKey>(6);
        // ForeignKey takes the referenced table, the ON DELETE action, the ON UPDATE action, then
        // the child and parent columns. Each line mirrors one FOREIGN KEY clause of the CREATE
        // statement.
        _foreignKeysMNEntry.add(new TableInfo.ForeignKey("MNAccount", "CASCADE", "NO ACTION", Arrays.asList("account_f_key"), Arrays.asList("_id")));
        _foreignKeysMNEntry.add(new TableInfo.ForeignKey("MNCategory", "CASCADE", "NO ACTION", Arrays.asList("category_f_key"), Arrays.asList("_id")));
        _foreignKeysMNEntry.add(new TableInfo.ForeignKey("MNRecurringEntry", "SET NULL", "NO ACTION", Arrays.asList("repeat_f_key"), Arrays.asList("_id")));
        _foreignKeysMNEntry.add(new TableInfo.ForeignKey("MNInvoice", "CASCADE", "NO ACTION", Arrays.asList("invoice_f_key"), Arrays.asList("_id")));
        // Three keys point at MNAccount and differ only in their child column. transferFrom and
        // transferTo each need their own entry, with SET NULL instead of CASCADE.
        _foreignKeysMNEntry.add(new TableInfo.ForeignKey("MNAccount", "SET NULL", "NO ACTION", Arrays.asList("transferFrom"), Arrays.asList("_id")));
        _foreignKeysMNEntry.add(new TableInfo.ForeignKey("MNAccount", "SET NULL", "NO ACTION", Arrays.asList("transferTo"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesMNEntry = new HashSet<TableInfo.Index>(5);
        _indicesMNEntry.add(new TableInfo.Index("index_MNEntry_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        _indicesMNEntry.add(new TableInfo.Index("entryIndex1", false, Arrays.asList("account_f_key", "entryDate"), Arrays.asList("ASC", "ASC")));
        _indicesMNEntry.add(new TableInfo.Index("entryIndex2", false, Arrays.asList("categoryType", "account_f_key", "entryDate"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesMNEntry.add(new TableInfo.Index("entry_recurring_index", false, Arrays.asList("repeat_f_key"), Arrays.asList("ASC")));
        _indicesMNEntry.add(new TableInfo.Index("invoice_index", false, Arrays.asList("invoice_f_key"), Arrays.asList("ASC")));
        final TableInfo _infoMNEntry = new TableInfo("MNEntry", _columnsMNEntry, _foreignKeysMNEntry, _indicesMNEntry);
        final TableInfo _existingMNEntry = TableInfo.read(_db, "MNEntry");
        if (!_infoMNEntry.equals(_existingMNEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "MNEntry(com.eldator.monny.android.model.MNEntry).\n"
                  + " Expected:\n" + _infoMNEntry + "\n"
                  + " Found:\n" + _existingMNEntry);
        }
        // 19 columns, 2 foreign keys and 3 indices are expected for MNRecurringEntry.
        final HashMap<String, TableInfo.Column> _columnsMNRecurringEntry = new HashMap<String, TableInfo.Column>(19);
        _columnsMNRecurringEntry.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsMNRecurringEntry.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        _columnsMNRecurringEntry.put("categoryID", new TableInfo.Column("categoryID", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("categoryType", new TableInfo.Column("categoryType", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, 1));
        _columnsMNRecurringEntry.put("weekday", new TableInfo.Column("weekday", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("repeatDayInterval", new TableInfo.Column("repeatDayInterval", "INTEGER", true, 0, "0", 1));
        _columnsMNRecurringEntry.put("repeatMode", new TableInfo.Column("repeatMode", "INTEGER", true, 0, "1", 1));
        _columnsMNRecurringEntry.put("startDate", new TableInfo.Column("startDate", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("endDate", new TableInfo.Column("endDate", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("entryDescription", new TableInfo.Column("entryDescription", "TEXT", false, 0, null, 1));
        _columnsMNRecurringEntry.put("latestCreatedEntryDate", new TableInfo.Column("latestCreatedEntryDate", "INTEGER", false, 0, null, 1));
        _columnsMNRecurringEntry.put("account_f_key", new TableInfo.Column("account_f_key", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("category_f_key", new TableInfo.Column("category_f_key", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMNRecurringEntry = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysMNRecurringEntry.add(new TableInfo.ForeignKey("MNAccount", "CASCADE", "NO ACTION", Arrays.asList("account_f_key"), Arrays.asList("_id")));
        _foreignKeysMNRecurringEntry.add(new TableInfo.ForeignKey("MNCategory", "CASCADE", "NO ACTION", Arrays.asList("category_f_key"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesMNRecurringEntry = new HashSet<TableInfo.Index>(3);
        _indicesMNRecurringEntry.add(new TableInfo.Index("index_MNRecurringEntry_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        _indicesMNRecurringEntry.add(new TableInfo.Index("recurring_index", false, Arrays.asList("endDate"), Arrays.asList("ASC")));
        _indicesMNRecurringEntry.add(new TableInfo.Index("recurring_account_index", false, Arrays.asList("account_f_key"), Arrays.asList("ASC")));
        final TableInfo _infoMNRecurringEntry = new TableInfo("MNRecurringEntry", _columnsMNRecurringEntry, _foreignKeysMNRecurringEntry, _indicesMNRecurringEntry);
        final TableInfo _existingMNRecurringEntry = TableInfo.read(_db, "MNRecurringEntry");
        if (!_infoMNRecurringEntry.equals(_existingMNRecurringEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "MNRecurringEntry(com.eldator.monny.android.model.MNRecurringEntry).\n"
                  + " Expected:\n" + _infoMNRecurringEntry + "\n"
                  + " Found:\n" + _existingMNRecurringEntry);
        }
        // 13 columns and 2 indices, with no foreign keys.
        final HashMap<String, TableInfo.Column> _columnsMNBudget = new HashMap<String, TableInfo.Column>(13);
        _columnsMNBudget.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsMNBudget.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        _columnsMNBudget.put("succeed", new TableInfo.Column("succeed", "INTEGER", true, 0, "0", 1));
        _columnsMNBudget.put("ended", new TableInfo.Column("ended", "INTEGER", true, 0, "0", 1));
        _columnsMNBudget.put("amount", new TableInfo.Column("amount", "REAL", true, 0, "0", 1));
        _columnsMNBudget.put("expenseAmount", new TableInfo.Column("expenseAmount", "REAL", true, 0, "0", 1));
        _columnsMNBudget.put("startedDate", new TableInfo.Column("startedDate", "INTEGER", true, 0, null, 1));
        _columnsMNBudget.put("endDate", new TableInfo.Column("endDate", "INTEGER", true, 0, null, 1));
        _columnsMNBudget.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsMNBudget.put("carryRemainingOver", new TableInfo.Column("carryRemainingOver", "INTEGER", true, 0, "0", 1));
        _columnsMNBudget.put("autoRepeat", new TableInfo.Column("autoRepeat", "INTEGER", true, 0, "1", 1));
        _columnsMNBudget.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNBudget.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMNBudget = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMNBudget = new HashSet<TableInfo.Index>(2);
        _indicesMNBudget.add(new TableInfo.Index("index_MNBudget_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        _indicesMNBudget.add(new TableInfo.Index("budget_index", false, Arrays.asList("ended"), Arrays.asList("ASC")));
        final TableInfo _infoMNBudget = new TableInfo("MNBudget", _columnsMNBudget, _foreignKeysMNBudget, _indicesMNBudget);
        final TableInfo _existingMNBudget = TableInfo.read(_db, "MNBudget");
        if (!_infoMNBudget.equals(_existingMNBudget)) {
          return new RoomOpenHelper.ValidationResult(false, "MNBudget(com.eldator.monny.android.model.MNBudget).\n"
                  + " Expected:\n" + _infoMNBudget + "\n"
                  + " Found:\n" + _existingMNBudget);
        }
        // 5 columns. category_id is the only one declared nullable.
        final HashMap<String, TableInfo.Column> _columnsMNBudgetAccountPair = new HashMap<String, TableInfo.Column>(5);
        _columnsMNBudgetAccountPair.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsMNBudgetAccountPair.put("budget_id", new TableInfo.Column("budget_id", "INTEGER", true, 0, null, 1));
        _columnsMNBudgetAccountPair.put("account_id", new TableInfo.Column("account_id", "INTEGER", true, 0, null, 1));
        _columnsMNBudgetAccountPair.put("category_id", new TableInfo.Column("category_id", "INTEGER", false, 0, null, 1));
        _columnsMNBudgetAccountPair.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMNBudgetAccountPair = new HashSet<TableInfo.ForeignKey>(3);
        _foreignKeysMNBudgetAccountPair.add(new TableInfo.ForeignKey("MNBudget", "CASCADE", "NO ACTION", Arrays.asList("budget_id"), Arrays.asList("_id")));
        _foreignKeysMNBudgetAccountPair.add(new TableInfo.ForeignKey("MNAccount", "CASCADE", "NO ACTION", Arrays.asList("account_id"), Arrays.asList("_id")));
        _foreignKeysMNBudgetAccountPair.add(new TableInfo.ForeignKey("MNCategory", "CASCADE", "NO ACTION", Arrays.asList("category_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesMNBudgetAccountPair = new HashSet<TableInfo.Index>(1);
        _indicesMNBudgetAccountPair.add(new TableInfo.Index("index_MNBudgetAccountPair_budget_id_account_id_category_id", true, Arrays.asList("budget_id", "account_id", "category_id"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoMNBudgetAccountPair = new TableInfo("MNBudgetAccountPair", _columnsMNBudgetAccountPair, _foreignKeysMNBudgetAccountPair, _indicesMNBudgetAccountPair);
        final TableInfo _existingMNBudgetAccountPair = TableInfo.read(_db, "MNBudgetAccountPair");
        if (!_infoMNBudgetAccountPair.equals(_existingMNBudgetAccountPair)) {
          // The message names the table together with the model class mapped to it, which for this
          // table is BudgetAccountRelation.
          return new RoomOpenHelper.ValidationResult(false, "MNBudgetAccountPair(com.eldator.monny.android.model.BudgetAccountRelation).\n"
                  + " Expected:\n" + _infoMNBudgetAccountPair + "\n"
                  + " Found:\n" + _existingMNBudgetAccountPair);
        }
        // 7 columns, 1 foreign key to MNCategory and 2 indices.
        final HashMap<String, TableInfo.Column> _columnsMNDescriptionHistory = new HashMap<String, TableInfo.Column>(7);
        _columnsMNDescriptionHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsMNDescriptionHistory.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        _columnsMNDescriptionHistory.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsMNDescriptionHistory.put("count", new TableInfo.Column("count", "INTEGER", true, 0, "0", 1));
        _columnsMNDescriptionHistory.put("category_f_key", new TableInfo.Column("category_f_key", "INTEGER", true, 0, null, 1));
        _columnsMNDescriptionHistory.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNDescriptionHistory.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMNDescriptionHistory = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMNDescriptionHistory.add(new TableInfo.ForeignKey("MNCategory", "CASCADE", "NO ACTION", Arrays.asList("category_f_key"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesMNDescriptionHistory = new HashSet<TableInfo.Index>(2);
        _indicesMNDescriptionHistory.add(new TableInfo.Index("index_MNDescriptionHistory_id_category_f_key", true, Arrays.asList("id", "category_f_key"), Arrays.asList("ASC", "ASC")));
        _indicesMNDescriptionHistory.add(new TableInfo.Index("description_category_index", false, Arrays.asList("category_f_key"), Arrays.asList("ASC")));
        final TableInfo _infoMNDescriptionHistory = new TableInfo("MNDescriptionHistory", _columnsMNDescriptionHistory, _foreignKeysMNDescriptionHistory, _indicesMNDescriptionHistory);
        final TableInfo _existingMNDescriptionHistory = TableInfo.read(_db, "MNDescriptionHistory");
        if (!_infoMNDescriptionHistory.equals(_existingMNDescriptionHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "MNDescriptionHistory(com.eldator.monny.android.model.MNDescriptionHistory).\n"
                  + " Expected:\n" + _infoMNDescriptionHistory + "\n"
                  + " Found:\n" + _existingMNDescriptionHistory);
        }
        // 22 columns. rawData is the BLOB column and entry_f_key is nullable.
        final HashMap<String, TableInfo.Column> _columnsMNInvoice = new HashMap<String, TableInfo.Column>(22);
        _columnsMNInvoice.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsMNInvoice.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        _columnsMNInvoice.put("amount", new TableInfo.Column("amount", "REAL", true, 0, "0", 1));
        _columnsMNInvoice.put("automatic", new TableInfo.Column("automatic", "INTEGER", true, 0, "0", 1));
        _columnsMNInvoice.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0, "0", 1));
        _columnsMNInvoice.put("hasDetail", new TableInfo.Column("hasDetail", "INTEGER", true, 0, "0", 1));
        _columnsMNInvoice.put("serverStatus", new TableInfo.Column("serverStatus", "INTEGER", true, 0, "0", 1));
        _columnsMNInvoice.put("invDateString", new TableInfo.Column("invDateString", "TEXT", true, 0, null, 1));
        _columnsMNInvoice.put("invDate", new TableInfo.Column("invDate", "INTEGER", true, 0, null, 1));
        _columnsMNInvoice.put("invPeriod", new TableInfo.Column("invPeriod", "TEXT", true, 0, null, 1));
        _columnsMNInvoice.put("masterCardNumber", new TableInfo.Column("masterCardNumber", "TEXT", true, 0, null, 1));
        _columnsMNInvoice.put("cardNumber", new TableInfo.Column("cardNumber", "TEXT", false, 0, null, 1));
        _columnsMNInvoice.put("cardType", new TableInfo.Column("cardType", "TEXT", false, 0, null, 1));
        _columnsMNInvoice.put("invoiceCountry", new TableInfo.Column("invoiceCountry", "TEXT", false, 0, null, 1));
        _columnsMNInvoice.put("rawData", new TableInfo.Column("rawData", "BLOB", false, 0, null, 1));
        _columnsMNInvoice.put("wonAmount", new TableInfo.Column("wonAmount", "INTEGER", true, 0, "0", 1));
        _columnsMNInvoice.put("wonLength", new TableInfo.Column("wonLength", "INTEGER", true, 0, "0", 1));
        _columnsMNInvoice.put("wonPrize", new TableInfo.Column("wonPrize", "INTEGER", true, 0, "0", 1));
        _columnsMNInvoice.put("entry_f_key", new TableInfo.Column("entry_f_key", "INTEGER", false, 0, null, 1));
        _columnsMNInvoice.put("entryID", new TableInfo.Column("entryID", "TEXT", true, 0, null, 1));
        _columnsMNInvoice.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNInvoice.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMNInvoice = new HashSet<TableInfo.ForeignKey>(1);
        // This is the CASCADE key back to MNEntry that pairs with MNEntry's invoice_f_key.
        _foreignKeysMNInvoice.add(new TableInfo.ForeignKey("MNEntry", "CASCADE", "NO ACTION", Arrays.asList("entry_f_key"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesMNInvoice = new HashSet<TableInfo.Index>(2);
        _indicesMNInvoice.add(new TableInfo.Index("index_MNInvoice_id_entryID", true, Arrays.asList("id", "entryID"), Arrays.asList("ASC", "ASC")));
        _indicesMNInvoice.add(new TableInfo.Index("invoice_entry_index", false, Arrays.asList("entry_f_key"), Arrays.asList("ASC")));
        final TableInfo _infoMNInvoice = new TableInfo("MNInvoice", _columnsMNInvoice, _foreignKeysMNInvoice, _indicesMNInvoice);
        final TableInfo _existingMNInvoice = TableInfo.read(_db, "MNInvoice");
        if (!_infoMNInvoice.equals(_existingMNInvoice)) {
          return new RoomOpenHelper.ValidationResult(false, "MNInvoice(com.eldator.monny.android.model.MNInvoice).\n"
                  + " Expected:\n" + _infoMNInvoice + "\n"
                  + " Found:\n" + _existingMNInvoice);
        }
        // 13 columns and 3 indices, with no foreign keys.
        final HashMap<String, TableInfo.Column> _columnsMNSaving = new HashMap<String, TableInfo.Column>(13);
        _columnsMNSaving.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsMNSaving.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        _columnsMNSaving.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsMNSaving.put("succeed", new TableInfo.Column("succeed", "INTEGER", true, 0, "0", 1));
        _columnsMNSaving.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, "0", 1));
        _columnsMNSaving.put("goalAmount", new TableInfo.Column("goalAmount", "REAL", true, 0, "0", 1));
        _columnsMNSaving.put("balance", new TableInfo.Column("balance", "REAL", true, 0, "0", 1));
        _columnsMNSaving.put("startDate", new TableInfo.Column("startDate", "INTEGER", true, 0, null, 1));
        _columnsMNSaving.put("endDate", new TableInfo.Column("endDate", "INTEGER", true, 0, null, 1));
        _columnsMNSaving.put("scheduledCheckDate", new TableInfo.Column("scheduledCheckDate", "INTEGER", true, 0, null, 1));
        _columnsMNSaving.put("completionDate", new TableInfo.Column("completionDate", "INTEGER", false, 0, null, 1));
        _columnsMNSaving.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNSaving.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMNSaving = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMNSaving = new HashSet<TableInfo.Index>(3);
        _indicesMNSaving.add(new TableInfo.Index("index_MNSaving_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        _indicesMNSaving.add(new TableInfo.Index("index_MNSaving_completed", false, Arrays.asList("completed"), Arrays.asList("ASC")));
        _indicesMNSaving.add(new TableInfo.Index("index_MNSaving_check_target", false, Arrays.asList("completed", "scheduledCheckDate"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoMNSaving = new TableInfo("MNSaving", _columnsMNSaving, _foreignKeysMNSaving, _indicesMNSaving);
        final TableInfo _existingMNSaving = TableInfo.read(_db, "MNSaving");
        if (!_infoMNSaving.equals(_existingMNSaving)) {
          return new RoomOpenHelper.ValidationResult(false, "MNSaving(com.eldator.monny.android.model.MNSaving).\n"
                  + " Expected:\n" + _infoMNSaving + "\n"
                  + " Found:\n" + _existingMNSaving);
        }
        // Three columns: the key and the two links.
        final HashMap<String, TableInfo.Column> _columnsMNSavingAccountRelation = new HashMap<String, TableInfo.Column>(3);
        _columnsMNSavingAccountRelation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsMNSavingAccountRelation.put("saving_id", new TableInfo.Column("saving_id", "INTEGER", true, 0, null, 1));
        _columnsMNSavingAccountRelation.put("account_id", new TableInfo.Column("account_id", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMNSavingAccountRelation = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysMNSavingAccountRelation.add(new TableInfo.ForeignKey("MNSaving", "CASCADE", "NO ACTION", Arrays.asList("saving_id"), Arrays.asList("_id")));
        _foreignKeysMNSavingAccountRelation.add(new TableInfo.ForeignKey("MNAccount", "CASCADE", "NO ACTION", Arrays.asList("account_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesMNSavingAccountRelation = new HashSet<TableInfo.Index>(1);
        _indicesMNSavingAccountRelation.add(new TableInfo.Index("index_MNSavingAccountRelation_saving_id_account_id", true, Arrays.asList("saving_id", "account_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoMNSavingAccountRelation = new TableInfo("MNSavingAccountRelation", _columnsMNSavingAccountRelation, _foreignKeysMNSavingAccountRelation, _indicesMNSavingAccountRelation);
        final TableInfo _existingMNSavingAccountRelation = TableInfo.read(_db, "MNSavingAccountRelation");
        if (!_infoMNSavingAccountRelation.equals(_existingMNSavingAccountRelation)) {
          return new RoomOpenHelper.ValidationResult(false, "MNSavingAccountRelation(com.eldator.monny.android.model.MNSavingAccountRelation).\n"
                  + " Expected:\n" + _infoMNSavingAccountRelation + "\n"
                  + " Found:\n" + _existingMNSavingAccountRelation);
        }
        // Reached only when all eleven tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1b52d7289327922f2077cad756681bc8", "6c7258b17c1bd6f4c27c4d0cf1341542");
    // config.name becomes the database file name. The RoomOpenHelper built above is the callback
    // that receives the create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory carried in the configuration decides how the helper is built. Nothing is opened
    // until the helper's database is first requested.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List getAutoMigrations(
      Map autoMigrationSpecs) {
    // There are no automatic migrations. The spec map is ignored and an empty fixed-size list is
    // returned, so upgrading from an older version relies on the migrations or fallback set in the
    // database configuration.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public Set getRequiredAutoMigrationSpecs(
      ) {
    // The set is empty, matching the empty list returned by getAutoMigrations.
    final HashSet<Class<?>> _autoMigrationSpecsSet = new HashSet<Class<?>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map getRequiredTypeConverters() {
    // Keys are the DAO interfaces the accessors return, and values come from the class each
    // accessor builds. For instance, statisticsDao() builds EntryDaoImpl, so StatisticsDao.class
    // is paired with EntryDaoImpl.getRequiredConverters().
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(GroupRepository.class, DescriptionHistoryDaoImpl.getConverterClasses());
    _typeConvertersMap.put(CategoryDao.class, CategoryDaoImpl.getConverterClasses());
    _typeConvertersMap.put(InvoiceDao.class, InvoiceDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StatisticsDao.class, EntryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecordStore.class, BudgetDaoImpl.getEmptyList());
    _typeConvertersMap.put(BudgetAccountPairDao.class, BudgetAccountPairDaoImpl.getConverterClasses());
    _typeConvertersMap.put(SavingDao.class, SavingDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SavingAccountRelationDao.class, SavingAccountRelationDaoImpl.getRequiredConverters());
    // ChartRepository is paired with AccountDaoImpl because chartRepository() builds that class.
    _typeConvertersMap.put(ChartRepository.class, AccountDaoImpl.getEmptyList());
    // Transformer is paired with UserDaoImpl, the class transformer() builds.
    _typeConvertersMap.put(Transformer.class, UserDaoImpl.getEmptyList());
    // A new map with ten entries, one per accessor, is built on every call.
    return _typeConvertersMap;
  }
}
