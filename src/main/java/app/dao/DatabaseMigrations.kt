/*
 * Defines two Room Migration objects that rebuild an SQLite schema in place: one goes from version
 * 1 to 2 and the other from 2 to 3. Each migrate call first checks sqlite_master for a table that
 * only the older layout has. If that table is found, it passes one long SQL script of many
 * statements, along with the open database, to AppDatabase.execute. Most tables are rebuilt the
 * same way: the current table is renamed, the new shape is created, the shared columns are copied
 * across with ifnull filling in missing timestamps, and the renamed copy is dropped. The 2-to-3
 * script renames and copies tables and columns that the 1-to-2 script creates, such as
 * MNBudgetAccountPair and MNEntry.photoURL. A version 1 database therefore needs the first script
 * applied before the second.
 */
package app.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.eldator.monny.android.model.db.AppDatabase

/**
 * Because this is a Kotlin object, each migration below is built once, the first time
 * DatabaseMigrations is accessed. Every later read returns that same instance.
 */
object DatabaseMigrations {

  /**
   * Anonymous Migration subclass for the 1-to-2 step, whose constructor arguments are the start
   * and end schema versions. The property is public and initialised with an object expression, so
   * its declared type is Migration. The helper functions below can therefore only be called from
   * inside this object, not through MIGRATION_1_2.
   */
  val MIGRATION_1_2 = object : Migration(1, 2) {
    // The presence of MNQuest marks a database that still has the version 1 layout; neither script
    // creates this table, and this script drops it. If MNQuest is missing, the method returns
    // without running any SQL. In that case the tables are left exactly as they are, whatever
    // version number is then recorded for the database.
    override fun migrate(database: SupportSQLiteDatabase) {
      // Only migrate when the old schema is still present
      if (hasQuestTable(database)) {
        // The script starts with drop table if exists MNQuest. Once it has run, the guard above is
        // false, and calling migrate again on the same database changes nothing.
        migrateFrom1To2(database)
      }
    }

    // Returns true when sqlite_master lists a table named MNQuest. sqlite_master has one row per
    // table, index, view and trigger. Filtering on type='table' stops an index or trigger that
    // happens to share the name from counting.
    fun hasQuestTable(database: SupportSQLiteDatabase): Boolean {
      // The table name is written directly into the SQL text, so no bind arguments are passed. At
      // most one row can come back, because two tables cannot share a name in one schema.
      val c = database.query("SELECT name FROM sqlite_master WHERE type='table' AND name='MNQuest'")
      // The cursor count is the number of result rows. For example, a database still at version 1
      // yields 1 and true, while one already rebuilt yields 0 and false.
      return c.count > 0
    }


    // Hands the whole 1-to-2 script and the database to AppDatabase.execute. Several steps depend
    // on the order of statements in the script. Budget-to-account links are read from
    // MNBudget.account_f_key into MNBudgetAccountPair before MNBudget is recreated without that
    // column. Each rename must come before the create that reuses the freed name. Columns the
    // copies leave out take their declared defaults: for example, budget name is null,
    // carryRemainingOver is 0 and autoRepeat is 1. Accounts get initAmount 0 and billingStartDay
    // 1, and recurring entries get repeatDayInterval 0.
    fun migrateFrom1To2(database: SupportSQLiteDatabase) {
      // Category rows move the old name into systemName and the old userName into name. For
      // example, a row with name 'a' and userName null ends with systemName 'a' and name null. The
      // added transfer category (categoryType 2, idValue 1) is silently dropped by the ON CONFLICT
      // IGNORE unique rule if that pair already exists. Defaults of the form
      // cast(strftime('%s','now') as int)*1000 give the current Unix time in milliseconds, so a
      // clock reading of 5 seconds becomes 5000. MNEletronicRecipe and PendingBudgetJobs are
      // created empty.
      AppDatabase.execute("""drop table if exists MNQuest;

-- update category table

ALTER TABLE MNCategory RENAME TO old_MNCategory;

create table if not exists MNCategory (
    _id INTEGER NOT NULL PRIMARY KEY,
    categoryType INTEGER NOT NULL,
    idValue INTEGER NOT NULL,
    orderValue INTEGER NOT NULL,
    usageCount INTEGER NOT NULL DEFAULT 0,
    iconImageName TEXT NOT NULL,
    name TEXT,
    systemName Text,
    UNIQUE (idValue, categoryType) on conflict ignore
);

insert into MNCategory (_id,categoryType,idValue,orderValue,usageCount,iconImageName,systemName,name)
    select _id,categoryType,idValue,orderValue,usageCount,iconImageName,name as systemName, userName as name from old_MNCategory;

DROP TABLE old_MNCategory;

-- end update category table

-- add transfer type
insert into MNCategory (categoryType, idValue, orderValue, iconImageName, systemName)
    values(2, 1, 1, "categoryicontransfer", "category_transfer");

-- update user table

ALTER TABLE MNUser RENAME TO old_MNUser;

create table if not exists MNUser (
    _id INTEGER NOT NULL PRIMARY KEY,
    id TEXT NOT NULL UNIQUE, -- simple uuid
    createdAt INTEGER not null default (cast(strftime('%s','now') as int)*1000),
    updatedAt INTEGER not null default (cast(strftime('%s','now') as int)*1000),
    billingPeriodType integer not null default 1, -- month
    billingStartDay integer not null default 1, -- 1st
    name TEXT,
    portraitImageData blob,
    portraitURL text
);

-- ifnull function is supported in 3.7.x sqlite and up, version 16 android is sqlite 3.7.x
insert into MNUser (_id, id, billingPeriodType, billingStartDay, portraitImageData, name, createdAt)
    select _id, id, billingPeriodType, billingStartDay, portraitImageData, name, ifnull(createdAt, cast(strftime('%s','now') as int)) from old_MNUser;

DROP TABLE old_MNUser;

-- end update user table

-- link up budget account table

CREATE TABLE if not exists MNBudgetAccountPair (
    budget_id INTEGER NOT NULL REFERENCES MNBudget(_id) ON DELETE CASCADE,
    account_id integer NOT NULL REFERENCES  MNAccount(_id) ON DELETE CASCADE,
    category_id integer REFERENCES MNCategory(_id) ON DELETE CASCADE,
    createdAt integer default (cast(strftime('%s','now') as int)*1000),
    UNIQUE (budget_id, account_id, category_id) on conflict ignore
);

CREATE TABLE if not exists PendingBudgetJobs (
    budget_id integer unique on conflict ignore REFERENCES MNBudget(_id) ON DELETE CASCADE,
    createdAt integer default (cast(strftime('%s','now') as int)*1000),
    updatedAt integer default (cast(strftime('%s','now') as int)*1000)
);

insert into MNBudgetAccountPair (budget_id, account_id)
    select MNBudget._id, MNAccount._id from MNBudget, MNAccount where MNBudget.account_f_key == MNAccount._id;

-- end link up budget account table

-- update budget table

ALTER TABLE MNBudget RENAME TO old_MNBudget;

create table if not exists MNBudget (
    _id INTEGER NOT NULL PRIMARY KEY,
    id text not null unique on conflict ignore,
    createdAt INTEGER NOT NULL default (cast(strftime('%s','now') as int)*1000),
    updatedAt INTEGER NOT NULL default (cast(strftime('%s','now') as int)*1000),
    succeed integer NOT NULL DEFAULT 0,
    ended integer NOT NULL DEFAULT 0,
    amount real not null DEFAULT 0,
    expenseAmount real not null DEFAULT 0,
    startedDate integer not null,
    endDate integer not null,
    name text, -- default to account name when save/read with null
    carryRemainingOver integer not null default 0, -- carry over, default to no
    autoRepeat integer not null default 1 -- start a new one when this one ended, default true
);

insert into MNBudget (_id, id, succeed, ended, amount, expenseAmount, startedDate, endDate, createdAt)
    select _id, id, succeed, ended, amount, expenseAmount, startedDate, endDate, ifnull(createdAt, cast(strftime('%s','now') as int)*1000) from old_MNBudget;

DROP TABLE old_MNBudget;

-- end update budget table

-- update account table

ALTER TABLE MNAccount RENAME TO old_MNAccount;

create table if not exists MNAccount (
    _id INTEGER NOT NULL PRIMARY KEY,
    id text not null unique on conflict ignore,
    createdAt INTEGER NOT NULL default (cast(strftime('%s','now') as int)*1000),
    updatedAt INTEGER NOT NULL default (cast(strftime('%s','now') as int)*1000),
    coverImageData blob,
    coverImageURL text, -- added
    creatorID text,
    name text,
    initAmount real NOT NULL default 0,
    currency text not null,
    currencyDigit integer not null default 0,
    localIdentifier text not null,
    orderValue integer not null default 1,
    colorHex TEXT,
    iconImageName TEXT,
    expenseCategoryIDs TEXT, -- store as json array of category id (int)
    incomeCategoryIDs TEXT, -- store as json array of category id (int)
    billingPeriodType integer not null default 1,
    billingStartDay integer not null default 1
);

insert into MNAccount (_id, id, createdAt, coverImageData, creatorID, name, currency, currencyDigit, localIdentifier, orderValue)
    select _id, id, ifnull(createdAt, cast(strftime('%s','now') as int)*1000), coverImageData, creatorID, name, currency, currencyDigit, localIdentifier, orderValue  from old_MNAccount;

DROP TABLE old_MNAccount;

-- end update account table

-- update recurring table

ALTER TABLE MNRecurringEntry RENAME TO old_MNRecurringEntry;

CREATE TABLE if not exists MNRecurringEntry (
    _id INTEGER NOT NULL PRIMARY KEY,
    id TEXT NOT NULL UNIQUE on conflict ignore,
    createdAt INTEGER NOT NULL default (cast(strftime('%s','now') as int)*1000),
    updatedAt INTEGER NOT NULL default (cast(strftime('%s','now') as int)*1000),
    categoryID INTEGER NOT NULL,
    categoryType INTEGER NOT NULL,
    year INTEGER NOT NULL,
    month INTEGER NOT NULL,
    day INTEGER NOT NULL,
    weekday INTEGER NOT NULL,
    repeatDayInterval integer not null default 0, -- v2, for repeat per fix day interval
    repeatMode INTEGER NOT NULL DEFAULT 1, -- 1 is repeat daily
    amount REAL NOT NULL,
    startDate INTEGER NOT NULL,
    endDate INTEGER NOT NULL,
    entryDescription TEXT,
    latestCreatedEntryDate INTEGER, -- only for android, it save its last created entry date
    account_f_key INTEGER REFERENCES MNAccount(_id) ON DELETE CASCADE,
    category_f_key INTEGER REFERENCES MNCategory(_id) ON DELETE CASCADE
);

insert into MNRecurringEntry (_id, id, createdAt, updatedAt, year, month, day, weekday, repeatMode, amount, startDate, endDate, entryDescription, latestCreatedEntryDate, categoryID, categoryType, account_f_key, category_f_key)
    select _id, id, ifnull(createdAt, cast(strftime('%s','now') as int)*1000), ifnull(updatedAt, cast(strftime('%s','now') as int)*1000), year, month, day, weekday, repeatMode, amount, startDate, endDate, entryDescription, latestCreatedEntryDate, categoryID, categoryType, account_f_key, category_f_key from old_MNRecurringEntry;

DROP TABLE old_MNRecurringEntry;

--end update recurring table

-- update entry table

create table if not exists MNEletronicRecipe (
    _id integer not null primary key,
    identifier text not null,
    date_string text not null,
    year INTEGER NOT NULL,
    month INTEGER NOT NULL,
    metadata text, -- extra info goes here
    createdAt INTEGER NOT NULL default (cast(strftime('%s','now') as int)*1000),
    updatedAt INTEGER NOT NULL default (cast(strftime('%s','now') as int)*1000),
    verified integer not null default 0, -- default to not checked with network
    matchChecked integer not null default 0, -- has we check for match or not
    hasMatch integer not null default 0, -- match a winning identifier
    viewedMatch integer not null default 0, -- viewed match
    entry_f_key integer references MNEntry(_id) ON DELETE CASCADE
);

ALTER TABLE MNEntry RENAME TO old_MNEntry;

CREATE TABLE if not exists MNEntry (
    _id INTEGER NOT NULL PRIMARY KEY,
    id TEXT NOT NULL UNIQUE on conflict ignore,
    createdAt INTEGER NOT NULL default (cast(strftime('%s','now') as int)*1000),
    updatedAt INTEGER NOT NULL default (cast(strftime('%s','now') as int)*1000),
    categoryID INTEGER NOT NULL,
    categoryType INTEGER NOT NULL,
    year INTEGER NOT NULL,
    month INTEGER NOT NULL,
    day INTEGER NOT NULL,
    amount REAL NOT NULL,
    entryDate INTEGER NOT NULL,
    photoData blob,
    entryDescription TEXT,
    transferFrom INTEGER REFERENCES MNAccount(_id) ON DELETE SET DEFAULT,
    transferTo INTEGER REFERENCES MNAccount(_id) ON DELETE SET DEFAULT,
    originalAmount real,
    currency TEXT,
    deactivated integer not null default 0,
    photoURL TEXT,
    recipe_f_key integer references MNEletronicRecipe(_id) ON DELETE SET DEFAULT,
    account_f_key INTEGER REFERENCES MNAccount(_id) ON DELETE CASCADE,
    category_f_key INTEGER REFERENCES MNCategory(_id) ON DELETE CASCADE,
    repeat_f_key INTEGER REFERENCES MNRecurringEntry(_id) ON DELETE SET DEFAULT
);

insert into MNEntry (_id, id, createdAt, updatedAt, categoryID, categoryType, year, month, day, amount, entryDate, photoData, entryDescription, account_f_key, category_f_key, repeat_f_key)
    select _id, id, ifnull(createdAt, cast(strftime('%s','now') as int)*1000), ifnull(updatedAt, cast(strftime('%s','now') as int)*1000), categoryID, categoryType, year, month, day, amount, entryDate, photoData, entryDescription, account_f_key, category_f_key, repeat_f_key from old_MNEntry;

DROP TABLE old_MNEntry;

-- end update entry table

-- update description history
ALTER TABLE MNDescriptionHistory RENAME TO old_MNDescriptionHistory;

CREATE TABLE if not exists MNDescriptionHistory (
    _id INTEGER NOT NULL PRIMARY KEY,
    id TEXT NOT NULL UNIQUE on conflict ignore,
    createdAt INTEGER NOT NULL default (cast(strftime('%s','now') as int)*1000),
    updatedAt INTEGER NOT NULL default (cast(strftime('%s','now') as int)*1000),
    description TEXT NOT NULL,
    count INTEGER NOT NULL DEFAULT 0,
    category_f_key INTEGER REFERENCES MNCategory(_id) ON DELETE CASCADE
);

insert into MNDescriptionHistory (_id, id, createdAt, updatedAt, description, count, category_f_key)
    select _id, id, ifnull(createdAt, cast(strftime('%s','now') as int)*1000), ifnull(updatedAt, cast(strftime('%s','now') as int)*1000), description, count, category_f_key from old_MNDescriptionHistory;

DROP TABLE old_MNDescriptionHistory;

-- end update description history

-- drop old indexes
DROP INDEX if EXISTS entryAccountDate;
DROP INDEX if EXISTS categoryIndex;
DROP INDEX if EXISTS categoryKeyIndex;
DROP INDEX if EXISTS entryAccountIndex;
DROP INDEX if EXISTS categoryTypeIndex;
DROP INDEX if EXISTS entryRecurringIndex;""", database)
    }
  }

