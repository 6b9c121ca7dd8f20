/*
 * Holds a single Room Migration object. When Room upgrades a version-3 database, it runs one DDL
 * script through AppDatabase.execute on the database Room passes in.
 */
package app.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.eldator.monny.android.model.db.AppDatabase

/**
 * Holds the Room migration from version 3 to 4: version 4 adds the savings goals, MNSaving and
 * MNSavingAccountRelation, in the shape AppDatabase_Impl creates them.
 */
object DatabaseMigrations2 {

  @JvmStatic
  val migration3To4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
      // IF NOT EXISTS lets the script rerun on a database that already has these tables. Columns,
      // defaults and index names must match Room's version-4 schema, since Room checks the schema
      // after migrating and fails on any difference. The unique index allows each saving and
      // account pair once, and with foreign keys on, deleting a saving or an account removes its
      // relation rows.
      AppDatabase.execute("""
CREATE TABLE IF NOT EXISTS `MNSaving` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `succeed` INTEGER NOT NULL DEFAULT 0, `completed` INTEGER NOT NULL DEFAULT 0, `goalAmount` REAL NOT NULL DEFAULT 0, `balance` REAL NOT NULL DEFAULT 0, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `scheduledCheckDate` INTEGER NOT NULL, `completionDate` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL);
CREATE UNIQUE INDEX IF NOT EXISTS `index_MNSaving_id` ON `MNSaving` (`id`);
CREATE INDEX IF NOT EXISTS `index_MNSaving_completed` ON `MNSaving` (`completed`);
CREATE INDEX IF NOT EXISTS `index_MNSaving_check_target` ON `MNSaving` (`completed`, `scheduledCheckDate`);
CREATE TABLE IF NOT EXISTS `MNSavingAccountRelation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `saving_id` INTEGER NOT NULL, `account_id` INTEGER NOT NULL, FOREIGN KEY(`saving_id`) REFERENCES `MNSaving`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`account_id`) REFERENCES `MNAccount`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE );
CREATE UNIQUE INDEX IF NOT EXISTS `index_MNSavingAccountRelation_saving_id_account_id` ON `MNSavingAccountRelation` (`saving_id`, `account_id`);
""", database)
    }
  }
}
