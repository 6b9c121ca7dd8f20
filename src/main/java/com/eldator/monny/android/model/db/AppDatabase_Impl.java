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

import u1.d0_2;

import y1.g_2;

/**
 * Holds the schema for eleven tables and one lazily built instance per DAO interface, each
 * constructed with this database.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Every DAO field is volatile because the getters read it outside the lock. Without volatile, a
   * thread could see a non-null reference to an object whose construction it has not yet observed.
   */
  public volatile GroupRepository _usabilityRepository;

  public volatile CategoryDao _categoryControlService;

  public volatile InvoiceDao _invoiceRepository;

  public volatile StatisticsDao _statisticsComputingService;

  public volatile RecordStore _recordStore;

  public volatile BudgetAccountPairDao _budgetAccountRelationService;

  public volatile SavingDao _savingDao;

  public volatile SavingAccountRelationDao _savingAccountRelationDao;

  public volatile ChartRepository _userService;

  public volatile Transformer _userAssetTransformer;

  /**
   * Double-checked lazy creation. The unlocked read returns an existing instance without locking,
   * and the second null check inside the lock keeps two racing threads from building two
   * instances. All ten getters lock on this, so creating one DAO briefly blocks creation of the
   * others. The ChartRepository returned here is an AccountDaoImpl.
   */
  @Override
  public ChartRepository chartRepository() {
    if (_userService != null) {
      return _userService;
    }
    synchronized (this) {
      if (_userService == null) {
        _userService = new AccountDaoImpl(this);
      }
      return _userService;
    }
  }

  @Override
  public BudgetAccountPairDao budgetAccountPairDao() {
    if (_budgetAccountRelationService != null) {
      return _budgetAccountRelationService;
    }
    synchronized (this) {
      if (_budgetAccountRelationService == null) {
        _budgetAccountRelationService = new BudgetAccountPairDaoImpl(this);
      }
      return _budgetAccountRelationService;
    }
  }

  /**
   * RecordStore is backed by BudgetDaoImpl, and q() must key its converters the same way.
   */
  @Override
  public RecordStore recordStore() {
    if (_recordStore != null) {
      return _recordStore;
    }
    synchronized (this) {
      if (_recordStore == null) {
        _recordStore = new BudgetDaoImpl(this);
      }
      return _recordStore;
    }
  }

  @Override
  public CategoryDao categoryDao() {
    if (_categoryControlService != null) {
      return _categoryControlService;
    }
    synchronized (this) {
      if (_categoryControlService == null) {
        _categoryControlService = new CategoryDaoImpl(this);
      }
      return _categoryControlService;
    }
  }

  /**
   * GroupRepository is backed by DescriptionHistoryDaoImpl.
   */
  @Override
  public GroupRepository groupRepository() {
    if (_usabilityRepository != null) {
      return _usabilityRepository;
    }
    synchronized (this) {
      if (_usabilityRepository == null) {
        _usabilityRepository = new DescriptionHistoryDaoImpl(this);
      }
      return _usabilityRepository;
    }
  }

  /**
   * StatisticsDao is backed by EntryDaoImpl.
   */
  @Override
  public StatisticsDao statisticsDao() {
    if (_statisticsComputingService != null) {
      return _statisticsComputingService;
    }
    synchronized (this) {
      if (_statisticsComputingService == null) {
        _statisticsComputingService = new EntryDaoImpl(this);
      }
      return _statisticsComputingService;
    }
  }

  @Override
  public InvoiceDao invoiceDao() {
    if (_invoiceRepository != null) {
      return _invoiceRepository;
    }
    synchronized (this) {
      if (_invoiceRepository == null) {
        _invoiceRepository = new InvoiceDaoImpl(this);
      }
      return _invoiceRepository;
    }
  }

  @Override
  public SavingAccountRelationDao savingAccountRelationDao() {
    if (_savingAccountRelationDao != null) {
      return _savingAccountRelationDao;
    }
    synchronized (this) {
      if (_savingAccountRelationDao == null) {
        _savingAccountRelationDao = new SavingAccountRelationDaoImpl(this);
      }
      return _savingAccountRelationDao;
    }
  }

  @Override
  public SavingDao savingDao() {
    if (_savingDao != null) {
      return _savingDao;
    }
    synchronized (this) {
      if (_savingDao == null) {
        _savingDao = new SavingDaoImpl(this);
      }
      return _savingDao;
    }
  }

  /**
   * Transformer is backed by UserDaoImpl.
   */
  @Override
  public Transformer transformer() {
    if (_userAssetTransformer != null) {
      return _userAssetTransformer;
    }
    synchronized (this) {
      if (_userAssetTransformer == null) {
        _userAssetTransformer = new UserDaoImpl(this);
      }
      return _userAssetTransformer;
    }
  }

  /**
   * The names passed must be exactly the eleven tables created in the schema below. No shadow
   * tables or views are declared, so both maps are empty.
   */
  @Override
  public androidx.room.c_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.c_2(this, _shadowTablesMap, _viewTables, "MNUser","MNAccount","MNCategory","MNEntry","MNRecurringEntry","MNBudget","MNBudgetAccountPair","MNDescriptionHistory","MNInvoice","MNSaving","MNSavingAccountRelation");
  }

  /**
   * Builds the callback that holds the full schema and its check, then hands a configuration
   * carrying it to config.a to obtain the helper.
   */
  @Override
  public y1.h_2 h(u1.t_2 config) {
    final u1.g0_2 _openCallback = new u1.g0_2(config, new u1.g0_2.a_2(4) {
      @Override
      public void a(g_2 _db) {
        // Every statement uses IF NOT EXISTS, so running this block against a database that
        // already has some of these tables or indexes skips them instead of failing. An existing
        // table with a different shape is not altered.
        _db.k("CREATE TABLE IF NOT EXISTS `MNUser` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT, `portraitURL` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `billingPeriodType` INTEGER NOT NULL DEFAULT 1, `billingStartDay` INTEGER NOT NULL DEFAULT 1, `portraitImageData` BLOB)");
        // The text id has its own unique index, separate from the integer _id key. Inserting a
        // second row with the same id fails.
        _db.k("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNUser_id` ON `MNUser` (`id`)");
        _db.k("CREATE TABLE IF NOT EXISTS `MNAccount` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT, `localIdentifier` TEXT NOT NULL, `currency` TEXT NOT NULL, `currencyDigit` INTEGER NOT NULL DEFAULT 0, `initAmount` REAL NOT NULL DEFAULT 0, `orderValue` INTEGER NOT NULL DEFAULT 1, `coverImageURL` TEXT, `colorHex` TEXT, `iconImageName` TEXT, `expenseCategoryIDs` TEXT, `incomeCategoryIDs` TEXT, `billingPeriodType` INTEGER NOT NULL DEFAULT 1, `billingStartDay` INTEGER NOT NULL DEFAULT 1, `system` INTEGER NOT NULL DEFAULT 0, `systemName` TEXT, `coverImageData` BLOB, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)");
        _db.k("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNAccount_id` ON `MNAccount` (`id`)");
        // Uniqueness is per pair: the same idValue may appear once for each categoryType.
        _db.k("CREATE TABLE IF NOT EXISTS `MNCategory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idValue` INTEGER NOT NULL, `categoryType` INTEGER NOT NULL, `iconImageName` TEXT NOT NULL, `name` TEXT, `systemName` TEXT, `orderValue` INTEGER NOT NULL DEFAULT 1, `usageCount` INTEGER NOT NULL DEFAULT 0, `system` INTEGER NOT NULL DEFAULT 0)");
        _db.k("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNCategory_idValue_categoryType` ON `MNCategory` (`idValue`, `categoryType`)");
        // MNEntry declares foreign keys to MNRecurringEntry and MNInvoice, which are created
        // further down. SQLite accepts references to tables that do not exist yet and only
        // resolves them when rows are written, so this order is allowed. Deleting an account or
        // category removes its entries. Deleting a recurring entry only clears repeat_f_key, so
        // the entries it produced stay. Deleting a transfer's source or target account clears
        // transferFrom or transferTo. One account delete can therefore remove some entries through
        // account_f_key and only null out others that name it in transferFrom or transferTo.
        _db.k("CREATE TABLE IF NOT EXISTS `MNEntry` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `categoryID` INTEGER NOT NULL, `categoryType` INTEGER NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `amount` REAL NOT NULL, `entryDate` INTEGER NOT NULL, `entryDescription` TEXT, `photoURL` TEXT, `deactivated` INTEGER NOT NULL DEFAULT 0, `account_f_key` INTEGER NOT NULL, `category_f_key` INTEGER NOT NULL, `repeat_f_key` INTEGER, `transferFrom` INTEGER, `transferTo` INTEGER, `originalAmount` REAL, `currency` TEXT, `photoData` BLOB, `invoice_f_key` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`account_f_key`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`category_f_key`) REFERENCES `MNCategory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`repeat_f_key`) REFERENCES `MNRecurringEntry`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`invoice_f_key`) REFERENCES `MNInvoice`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`transferFrom`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`transferTo`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        _db.k("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNEntry_id` ON `MNEntry` (`id`)");
        // entryIndex1 and entryIndex2 both end in account_f_key, entryDate. entryIndex2 only
        // serves lookups that also fix categoryType, since SQLite uses an index from its leftmost
        // column.
        _db.k("CREATE INDEX IF NOT EXISTS `entryIndex1` ON `MNEntry` (`account_f_key`, `entryDate`)");
        _db.k("CREATE INDEX IF NOT EXISTS `entryIndex2` ON `MNEntry` (`categoryType`, `account_f_key`, `entryDate`)");
        _db.k("CREATE INDEX IF NOT EXISTS `entry_recurring_index` ON `MNEntry` (`repeat_f_key`)");
        _db.k("CREATE INDEX IF NOT EXISTS `invoice_index` ON `MNEntry` (`invoice_f_key`)");
        // A recurring entry is removed with its account or category. The entries it produced
        // survive through the SET NULL on MNEntry.repeat_f_key.
        _db.k("CREATE TABLE IF NOT EXISTS `MNRecurringEntry` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `categoryID` INTEGER NOT NULL, `categoryType` INTEGER NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `amount` REAL NOT NULL, `weekday` INTEGER NOT NULL, `repeatDayInterval` INTEGER NOT NULL DEFAULT 0, `repeatMode` INTEGER NOT NULL DEFAULT 1, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `entryDescription` TEXT, `latestCreatedEntryDate` INTEGER, `account_f_key` INTEGER NOT NULL, `category_f_key` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`account_f_key`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`category_f_key`) REFERENCES `MNCategory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.k("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNRecurringEntry_id` ON `MNRecurringEntry` (`id`)");
        _db.k("CREATE INDEX IF NOT EXISTS `recurring_index` ON `MNRecurringEntry` (`endDate`)");
        _db.k("CREATE INDEX IF NOT EXISTS `recurring_account_index` ON `MNRecurringEntry` (`account_f_key`)");
        _db.k("CREATE TABLE IF NOT EXISTS `MNBudget` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `succeed` INTEGER NOT NULL DEFAULT 0, `ended` INTEGER NOT NULL DEFAULT 0, `amount` REAL NOT NULL DEFAULT 0, `expenseAmount` REAL NOT NULL DEFAULT 0, `startedDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `name` TEXT, `carryRemainingOver` INTEGER NOT NULL DEFAULT 0, `autoRepeat` INTEGER NOT NULL DEFAULT 1, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)");
        _db.k("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNBudget_id` ON `MNBudget` (`id`)");
        _db.k("CREATE INDEX IF NOT EXISTS `budget_index` ON `MNBudget` (`ended`)");
        // The unique index covers a nullable category_id. SQLite treats NULLs as distinct in
        // unique indexes, so two rows with the same budget_id and account_id and a NULL
        // category_id do not conflict. Only rows with a non-null category_id are held to one per
        // triple.
        _db.k("CREATE TABLE IF NOT EXISTS `MNBudgetAccountPair` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `budget_id` INTEGER NOT NULL, `account_id` INTEGER NOT NULL, `category_id` INTEGER, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`budget_id`) REFERENCES `MNBudget`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`account_id`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`category_id`) REFERENCES `MNCategory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.k("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNBudgetAccountPair_budget_id_account_id_category_id` ON `MNBudgetAccountPair` (`budget_id`, `account_id`, `category_id`)");
        _db.k("CREATE TABLE IF NOT EXISTS `MNDescriptionHistory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `description` TEXT NOT NULL, `count` INTEGER NOT NULL DEFAULT 0, `category_f_key` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`category_f_key`) REFERENCES `MNCategory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Uniqueness is on (id, category_f_key), so the same id may occur under several
        // categories. The extra category_f_key index serves lookups by category alone, which the
        // composite index cannot since its leading column is id.
        _db.k("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNDescriptionHistory_id_category_f_key` ON `MNDescriptionHistory` (`id`, `category_f_key`)");
        _db.k("CREATE INDEX IF NOT EXISTS `description_category_index` ON `MNDescriptionHistory` (`category_f_key`)");
        // MNInvoice.entry_f_key cascades to MNEntry while MNEntry.invoice_f_key cascades to
        // MNInvoice. When the two rows point at each other, removing either one removes the other
        // as well.
        _db.k("CREATE TABLE IF NOT EXISTS `MNInvoice` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `amount` REAL NOT NULL DEFAULT 0, `automatic` INTEGER NOT NULL DEFAULT 0, `checked` INTEGER NOT NULL DEFAULT 0, `hasDetail` INTEGER NOT NULL DEFAULT 0, `serverStatus` INTEGER NOT NULL DEFAULT 0, `invDateString` TEXT NOT NULL, `invDate` INTEGER NOT NULL, `invPeriod` TEXT NOT NULL, `masterCardNumber` TEXT NOT NULL, `cardNumber` TEXT, `cardType` TEXT, `invoiceCountry` TEXT, `rawData` BLOB, `wonAmount` INTEGER NOT NULL DEFAULT 0, `wonLength` INTEGER NOT NULL DEFAULT 0, `wonPrize` INTEGER NOT NULL DEFAULT 0, `entry_f_key` INTEGER, `entryID` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`entry_f_key`) REFERENCES `MNEntry`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // An invoice id may repeat as long as entryID differs. entryID is NOT NULL, so both
        // columns of this pair are always compared.
        _db.k("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNInvoice_id_entryID` ON `MNInvoice` (`id`, `entryID`)");
        _db.k("CREATE INDEX IF NOT EXISTS `invoice_entry_index` ON `MNInvoice` (`entry_f_key`)");
        _db.k("CREATE TABLE IF NOT EXISTS `MNSaving` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `succeed` INTEGER NOT NULL DEFAULT 0, `completed` INTEGER NOT NULL DEFAULT 0, `goalAmount` REAL NOT NULL DEFAULT 0, `balance` REAL NOT NULL DEFAULT 0, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `scheduledCheckDate` INTEGER NOT NULL, `completionDate` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)");
        _db.k("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNSaving_id` ON `MNSaving` (`id`)");
        _db.k("CREATE INDEX IF NOT EXISTS `index_MNSaving_completed` ON `MNSaving` (`completed`)");
        // Keyed on completed, then scheduledCheckDate, this suits lookups that fix completed and
        // range over scheduledCheckDate.
        _db.k("CREATE INDEX IF NOT EXISTS `index_MNSaving_check_target` ON `MNSaving` (`completed`, `scheduledCheckDate`)");
        _db.k("CREATE TABLE IF NOT EXISTS `MNSavingAccountRelation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `saving_id` INTEGER NOT NULL, `account_id` INTEGER NOT NULL, FOREIGN KEY(`saving_id`) REFERENCES `MNSaving`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`account_id`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.k("CREATE UNIQUE INDEX IF NOT EXISTS `index_MNSavingAccountRelation_saving_id_account_id` ON `MNSavingAccountRelation` (`saving_id`, `account_id`)");
        // room_master_table is created and written here alongside the app tables, but it is
        // neither dropped below nor listed in g().
        _db.k("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps this table at a single row, overwriting it on
        // every run. The hash literal stored is the same one passed as the first string when this
        // callback is built.
        _db.k("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1b52d7289327922f2077cad756681bc8')");
      }

      @Override
      public void b(g_2 _db) {
        // Dropping a table in SQLite also drops its indexes, so no DROP INDEX statements are
        // needed. room_master_table is left in place.
        _db.k("DROP TABLE IF EXISTS `MNUser`");
        _db.k("DROP TABLE IF EXISTS `MNAccount`");
        _db.k("DROP TABLE IF EXISTS `MNCategory`");
        _db.k("DROP TABLE IF EXISTS `MNEntry`");
        _db.k("DROP TABLE IF EXISTS `MNRecurringEntry`");
        _db.k("DROP TABLE IF EXISTS `MNBudget`");
        _db.k("DROP TABLE IF EXISTS `MNBudgetAccountPair`");
        _db.k("DROP TABLE IF EXISTS `MNDescriptionHistory`");
        _db.k("DROP TABLE IF EXISTS `MNInvoice`");
        _db.k("DROP TABLE IF EXISTS `MNSaving`");
        _db.k("DROP TABLE IF EXISTS `MNSavingAccountRelation`");
        // The size is read once before the loop, so the list in h must not grow or shrink while
        // these calls run. A null h skips the loop. Every element is cast to d0_2.b_2, so any
        // other element type fails here with ClassCastException.
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((d0_2.b_2) AppDatabase_Impl.this.h.get(_i)).b(_db);
          }
        }
      }

      @Override
      public void c(g_2 _db) {
        // Same single size read, null skip and cast as above; here each element's a is called.
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((d0_2.b_2) AppDatabase_Impl.this.h.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(g_2 _db) {
        AppDatabase_Impl.this.a = _db;
        _db.k("PRAGMA foreign_keys = ON");
        AppDatabase_Impl.this.x(_db);
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((d0_2.b_2) AppDatabase_Impl.this.h.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(g_2 _db) {
      }

      @Override
      public void f(g_2 _db) {
        w1.c_2.b(_db);
      }

      // Checks all eleven tables in the order they are created. The result is true only if every
      // one matches, and a failure names just the first table that differs.
      @Override
      public u1.g0_2.b_2 g(g_2 _db) {
        final HashMap<String, w1.g_2.a_2> _columnsMNUser = new HashMap<String, w1.g_2.a_2>(9);
        // Each column entry must agree with the CREATE statement. The boolean is true exactly
        // where the column is NOT NULL. The number is 1 only for the _id primary key. The string
        // is the DEFAULT literal as text, such as "1" for billingPeriodType, or null where no
        // default is declared. Editing the SQL without editing these, or the reverse, makes the
        // comparison below fail on an otherwise valid database.
        _columnsMNUser.put("_id", new w1.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsMNUser.put("id", new w1.g_2.a_2("id", "TEXT", true, 0, null, 1));
        _columnsMNUser.put("name", new w1.g_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsMNUser.put("portraitURL", new w1.g_2.a_2("portraitURL", "TEXT", false, 0, null, 1));
        _columnsMNUser.put("createdAt", new w1.g_2.a_2("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNUser.put("updatedAt", new w1.g_2.a_2("updatedAt", "INTEGER", true, 0, null, 1));
        _columnsMNUser.put("billingPeriodType", new w1.g_2.a_2("billingPeriodType", "INTEGER", true, 0, "1", 1));
        _columnsMNUser.put("billingStartDay", new w1.g_2.a_2("billingStartDay", "INTEGER", true, 0, "1", 1));
        _columnsMNUser.put("portraitImageData", new w1.g_2.a_2("portraitImageData", "BLOB", false, 0, null, 1));
        // MNUser, MNAccount, MNCategory, MNBudget and MNSaving have no foreign keys, so their sets
        // are empty. A foreign key added to any of them in the SQL must be added to its set too.
        final HashSet<w1.g_2.b_2> _foreignKeysMNUser = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesMNUser = new HashSet<w1.g_2.d_2>(1);
        _indicesMNUser.add(new w1.g_2.d_2("index_MNUser_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        final w1.g_2 _infoMNUser = new w1.g_2("MNUser", _columnsMNUser, _foreignKeysMNUser, _indicesMNUser);
        final w1.g_2 _existingMNUser = w1.g_2.a(_db, "MNUser");
        // The expected description is compared with the one read back from the database for the
        // same table name. Any difference in columns, foreign keys or indices stops the check at
        // this table and returns false with both descriptions in the message, so later tables are
        // not inspected.
        if (!_infoMNUser.equals(_existingMNUser)) {
          return new u1.g0_2.b_2(false, "MNUser(com.eldator.monny.android.model.MNUser).\n"
                  + " Expected:\n" + _infoMNUser + "\n"
                  + " Found:\n" + _existingMNUser);
        }
        final HashMap<String, w1.g_2.a_2> _columnsMNAccount = new HashMap<String, w1.g_2.a_2>(20);
        _columnsMNAccount.put("_id", new w1.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsMNAccount.put("id", new w1.g_2.a_2("id", "TEXT", true, 0, null, 1));
        _columnsMNAccount.put("name", new w1.g_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsMNAccount.put("localIdentifier", new w1.g_2.a_2("localIdentifier", "TEXT", true, 0, null, 1));
        _columnsMNAccount.put("currency", new w1.g_2.a_2("currency", "TEXT", true, 0, null, 1));
        _columnsMNAccount.put("currencyDigit", new w1.g_2.a_2("currencyDigit", "INTEGER", true, 0, "0", 1));
        _columnsMNAccount.put("initAmount", new w1.g_2.a_2("initAmount", "REAL", true, 0, "0", 1));
        _columnsMNAccount.put("orderValue", new w1.g_2.a_2("orderValue", "INTEGER", true, 0, "1", 1));
        _columnsMNAccount.put("coverImageURL", new w1.g_2.a_2("coverImageURL", "TEXT", false, 0, null, 1));
        _columnsMNAccount.put("colorHex", new w1.g_2.a_2("colorHex", "TEXT", false, 0, null, 1));
        _columnsMNAccount.put("iconImageName", new w1.g_2.a_2("iconImageName", "TEXT", false, 0, null, 1));
        _columnsMNAccount.put("expenseCategoryIDs", new w1.g_2.a_2("expenseCategoryIDs", "TEXT", false, 0, null, 1));
        _columnsMNAccount.put("incomeCategoryIDs", new w1.g_2.a_2("incomeCategoryIDs", "TEXT", false, 0, null, 1));
        _columnsMNAccount.put("billingPeriodType", new w1.g_2.a_2("billingPeriodType", "INTEGER", true, 0, "1", 1));
        _columnsMNAccount.put("billingStartDay", new w1.g_2.a_2("billingStartDay", "INTEGER", true, 0, "1", 1));
        _columnsMNAccount.put("system", new w1.g_2.a_2("system", "INTEGER", true, 0, "0", 1));
        _columnsMNAccount.put("systemName", new w1.g_2.a_2("systemName", "TEXT", false, 0, null, 1));
        _columnsMNAccount.put("coverImageData", new w1.g_2.a_2("coverImageData", "BLOB", false, 0, null, 1));
        _columnsMNAccount.put("createdAt", new w1.g_2.a_2("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNAccount.put("updatedAt", new w1.g_2.a_2("updatedAt", "INTEGER", true, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysMNAccount = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesMNAccount = new HashSet<w1.g_2.d_2>(1);
        _indicesMNAccount.add(new w1.g_2.d_2("index_MNAccount_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        final w1.g_2 _infoMNAccount = new w1.g_2("MNAccount", _columnsMNAccount, _foreignKeysMNAccount, _indicesMNAccount);
        final w1.g_2 _existingMNAccount = w1.g_2.a(_db, "MNAccount");
        if (!_infoMNAccount.equals(_existingMNAccount)) {
          return new u1.g0_2.b_2(false, "MNAccount(com.eldator.monny.android.model.MNAccount).\n"
                  + " Expected:\n" + _infoMNAccount + "\n"
                  + " Found:\n" + _existingMNAccount);
        }
        final HashMap<String, w1.g_2.a_2> _columnsMNCategory = new HashMap<String, w1.g_2.a_2>(9);
        _columnsMNCategory.put("_id", new w1.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsMNCategory.put("idValue", new w1.g_2.a_2("idValue", "INTEGER", true, 0, null, 1));
        _columnsMNCategory.put("categoryType", new w1.g_2.a_2("categoryType", "INTEGER", true, 0, null, 1));
        _columnsMNCategory.put("iconImageName", new w1.g_2.a_2("iconImageName", "TEXT", true, 0, null, 1));
        _columnsMNCategory.put("name", new w1.g_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsMNCategory.put("systemName", new w1.g_2.a_2("systemName", "TEXT", false, 0, null, 1));
        _columnsMNCategory.put("orderValue", new w1.g_2.a_2("orderValue", "INTEGER", true, 0, "1", 1));
        _columnsMNCategory.put("usageCount", new w1.g_2.a_2("usageCount", "INTEGER", true, 0, "0", 1));
        _columnsMNCategory.put("system", new w1.g_2.a_2("system", "INTEGER", true, 0, "0", 1));
        final HashSet<w1.g_2.b_2> _foreignKeysMNCategory = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesMNCategory = new HashSet<w1.g_2.d_2>(1);
        _indicesMNCategory.add(new w1.g_2.d_2("index_MNCategory_idValue_categoryType", true, Arrays.asList("idValue", "categoryType"), Arrays.asList("ASC", "ASC")));
        final w1.g_2 _infoMNCategory = new w1.g_2("MNCategory", _columnsMNCategory, _foreignKeysMNCategory, _indicesMNCategory);
        final w1.g_2 _existingMNCategory = w1.g_2.a(_db, "MNCategory");
        if (!_infoMNCategory.equals(_existingMNCategory)) {
          return new u1.g0_2.b_2(false, "MNCategory(com.eldator.monny.android.model.MNCategory).\n"
                  + " Expected:\n" + _infoMNCategory + "\n"
                  + " Found:\n" + _existingMNCategory);
        }
        final HashMap<String, w1.g_2.a_2> _columnsMNEntry = new HashMap<String, w1.g_2.a_2>(23);
        _columnsMNEntry.put("_id", new w1.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsMNEntry.put("id", new w1.g_2.a_2("id", "TEXT", true, 0, null, 1));
        _columnsMNEntry.put("categoryID", new w1.g_2.a_2("categoryID", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("categoryType", new w1.g_2.a_2("categoryType", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("year", new w1.g_2.a_2("year", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("month", new w1.g_2.a_2("month", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("day", new w1.g_2.a_2("day", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("amount", new w1.g_2.a_2("amount", "REAL", true, 0, null, 1));
        _columnsMNEntry.put("entryDate", new w1.g_2.a_2("entryDate", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("entryDescription", new w1.g_2.a_2("entryDescription", "TEXT", false, 0, null, 1));
        _columnsMNEntry.put("photoURL", new w1.g_2.a_2("photoURL", "TEXT", false, 0, null, 1));
        _columnsMNEntry.put("deactivated", new w1.g_2.a_2("deactivated", "INTEGER", true, 0, "0", 1));
        _columnsMNEntry.put("account_f_key", new w1.g_2.a_2("account_f_key", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("category_f_key", new w1.g_2.a_2("category_f_key", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("repeat_f_key", new w1.g_2.a_2("repeat_f_key", "INTEGER", false, 0, null, 1));
        _columnsMNEntry.put("transferFrom", new w1.g_2.a_2("transferFrom", "INTEGER", false, 0, null, 1));
        _columnsMNEntry.put("transferTo", new w1.g_2.a_2("transferTo", "INTEGER", false, 0, null, 1));
        _columnsMNEntry.put("originalAmount", new w1.g_2.a_2("originalAmount", "REAL", false, 0, null, 1));
        _columnsMNEntry.put("currency", new w1.g_2.a_2("currency", "TEXT", false, 0, null, 1));
        _columnsMNEntry.put("photoData", new w1.g_2.a_2("photoData", "BLOB", false, 0, null, 1));
        _columnsMNEntry.put("invoice_f_key", new w1.g_2.a_2("invoice_f_key", "INTEGER", false, 0, null, 1));
        _columnsMNEntry.put("createdAt", new w1.g_2.a_2("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNEntry.put("updatedAt", new w1.g_2.a_2("updatedAt", "INTEGER", true, 0, null, 1));
        // These six entries must match the six FOREIGN KEY clauses of the MNEntry statement one
        // for one. Three of them point at MNAccount but differ in column and action, so they stay
        // distinct members of the set.
        final HashSet<w1.g_2.b_2> _foreignKeysMNEntry = new HashSet<w1.g_2.b_2>(6);
        // Each foreign key entry lists the parent table, then the ON DELETE action, then the ON
        // UPDATE action, then child and parent columns. For account_f_key that is CASCADE on
        // delete and NO ACTION on update, the reverse of the clause order in the CREATE statement.
        _foreignKeysMNEntry.add(new w1.g_2.b_2("MNAccount", "CASCADE", "NO ACTION", Arrays.asList("account_f_key"), Arrays.asList("_id")));
        _foreignKeysMNEntry.add(new w1.g_2.b_2("MNCategory", "CASCADE", "NO ACTION", Arrays.asList("category_f_key"), Arrays.asList("_id")));
        _foreignKeysMNEntry.add(new w1.g_2.b_2("MNRecurringEntry", "SET NULL", "NO ACTION", Arrays.asList("repeat_f_key"), Arrays.asList("_id")));
        _foreignKeysMNEntry.add(new w1.g_2.b_2("MNInvoice", "CASCADE", "NO ACTION", Arrays.asList("invoice_f_key"), Arrays.asList("_id")));
        _foreignKeysMNEntry.add(new w1.g_2.b_2("MNAccount", "SET NULL", "NO ACTION", Arrays.asList("transferFrom"), Arrays.asList("_id")));
        _foreignKeysMNEntry.add(new w1.g_2.b_2("MNAccount", "SET NULL", "NO ACTION", Arrays.asList("transferTo"), Arrays.asList("_id")));
        final HashSet<w1.g_2.d_2> _indicesMNEntry = new HashSet<w1.g_2.d_2>(5);
        _indicesMNEntry.add(new w1.g_2.d_2("index_MNEntry_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        _indicesMNEntry.add(new w1.g_2.d_2("entryIndex1", false, Arrays.asList("account_f_key", "entryDate"), Arrays.asList("ASC", "ASC")));
        _indicesMNEntry.add(new w1.g_2.d_2("entryIndex2", false, Arrays.asList("categoryType", "account_f_key", "entryDate"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesMNEntry.add(new w1.g_2.d_2("entry_recurring_index", false, Arrays.asList("repeat_f_key"), Arrays.asList("ASC")));
        _indicesMNEntry.add(new w1.g_2.d_2("invoice_index", false, Arrays.asList("invoice_f_key"), Arrays.asList("ASC")));
        final w1.g_2 _infoMNEntry = new w1.g_2("MNEntry", _columnsMNEntry, _foreignKeysMNEntry, _indicesMNEntry);
        final w1.g_2 _existingMNEntry = w1.g_2.a(_db, "MNEntry");
        if (!_infoMNEntry.equals(_existingMNEntry)) {
          return new u1.g0_2.b_2(false, "MNEntry(com.eldator.monny.android.model.MNEntry).\n"
                  + " Expected:\n" + _infoMNEntry + "\n"
                  + " Found:\n" + _existingMNEntry);
        }
        final HashMap<String, w1.g_2.a_2> _columnsMNRecurringEntry = new HashMap<String, w1.g_2.a_2>(19);
        _columnsMNRecurringEntry.put("_id", new w1.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsMNRecurringEntry.put("id", new w1.g_2.a_2("id", "TEXT", true, 0, null, 1));
        _columnsMNRecurringEntry.put("categoryID", new w1.g_2.a_2("categoryID", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("categoryType", new w1.g_2.a_2("categoryType", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("year", new w1.g_2.a_2("year", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("month", new w1.g_2.a_2("month", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("day", new w1.g_2.a_2("day", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("amount", new w1.g_2.a_2("amount", "REAL", true, 0, null, 1));
        _columnsMNRecurringEntry.put("weekday", new w1.g_2.a_2("weekday", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("repeatDayInterval", new w1.g_2.a_2("repeatDayInterval", "INTEGER", true, 0, "0", 1));
        _columnsMNRecurringEntry.put("repeatMode", new w1.g_2.a_2("repeatMode", "INTEGER", true, 0, "1", 1));
        _columnsMNRecurringEntry.put("startDate", new w1.g_2.a_2("startDate", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("endDate", new w1.g_2.a_2("endDate", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("entryDescription", new w1.g_2.a_2("entryDescription", "TEXT", false, 0, null, 1));
        _columnsMNRecurringEntry.put("latestCreatedEntryDate", new w1.g_2.a_2("latestCreatedEntryDate", "INTEGER", false, 0, null, 1));
        _columnsMNRecurringEntry.put("account_f_key", new w1.g_2.a_2("account_f_key", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("category_f_key", new w1.g_2.a_2("category_f_key", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("createdAt", new w1.g_2.a_2("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNRecurringEntry.put("updatedAt", new w1.g_2.a_2("updatedAt", "INTEGER", true, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysMNRecurringEntry = new HashSet<w1.g_2.b_2>(2);
        _foreignKeysMNRecurringEntry.add(new w1.g_2.b_2("MNAccount", "CASCADE", "NO ACTION", Arrays.asList("account_f_key"), Arrays.asList("_id")));
        _foreignKeysMNRecurringEntry.add(new w1.g_2.b_2("MNCategory", "CASCADE", "NO ACTION", Arrays.asList("category_f_key"), Arrays.asList("_id")));
        final HashSet<w1.g_2.d_2> _indicesMNRecurringEntry = new HashSet<w1.g_2.d_2>(3);
        _indicesMNRecurringEntry.add(new w1.g_2.d_2("index_MNRecurringEntry_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        _indicesMNRecurringEntry.add(new w1.g_2.d_2("recurring_index", false, Arrays.asList("endDate"), Arrays.asList("ASC")));
        _indicesMNRecurringEntry.add(new w1.g_2.d_2("recurring_account_index", false, Arrays.asList("account_f_key"), Arrays.asList("ASC")));
        final w1.g_2 _infoMNRecurringEntry = new w1.g_2("MNRecurringEntry", _columnsMNRecurringEntry, _foreignKeysMNRecurringEntry, _indicesMNRecurringEntry);
        final w1.g_2 _existingMNRecurringEntry = w1.g_2.a(_db, "MNRecurringEntry");
        if (!_infoMNRecurringEntry.equals(_existingMNRecurringEntry)) {
          return new u1.g0_2.b_2(false, "MNRecurringEntry(com.eldator.monny.android.model.MNRecurringEntry).\n"
                  + " Expected:\n" + _infoMNRecurringEntry + "\n"
                  + " Found:\n" + _existingMNRecurringEntry);
        }
        final HashMap<String, w1.g_2.a_2> _columnsMNBudget = new HashMap<String, w1.g_2.a_2>(13);
        _columnsMNBudget.put("_id", new w1.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsMNBudget.put("id", new w1.g_2.a_2("id", "TEXT", true, 0, null, 1));
        _columnsMNBudget.put("succeed", new w1.g_2.a_2("succeed", "INTEGER", true, 0, "0", 1));
        _columnsMNBudget.put("ended", new w1.g_2.a_2("ended", "INTEGER", true, 0, "0", 1));
        _columnsMNBudget.put("amount", new w1.g_2.a_2("amount", "REAL", true, 0, "0", 1));
        _columnsMNBudget.put("expenseAmount", new w1.g_2.a_2("expenseAmount", "REAL", true, 0, "0", 1));
        _columnsMNBudget.put("startedDate", new w1.g_2.a_2("startedDate", "INTEGER", true, 0, null, 1));
        _columnsMNBudget.put("endDate", new w1.g_2.a_2("endDate", "INTEGER", true, 0, null, 1));
        _columnsMNBudget.put("name", new w1.g_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsMNBudget.put("carryRemainingOver", new w1.g_2.a_2("carryRemainingOver", "INTEGER", true, 0, "0", 1));
        _columnsMNBudget.put("autoRepeat", new w1.g_2.a_2("autoRepeat", "INTEGER", true, 0, "1", 1));
        _columnsMNBudget.put("createdAt", new w1.g_2.a_2("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNBudget.put("updatedAt", new w1.g_2.a_2("updatedAt", "INTEGER", true, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysMNBudget = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesMNBudget = new HashSet<w1.g_2.d_2>(2);
        _indicesMNBudget.add(new w1.g_2.d_2("index_MNBudget_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        _indicesMNBudget.add(new w1.g_2.d_2("budget_index", false, Arrays.asList("ended"), Arrays.asList("ASC")));
        final w1.g_2 _infoMNBudget = new w1.g_2("MNBudget", _columnsMNBudget, _foreignKeysMNBudget, _indicesMNBudget);
        final w1.g_2 _existingMNBudget = w1.g_2.a(_db, "MNBudget");
        if (!_infoMNBudget.equals(_existingMNBudget)) {
          return new u1.g0_2.b_2(false, "MNBudget(com.eldator.monny.android.model.MNBudget).\n"
                  + " Expected:\n" + _infoMNBudget + "\n"
                  + " Found:\n" + _existingMNBudget);
        }
        final HashMap<String, w1.g_2.a_2> _columnsMNBudgetAccountPair = new HashMap<String, w1.g_2.a_2>(5);
        _columnsMNBudgetAccountPair.put("_id", new w1.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsMNBudgetAccountPair.put("budget_id", new w1.g_2.a_2("budget_id", "INTEGER", true, 0, null, 1));
        _columnsMNBudgetAccountPair.put("account_id", new w1.g_2.a_2("account_id", "INTEGER", true, 0, null, 1));
        _columnsMNBudgetAccountPair.put("category_id", new w1.g_2.a_2("category_id", "INTEGER", false, 0, null, 1));
        _columnsMNBudgetAccountPair.put("createdAt", new w1.g_2.a_2("createdAt", "INTEGER", true, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysMNBudgetAccountPair = new HashSet<w1.g_2.b_2>(3);
        _foreignKeysMNBudgetAccountPair.add(new w1.g_2.b_2("MNBudget", "CASCADE", "NO ACTION", Arrays.asList("budget_id"), Arrays.asList("_id")));
        _foreignKeysMNBudgetAccountPair.add(new w1.g_2.b_2("MNAccount", "CASCADE", "NO ACTION", Arrays.asList("account_id"), Arrays.asList("_id")));
        _foreignKeysMNBudgetAccountPair.add(new w1.g_2.b_2("MNCategory", "CASCADE", "NO ACTION", Arrays.asList("category_id"), Arrays.asList("_id")));
        final HashSet<w1.g_2.d_2> _indicesMNBudgetAccountPair = new HashSet<w1.g_2.d_2>(1);
        _indicesMNBudgetAccountPair.add(new w1.g_2.d_2("index_MNBudgetAccountPair_budget_id_account_id_category_id", true, Arrays.asList("budget_id", "account_id", "category_id"), Arrays.asList("ASC", "ASC", "ASC")));
        final w1.g_2 _infoMNBudgetAccountPair = new w1.g_2("MNBudgetAccountPair", _columnsMNBudgetAccountPair, _foreignKeysMNBudgetAccountPair, _indicesMNBudgetAccountPair);
        final w1.g_2 _existingMNBudgetAccountPair = w1.g_2.a(_db, "MNBudgetAccountPair");
        if (!_infoMNBudgetAccountPair.equals(_existingMNBudgetAccountPair)) {
          // The message names BudgetAccountRelation as the model class while the table is
          // MNBudgetAccountPair. Only the text differs; the check itself reads by table name.
          return new u1.g0_2.b_2(false, "MNBudgetAccountPair(com.eldator.monny.android.model.BudgetAccountRelation).\n"
                  + " Expected:\n" + _infoMNBudgetAccountPair + "\n"
                  + " Found:\n" + _existingMNBudgetAccountPair);
        }
        final HashMap<String, w1.g_2.a_2> _columnsMNDescriptionHistory = new HashMap<String, w1.g_2.a_2>(7);
        _columnsMNDescriptionHistory.put("_id", new w1.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsMNDescriptionHistory.put("id", new w1.g_2.a_2("id", "TEXT", true, 0, null, 1));
        _columnsMNDescriptionHistory.put("description", new w1.g_2.a_2("description", "TEXT", true, 0, null, 1));
        _columnsMNDescriptionHistory.put("count", new w1.g_2.a_2("count", "INTEGER", true, 0, "0", 1));
        _columnsMNDescriptionHistory.put("category_f_key", new w1.g_2.a_2("category_f_key", "INTEGER", true, 0, null, 1));
        _columnsMNDescriptionHistory.put("createdAt", new w1.g_2.a_2("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNDescriptionHistory.put("updatedAt", new w1.g_2.a_2("updatedAt", "INTEGER", true, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysMNDescriptionHistory = new HashSet<w1.g_2.b_2>(1);
        _foreignKeysMNDescriptionHistory.add(new w1.g_2.b_2("MNCategory", "CASCADE", "NO ACTION", Arrays.asList("category_f_key"), Arrays.asList("_id")));
        final HashSet<w1.g_2.d_2> _indicesMNDescriptionHistory = new HashSet<w1.g_2.d_2>(2);
        _indicesMNDescriptionHistory.add(new w1.g_2.d_2("index_MNDescriptionHistory_id_category_f_key", true, Arrays.asList("id", "category_f_key"), Arrays.asList("ASC", "ASC")));
        _indicesMNDescriptionHistory.add(new w1.g_2.d_2("description_category_index", false, Arrays.asList("category_f_key"), Arrays.asList("ASC")));
        final w1.g_2 _infoMNDescriptionHistory = new w1.g_2("MNDescriptionHistory", _columnsMNDescriptionHistory, _foreignKeysMNDescriptionHistory, _indicesMNDescriptionHistory);
        final w1.g_2 _existingMNDescriptionHistory = w1.g_2.a(_db, "MNDescriptionHistory");
        if (!_infoMNDescriptionHistory.equals(_existingMNDescriptionHistory)) {
          return new u1.g0_2.b_2(false, "MNDescriptionHistory(com.eldator.monny.android.model.MNDescriptionHistory).\n"
                  + " Expected:\n" + _infoMNDescriptionHistory + "\n"
                  + " Found:\n" + _existingMNDescriptionHistory);
        }
        final HashMap<String, w1.g_2.a_2> _columnsMNInvoice = new HashMap<String, w1.g_2.a_2>(22);
        _columnsMNInvoice.put("_id", new w1.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsMNInvoice.put("id", new w1.g_2.a_2("id", "TEXT", true, 0, null, 1));
        _columnsMNInvoice.put("amount", new w1.g_2.a_2("amount", "REAL", true, 0, "0", 1));
        _columnsMNInvoice.put("automatic", new w1.g_2.a_2("automatic", "INTEGER", true, 0, "0", 1));
        _columnsMNInvoice.put("checked", new w1.g_2.a_2("checked", "INTEGER", true, 0, "0", 1));
        _columnsMNInvoice.put("hasDetail", new w1.g_2.a_2("hasDetail", "INTEGER", true, 0, "0", 1));
        _columnsMNInvoice.put("serverStatus", new w1.g_2.a_2("serverStatus", "INTEGER", true, 0, "0", 1));
        _columnsMNInvoice.put("invDateString", new w1.g_2.a_2("invDateString", "TEXT", true, 0, null, 1));
        _columnsMNInvoice.put("invDate", new w1.g_2.a_2("invDate", "INTEGER", true, 0, null, 1));
        _columnsMNInvoice.put("invPeriod", new w1.g_2.a_2("invPeriod", "TEXT", true, 0, null, 1));
        _columnsMNInvoice.put("masterCardNumber", new w1.g_2.a_2("masterCardNumber", "TEXT", true, 0, null, 1));
        _columnsMNInvoice.put("cardNumber", new w1.g_2.a_2("cardNumber", "TEXT", false, 0, null, 1));
        _columnsMNInvoice.put("cardType", new w1.g_2.a_2("cardType", "TEXT", false, 0, null, 1));
        _columnsMNInvoice.put("invoiceCountry", new w1.g_2.a_2("invoiceCountry", "TEXT", false, 0, null, 1));
        _columnsMNInvoice.put("rawData", new w1.g_2.a_2("rawData", "BLOB", false, 0, null, 1));
        _columnsMNInvoice.put("wonAmount", new w1.g_2.a_2("wonAmount", "INTEGER", true, 0, "0", 1));
        _columnsMNInvoice.put("wonLength", new w1.g_2.a_2("wonLength", "INTEGER", true, 0, "0", 1));
        _columnsMNInvoice.put("wonPrize", new w1.g_2.a_2("wonPrize", "INTEGER", true, 0, "0", 1));
        _columnsMNInvoice.put("entry_f_key", new w1.g_2.a_2("entry_f_key", "INTEGER", false, 0, null, 1));
        _columnsMNInvoice.put("entryID", new w1.g_2.a_2("entryID", "TEXT", true, 0, null, 1));
        _columnsMNInvoice.put("createdAt", new w1.g_2.a_2("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNInvoice.put("updatedAt", new w1.g_2.a_2("updatedAt", "INTEGER", true, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysMNInvoice = new HashSet<w1.g_2.b_2>(1);
        _foreignKeysMNInvoice.add(new w1.g_2.b_2("MNEntry", "CASCADE", "NO ACTION", Arrays.asList("entry_f_key"), Arrays.asList("_id")));
        final HashSet<w1.g_2.d_2> _indicesMNInvoice = new HashSet<w1.g_2.d_2>(2);
        _indicesMNInvoice.add(new w1.g_2.d_2("index_MNInvoice_id_entryID", true, Arrays.asList("id", "entryID"), Arrays.asList("ASC", "ASC")));
        _indicesMNInvoice.add(new w1.g_2.d_2("invoice_entry_index", false, Arrays.asList("entry_f_key"), Arrays.asList("ASC")));
        final w1.g_2 _infoMNInvoice = new w1.g_2("MNInvoice", _columnsMNInvoice, _foreignKeysMNInvoice, _indicesMNInvoice);
        final w1.g_2 _existingMNInvoice = w1.g_2.a(_db, "MNInvoice");
        if (!_infoMNInvoice.equals(_existingMNInvoice)) {
          return new u1.g0_2.b_2(false, "MNInvoice(com.eldator.monny.android.model.MNInvoice).\n"
                  + " Expected:\n" + _infoMNInvoice + "\n"
                  + " Found:\n" + _existingMNInvoice);
        }
        final HashMap<String, w1.g_2.a_2> _columnsMNSaving = new HashMap<String, w1.g_2.a_2>(13);
        _columnsMNSaving.put("_id", new w1.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsMNSaving.put("id", new w1.g_2.a_2("id", "TEXT", true, 0, null, 1));
        _columnsMNSaving.put("name", new w1.g_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsMNSaving.put("succeed", new w1.g_2.a_2("succeed", "INTEGER", true, 0, "0", 1));
        _columnsMNSaving.put("completed", new w1.g_2.a_2("completed", "INTEGER", true, 0, "0", 1));
        _columnsMNSaving.put("goalAmount", new w1.g_2.a_2("goalAmount", "REAL", true, 0, "0", 1));
        _columnsMNSaving.put("balance", new w1.g_2.a_2("balance", "REAL", true, 0, "0", 1));
        _columnsMNSaving.put("startDate", new w1.g_2.a_2("startDate", "INTEGER", true, 0, null, 1));
        _columnsMNSaving.put("endDate", new w1.g_2.a_2("endDate", "INTEGER", true, 0, null, 1));
        _columnsMNSaving.put("scheduledCheckDate", new w1.g_2.a_2("scheduledCheckDate", "INTEGER", true, 0, null, 1));
        _columnsMNSaving.put("completionDate", new w1.g_2.a_2("completionDate", "INTEGER", false, 0, null, 1));
        _columnsMNSaving.put("createdAt", new w1.g_2.a_2("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMNSaving.put("updatedAt", new w1.g_2.a_2("updatedAt", "INTEGER", true, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysMNSaving = new HashSet<w1.g_2.b_2>(0);
        final HashSet<w1.g_2.d_2> _indicesMNSaving = new HashSet<w1.g_2.d_2>(3);
        _indicesMNSaving.add(new w1.g_2.d_2("index_MNSaving_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        _indicesMNSaving.add(new w1.g_2.d_2("index_MNSaving_completed", false, Arrays.asList("completed"), Arrays.asList("ASC")));
        _indicesMNSaving.add(new w1.g_2.d_2("index_MNSaving_check_target", false, Arrays.asList("completed", "scheduledCheckDate"), Arrays.asList("ASC", "ASC")));
        final w1.g_2 _infoMNSaving = new w1.g_2("MNSaving", _columnsMNSaving, _foreignKeysMNSaving, _indicesMNSaving);
        final w1.g_2 _existingMNSaving = w1.g_2.a(_db, "MNSaving");
        if (!_infoMNSaving.equals(_existingMNSaving)) {
          return new u1.g0_2.b_2(false, "MNSaving(com.eldator.monny.android.model.MNSaving).\n"
                  + " Expected:\n" + _infoMNSaving + "\n"
                  + " Found:\n" + _existingMNSaving);
        }
        final HashMap<String, w1.g_2.a_2> _columnsMNSavingAccountRelation = new HashMap<String, w1.g_2.a_2>(3);
        _columnsMNSavingAccountRelation.put("_id", new w1.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsMNSavingAccountRelation.put("saving_id", new w1.g_2.a_2("saving_id", "INTEGER", true, 0, null, 1));
        _columnsMNSavingAccountRelation.put("account_id", new w1.g_2.a_2("account_id", "INTEGER", true, 0, null, 1));
        final HashSet<w1.g_2.b_2> _foreignKeysMNSavingAccountRelation = new HashSet<w1.g_2.b_2>(2);
        _foreignKeysMNSavingAccountRelation.add(new w1.g_2.b_2("MNSaving", "CASCADE", "NO ACTION", Arrays.asList("saving_id"), Arrays.asList("_id")));
        _foreignKeysMNSavingAccountRelation.add(new w1.g_2.b_2("MNAccount", "CASCADE", "NO ACTION", Arrays.asList("account_id"), Arrays.asList("_id")));
        final HashSet<w1.g_2.d_2> _indicesMNSavingAccountRelation = new HashSet<w1.g_2.d_2>(1);
        _indicesMNSavingAccountRelation.add(new w1.g_2.d_2("index_MNSavingAccountRelation_saving_id_account_id", true, Arrays.asList("saving_id", "account_id"), Arrays.asList("ASC", "ASC")));
        final w1.g_2 _infoMNSavingAccountRelation = new w1.g_2("MNSavingAccountRelation", _columnsMNSavingAccountRelation, _foreignKeysMNSavingAccountRelation, _indicesMNSavingAccountRelation);
        final w1.g_2 _existingMNSavingAccountRelation = w1.g_2.a(_db, "MNSavingAccountRelation");
        if (!_infoMNSavingAccountRelation.equals(_existingMNSavingAccountRelation)) {
          return new u1.g0_2.b_2(false, "MNSavingAccountRelation(com.eldator.monny.android.model.MNSavingAccountRelation).\n"
                  + " Expected:\n" + _infoMNSavingAccountRelation + "\n"
                  + " Found:\n" + _existingMNSavingAccountRelation);
        }
        // Reached only when every table matched.
        return new u1.g0_2.b_2(true, null);
      }
    }, "1b52d7289327922f2077cad756681bc8", "6c7258b17c1bd6f4c27c4d0cf1341542");
    final y1.h_2.b_2 _sqliteConfig = y1.h_2.b_2.a(config.b).c(config.c).b(_openCallback).a();
    final y1.h_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List j(
      Map autoMigrationSpecs) {
    // An empty array gives an empty fixed-size list, which callers cannot add to.
    return Arrays.asList(new v1.a_2[0]);
  }

  @Override
  public Set p(
      ) {
    // The set is empty, matching the empty list returned by j.
    final HashSet<Class<?>> _autoMigrationSpecsSet = new HashSet<Class<?>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map q() {
    // Each DAO interface is keyed to the converters of the class its getter actually builds, such
    // as RecordStore to BudgetDaoImpl and ChartRepository to AccountDaoImpl. If a getter switches
    // implementation, its entry here must switch too. All ten getters have an entry.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(GroupRepository.class, DescriptionHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CategoryDao.class, CategoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(InvoiceDao.class, InvoiceDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StatisticsDao.class, EntryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecordStore.class, BudgetDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BudgetAccountPairDao.class, BudgetAccountPairDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SavingDao.class, SavingDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SavingAccountRelationDao.class, SavingAccountRelationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChartRepository.class, AccountDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(Transformer.class, UserDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