  /**
   * Anonymous Migration for the 2-to-3 step. As with the first one, the public property is typed
   * as Migration, so its helpers are only reachable from inside this object.
   */
  val MIGRATION_2_3 = object : Migration(2, 3) {
    // MNEletronicRecipe marks the version 2 layout: the 1-to-2 script creates it, and the 2-to-3
    // script drops it. If the table is missing, the method returns and no statement runs, so the
    // existing tables and triggers stay as they are.
    override fun migrate(database: SupportSQLiteDatabase) {
      // Only migrate when the old schema is still present
      if (hasEletronicRecipeTable(database)) {
        // The script's DROP TABLE MNEletronicRecipe has no IF EXISTS. Calling it only after the
        // guard has seen that table means this statement never meets a missing table.
        migrateFrom2To3(database)
      }
    }

    // Same sqlite_master check as hasQuestTable, but for MNEletronicRecipe; returns true when that
    // table is listed.
    fun hasEletronicRecipeTable(database: SupportSQLiteDatabase): Boolean {
      // The = comparison on the name column uses SQLite's default binary collation. The stored
      // table name must therefore match MNEletronicRecipe exactly, including letter case, for the
      // row to be found.
      val c = database.query("SELECT name FROM sqlite_master WHERE type='table' AND name='MNEletronicRecipe'")
      // Zero rows means the layout is not the version 2 shape this code expects, and migrate then
      // skips the script entirely.
      return c.count > 0
    }


    // Passes the 2-to-3 script to AppDatabase.execute. The script first drops the old triggers,
    // the recipe and pending-job tables and the recipe index. It then rebuilds the other tables
    // with AUTOINCREMENT keys, backtick-quoted names and named unique indexes in place of column
    // UNIQUE clauses. It ends by adding MNInvoice and a new MNEntry that refers to it, with
    // MNInvoice created first. For most tables the unique index is built after the copy. For
    // MNDescriptionHistory it is built before the copy, so a second row with the same (id,
    // category_f_key) is skipped by INSERT OR IGNORE.
    fun migrateFrom2To3(database: SupportSQLiteDatabase) {
      // INSERT OR IGNORE also skips any row that breaks a NOT NULL rule, and several foreign keys
      // are now NOT NULL. As a result, an entry or recurring entry with a null account_f_key or
      // category_f_key, or a description history row with a null category_f_key, is not copied. In
      // the pair index NULLs count as distinct, so two rows (1, 2, NULL) both survive, and their
      // _id values are freshly numbered. New columns take their defaults: system is 0, and
      // invoice_f_key is null. recipe_f_key is not carried over.
      AppDatabase.execute("""  
  -- drop all triggers
  DROP TRIGGER IF exists build_budget_pair1;
  DROP TRIGGER IF exists build_budget_pair1_1;
  DROP TRIGGER IF exists build_budget_pair2;
  DROP TRIGGER IF exists build_budget_pair2_1;
  DROP TRIGGER IF exists build_budget_pair3;
  DROP TRIGGER IF exists build_budget_pair3_1;
  DROP TRIGGER IF exists budget_pair_updated;
  DROP TRIGGER IF exists budget_pair_updated1;
  
  DROP TRIGGER IF exists entry_updatedAt;
  DROP TRIGGER IF exists entry_updatedAt1;
  DROP TRIGGER IF exists descriptionHistory_updatedAt;
  DROP TRIGGER IF exists descriptionHistory_updatedAt1;
  DROP TRIGGER IF exists recurringEntry_updatedAt;
  DROP TRIGGER IF exists recurringEntry_updatedAt1;
  DROP TRIGGER IF exists eletronicRecipe_updatedAt;
  DROP TRIGGER IF exists eletronicRecipe_updatedAt1;
  DROP TRIGGER IF exists account_updatedAt;
  DROP TRIGGER IF exists account_updatedAt1;
  DROP TRIGGER IF exists budget_updatedAt;
  DROP TRIGGER IF exists budget_updatedAt1;
  DROP TRIGGER IF exists user_updatedAt;
  DROP TRIGGER IF exists user_updatedAt1;
  
  -- drop old table first
  DROP TABLE MNEletronicRecipe;
  DROP TABLE PendingBudgetJobs;
  DROP INDEX IF EXISTS eletronic_recipe_index;

  -- copy user
  ALTER TABLE `MNUser` rename to `MNUser_old`;
  CREATE TABLE IF NOT EXISTS `MNUser` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT, `portraitURL` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `billingPeriodType` INTEGER NOT NULL DEFAULT 1, `billingStartDay` INTEGER NOT NULL DEFAULT 1, `portraitImageData` BLOB);
  INSERT OR IGNORE INTO `MNUser` (`_id`,`id`,`name`,`portraitURL`,`createdAt`,`updatedAt`,`billingPeriodType`,`billingStartDay`,`portraitImageData`)
  SELECT `_id`,`id`,`name`,`portraitURL`,ifnull(createdAt, cast(strftime('%s','now') as int)*1000),ifnull(updatedAt, cast(strftime('%s','now') as int)*1000),`billingPeriodType`,`billingStartDay`,`portraitImageData` FROM MNUser_old;
  DROP TABLE `MNUser_old`;
  CREATE UNIQUE INDEX IF NOT EXISTS `index_MNUser_id` ON `MNUser` (`id`);
  
  -- copy category
  ALTER TABLE `MNCategory` rename to `MNCategory_old`;
  CREATE TABLE IF NOT EXISTS `MNCategory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idValue` INTEGER NOT NULL, `categoryType` INTEGER NOT NULL, `iconImageName` TEXT NOT NULL, `name` TEXT, `systemName` TEXT, `orderValue` INTEGER NOT NULL DEFAULT 1, `usageCount` INTEGER NOT NULL DEFAULT 0, `system` INTEGER NOT NULL DEFAULT 0);
  INSERT OR IGNORE INTO `MNCategory` (`_id`, `idValue`, `categoryType`, `iconImageName`, `name`, `systemName`, `orderValue`, `usageCount`)
  SELECT `_id`, `idValue`, `categoryType`, `iconImageName`, `name`, `systemName`, `orderValue`, `usageCount` FROM MNCategory_old;
  DROP TABLE `MNCategory_old`;
  CREATE UNIQUE INDEX IF NOT EXISTS `index_MNCategory_idValue_categoryType` ON `MNCategory` (`idValue`, `categoryType`);
  
  -- copy account
  ALTER TABLE `MNAccount` rename to `MNAccount_old`;
  CREATE TABLE IF NOT EXISTS `MNAccount` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT, `localIdentifier` TEXT NOT NULL, `currency` TEXT NOT NULL, `currencyDigit` INTEGER NOT NULL DEFAULT 0, `initAmount` REAL NOT NULL DEFAULT 0, `orderValue` INTEGER NOT NULL DEFAULT 1, `coverImageURL` TEXT, `colorHex` TEXT, `iconImageName` TEXT, `expenseCategoryIDs` TEXT, `incomeCategoryIDs` TEXT, `billingPeriodType` INTEGER NOT NULL DEFAULT 1, `billingStartDay` INTEGER NOT NULL DEFAULT 1, `system` INTEGER NOT NULL DEFAULT 0, `systemName` TEXT, `coverImageData` BLOB, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL);
  INSERT OR IGNORE INTO `MNAccount` (`_id`, `id`, `name`, `localIdentifier`, `currency`, `currencyDigit`, `initAmount`, `orderValue`, `coverImageURL`, `colorHex`, `iconImageName`, `expenseCategoryIDs`, `incomeCategoryIDs`, `billingPeriodType`, `billingStartDay`, `coverImageData`, `createdAt`, `updatedAt`)
  SELECT `_id`, `id`, `name`, `localIdentifier`, `currency`, `currencyDigit`, `initAmount`, `orderValue`, `coverImageURL`, `colorHex`, `iconImageName`, `expenseCategoryIDs`, `incomeCategoryIDs`, `billingPeriodType`, `billingStartDay`, `coverImageData`, ifnull(createdAt, cast(strftime('%s','now') as int)*1000), ifnull(updatedAt, cast(strftime('%s','now') as int)*1000) FROM MNAccount_old;
  DROP TABLE `MNAccount_old`;
  CREATE UNIQUE INDEX IF NOT EXISTS `index_MNAccount_id` ON `MNAccount` (`id`);
  
  -- copy recurring
  ALTER TABLE `MNRecurringEntry` rename to `MNRecurringEntry_old`;
  CREATE TABLE IF NOT EXISTS `MNRecurringEntry` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `categoryID` INTEGER NOT NULL, `categoryType` INTEGER NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `amount` REAL NOT NULL, `weekday` INTEGER NOT NULL, `repeatDayInterval` INTEGER NOT NULL DEFAULT 0, `repeatMode` INTEGER NOT NULL DEFAULT 1, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `entryDescription` TEXT, `latestCreatedEntryDate` INTEGER, `account_f_key` INTEGER NOT NULL, `category_f_key` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`account_f_key`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`category_f_key`) REFERENCES `MNCategory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE );
  INSERT OR IGNORE INTO `MNRecurringEntry` (`_id`, `id`, `categoryID`, `categoryType`, `year`, `month`, `day`, `amount`, `weekday`, `repeatDayInterval`, `repeatMode`, `startDate`, `endDate`, `entryDescription`, `latestCreatedEntryDate`, `account_f_key`, `category_f_key`, `createdAt`, `updatedAt`)
  SELECT `_id`, `id`, `categoryID`, `categoryType`, `year`, `month`, `day`, `amount`, `weekday`, `repeatDayInterval`, `repeatMode`, `startDate`, `endDate`, `entryDescription`, `latestCreatedEntryDate`, `account_f_key`, `category_f_key`, ifnull(createdAt, cast(strftime('%s','now') as int)*1000), ifnull(updatedAt, cast(strftime('%s','now') as int)*1000) from MNRecurringEntry_old;
  DROP TABLE `MNRecurringEntry_old`;
  CREATE UNIQUE INDEX IF NOT EXISTS `index_MNRecurringEntry_id` ON `MNRecurringEntry` (`id`);
  CREATE INDEX IF NOT EXISTS `recurring_index` ON `MNRecurringEntry` (`endDate`);
  CREATE INDEX IF NOT EXISTS `recurring_account_index` ON `MNRecurringEntry` (`account_f_key`);
  
  -- copy budget
  ALTER TABLE `MNBudget` rename to `MNBudget_old`;
  CREATE TABLE IF NOT EXISTS `MNBudget` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `succeed` INTEGER NOT NULL DEFAULT 0, `ended` INTEGER NOT NULL DEFAULT 0, `amount` REAL NOT NULL DEFAULT 0, `expenseAmount` REAL NOT NULL DEFAULT 0, `startedDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `name` TEXT, `carryRemainingOver` INTEGER NOT NULL DEFAULT 0, `autoRepeat` INTEGER NOT NULL DEFAULT 1, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL);
  INSERT OR IGNORE INTO `MNBudget` (`_id`, `id`, `succeed`, `ended`, `amount`, `expenseAmount`, `startedDate`, `endDate`, `name`, `carryRemainingOver`, `autoRepeat`, `createdAt`, `updatedAt`)
  SELECT `_id`, `id`, `succeed`, `ended`, `amount`, `expenseAmount`, `startedDate`, `endDate`, `name`, `carryRemainingOver`, `autoRepeat`, ifnull(createdAt, cast(strftime('%s','now') as int)*1000), ifnull(updatedAt, cast(strftime('%s','now') as int)*1000) from MNBudget_old;
  DROP TABLE `MNBudget_old`;
  CREATE UNIQUE INDEX IF NOT EXISTS `index_MNBudget_id` ON `MNBudget` (`id`);
  CREATE INDEX IF NOT EXISTS `budget_index` ON `MNBudget` (`ended`);
  
  -- copy descriptionHistory
  ALTER TABLE `MNDescriptionHistory` rename to `MNDescriptionHistory_old`;
  CREATE TABLE IF NOT EXISTS `MNDescriptionHistory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `description` TEXT NOT NULL, `count` INTEGER NOT NULL DEFAULT 0, `category_f_key` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`category_f_key`) REFERENCES `MNCategory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE );
  CREATE UNIQUE INDEX IF NOT EXISTS `index_MNDescriptionHistory_id_category_f_key` ON `MNDescriptionHistory` (`id`, `category_f_key`);
  INSERT OR IGNORE INTO `MNDescriptionHistory` (`_id`, `id`, `description`, `count`, `category_f_key`, `createdAt`, `updatedAt`)
  SELECT `_id`, `id`, `description`, `count`, `category_f_key`, ifnull(createdAt, cast(strftime('%s','now') as int)*1000), ifnull(updatedAt, cast(strftime('%s','now') as int)*1000) from MNDescriptionHistory_old;
  DROP TABLE `MNDescriptionHistory_old`;
  CREATE INDEX IF NOT EXISTS `description_category_index` ON `MNDescriptionHistory` (`category_f_key`);
  
  -- add _id to MNBudgetAccountPair
  
  alter table `MNBudgetAccountPair` rename to `MNBudgetAccountPair_old`;
  CREATE TABLE IF NOT EXISTS `MNBudgetAccountPair` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `budget_id` INTEGER NOT NULL, `account_id` INTEGER NOT NULL, `category_id` INTEGER, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`budget_id`) REFERENCES `MNBudget`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`account_id`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`category_id`) REFERENCES `MNCategory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE );
  CREATE UNIQUE INDEX IF NOT EXISTS `index_MNBudgetAccountPair_budget_id_account_id_category_id` ON `MNBudgetAccountPair` (`budget_id`, `account_id`, `category_id`);
  
  INSERT OR IGNORE INTO `MNBudgetAccountPair`(budget_id, account_id, category_id, createdAt)
  select budget_id, account_id, category_id, ifnull(createdAt, cast(strftime('%s','now') as int)*1000) from `MNBudgetAccountPair_old`;
  drop table `MNBudgetAccountPair_old`;
  
  -- create MNInvoice
  CREATE TABLE IF NOT EXISTS `MNInvoice` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `amount` REAL NOT NULL DEFAULT 0, `automatic` INTEGER NOT NULL DEFAULT 0, `checked` INTEGER NOT NULL DEFAULT 0, `hasDetail` INTEGER NOT NULL DEFAULT 0, `serverStatus` INTEGER NOT NULL DEFAULT 0, `invDateString` TEXT NOT NULL, `invDate` INTEGER NOT NULL, `invPeriod` TEXT NOT NULL, `masterCardNumber` TEXT NOT NULL, `cardNumber` TEXT, `cardType` TEXT, `invoiceCountry` TEXT, `rawData` BLOB, `wonAmount` INTEGER NOT NULL DEFAULT 0, `wonLength` INTEGER NOT NULL DEFAULT 0, `wonPrize` INTEGER NOT NULL DEFAULT 0, `entry_f_key` INTEGER, `entryID` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`entry_f_key`) REFERENCES `MNEntry`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE );
  CREATE UNIQUE INDEX IF NOT EXISTS `index_MNInvoice_id_entryID` ON `MNInvoice` (`id`, `entryID`);
  CREATE INDEX IF NOT EXISTS `invoice_entry_index` ON `MNInvoice` (`entry_f_key`);
  
  -- update entry table

CREATE TABLE IF NOT EXISTS `new_MNEntry` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `categoryID` INTEGER NOT NULL, `categoryType` INTEGER NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `amount` REAL NOT NULL, `entryDate` INTEGER NOT NULL, `entryDescription` TEXT, `photoURL` TEXT, `deactivated` INTEGER NOT NULL DEFAULT 0, `account_f_key` INTEGER NOT NULL, `category_f_key` INTEGER NOT NULL, `repeat_f_key` INTEGER, `transferFrom` INTEGER, `transferTo` INTEGER, `originalAmount` REAL, `currency` TEXT, `photoData` BLOB, `invoice_f_key` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`account_f_key`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`category_f_key`) REFERENCES `MNCategory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`repeat_f_key`) REFERENCES `MNRecurringEntry`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`invoice_f_key`) REFERENCES `MNInvoice`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`transferFrom`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`transferTo`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL );
INSERT OR IGNORE INTO `new_MNEntry` (`_id`, `id`, `categoryID`, `categoryType`, `year`, `month`, `day`, `amount`, `entryDate`, `entryDescription`, `photoURL`, `deactivated`, `account_f_key`, `category_f_key`, `repeat_f_key`, `transferFrom`, `transferTo`, `originalAmount`, `currency`, `photoData`, `createdAt`, `updatedAt`)
SELECT `_id`, `id`, `categoryID`, `categoryType`, `year`, `month`, `day`, `amount`, `entryDate`, `entryDescription`, `photoURL`, `deactivated`, `account_f_key`, `category_f_key`, `repeat_f_key`, `transferFrom`, `transferTo`, `originalAmount`, `currency`, `photoData`, ifnull(createdAt, cast(strftime('%s','now') as int)*1000), ifnull(updatedAt, cast(strftime('%s','now') as int)*1000) from MNEntry;
DROP TABLE `MNEntry`;
ALTER TABLE `new_MNEntry` RENAME TO `MNEntry`;
CREATE UNIQUE INDEX IF NOT EXISTS `index_MNEntry_id` ON `MNEntry` (`id`);
CREATE INDEX IF NOT EXISTS `entryIndex1` ON `MNEntry` (`account_f_key`, `entryDate`);
CREATE INDEX IF NOT EXISTS `entryIndex2` ON `MNEntry` (`categoryType`, `account_f_key`, `entryDate`);
CREATE INDEX IF NOT EXISTS `entry_recurring_index` ON `MNEntry` (`repeat_f_key`);
CREATE INDEX IF NOT EXISTS `invoice_index` ON `MNEntry` (`invoice_f_key`);

-- end update entry table
""", database)
    }
  }
}
