/*
 * Models a savings goal and moves it in and out of a binary export format and the database.
 * writeTo serialises the fields in a fixed order, and importSaving reads them back in that same
 * order from a ByteBuffer. On import it checks that the consumed byte count matches the record
 * length and checks the required fields. It then inserts the row or updates the existing one by
 * id, and links the saving to its accounts through saveAccountRelations. Any change to field order
 * or encoding must be made in both writeTo and importSaving.
 */
package com.eldator.monny.android.model

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.provider.BaseColumns
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.DatabaseManager
import app.util.ByteWriter
import app.util.DateFormats
import app.util.SqlBuilder.readString
import app.util.toMillis
import app.util.toSeconds
import kotlinx.coroutines.runBlocking
import logging.Logger
import app.extensions.isPositive
import app.extensions.toByte
import ads.ParseConstants
import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.nio.ByteBuffer
import java.util.Date

data class MNSaving(
    var key: Long = 0,
    var id: String = DateFormats.DateFormatter.formatDate(System.currentTimeMillis()),
    var name: String,
    var succeed: Boolean = false,
    var completed: Boolean = false,
    var goalAmount: Double = 0.00,
    var balance: Double = 0.00,
    var startDate: Date,
    var endDate: Date,
    var scheduledCheckDate: Date,
    var completionDate: Date?,
    var createdAt: Date = Date(),
    var updatedAt: Date = Date()
) : Serializable {

    /**
     * Returns the percentage of time elapsed between startDate and scheduledCheckDate (not
     * endDate), clamped to 0..100. For example, start 1000, check 2000 and date 1500 give 500 /
     * 1000 * 100 = 50.
     */
    fun dateProgressFrom(date: Long): Int {
        val _endDate = scheduledCheckDate.time
        val _startDate = startDate.time
        return when {
            _startDate > date -> 0
            date >= _endDate -> 100
            else -> {
                // This branch runs only when start <= date < check, so diff is positive here and
                // the division never divides by zero, even when start equals check.
                val diff = _endDate - _startDate
                val interval = date - _startDate
                ((interval / diff.toFloat()) * 100).toInt()
            }
        }
    }

    companion object {
        // accountIds separator, it will split to list
        const val ExportedAccountSeparator = "]#$..$#["

        /**
         * Reads one exported record starting at the buffer's current position and returns false
         * whenever the record is rejected. The buffer position is left after the last field read,
         * whether or not the import succeeds.
         */
        fun importSaving(db: SupportSQLiteDatabase, data: ByteBuffer, length: Long, meta: ParseConstants): Boolean {
            val start = data.position()

            // The read order must mirror writeTo exactly: two doubles, two flag bytes, six date
            // doubles, then id, name and the joined account ids.
            val goalAmount = data.double
            val balance = data.double
            val succeed = isPositive(data.get())
            val completed = isPositive(data.get())

            val startDate = toMillis(data.double)
            val endDate = toMillis(data.double)
            val scheduledCheckDate = toMillis(data.double)
            // An exported completionDate of 0 (written when the saving has none) becomes null
            // here, so the completionDate column is not set.
            val completionDateValue = toMillis(data.double).takeIf { it > 0 }
            val createdAt = toMillis(data.double)
            val updatedAt = toMillis(data.double)
            val id = readString(data)
            val name = readString(data)
            // This is the inverse of the join in writeTo, e.g. "a" + separator + "b" splits back
            // to ["a", "b"]; a missing string is treated as empty.
            val accountIds = (readString(data) ?: "").split(ExportedAccountSeparator)

            // for check import data
            val end = data.position()
            // length is the expected byte size of this record; any mismatch means the layout read
            // differs from what was written.
            if ((end - start).toLong() != length) {
                return false
            }

            Logger.log("[Debug - import MNSaving] accountIds data:${accountIds}")

            // a simple validity check
            if (id == null
                || name == null
                || goalAmount <= 0
                || startDate <= 0 || endDate <= 0
                || accountIds.isEmpty()
            ) {
                return false
            }

            // find account keys by account IDs
            // could not find, there is an error
            val chartRepository = DatabaseManager.getInstance().database.chartRepository()
            // Blocks the calling thread until the repository returns the account keys for the
            // exported ids.
            val accountKeys = runBlocking { chartRepository.saveAll(accountIds) }
            
            Logger.log("[Debug - import MNSaving] accountIds to key:${accountKeys}")
            if (accountKeys.isEmpty()) {
                return false
            }

            // prepare values
            val contentValues = ContentValues().apply {
                put("id", id)
                put("name", name)
                put("succeed", succeed)
                put("completed", completed)
                put("goalAmount", goalAmount)
                put("balance", balance)
                put("startDate", startDate)
                put("endDate", endDate)
                put("scheduledCheckDate", scheduledCheckDate)
                if (null != completionDateValue) {
                    put("completionDate", completionDateValue)
                }
                put("createdAt", createdAt)
                // updatedAt is the import time, not the exported value read above.
                put("updatedAt", System.currentTimeMillis())
            }

            // Attempt to insert new saving, if already exist, check ID and replace data
            var key = db.insert("MNSaving", SQLiteDatabase.CONFLICT_IGNORE, contentValues)
            // insert returns -1 when CONFLICT_IGNORE skips the row. In that case the existing row
            // with the same id is overwritten, and its _ID is looked up so that the account
            // relations can still be attached.
            if (key == -1L) {
                val whereValue = arrayOf(id)
                val whereStatement = "id = ?"
                db.update("MNSaving", SQLiteDatabase.CONFLICT_IGNORE, contentValues, whereStatement, whereValue)

                val rawQuery = "SELECT ${BaseColumns._ID} from MNSaving where id = ?"
                val cursor = db.query(rawQuery, whereValue)
                if (cursor.moveToFirst()) {
                    key = cursor.getLong(0)
                }
                cursor.close()
            }
            // Still -1 means no row with this id could be found after the update either.
            if (key == -1L) {
                return false
            }

            // save accounts
            saveAccountRelations(key, accountKeys)

            return true
        }

        /**
         * Does nothing unless savingKey is positive; otherwise inserts one relation per account
         * key, with key 0, blocking until the DAO finishes.
         */
        fun saveAccountRelations(savingKey: Long, accountKeys: List<Long>) {
            if (savingKey > 0) {
                val savingAccountRelationDao = DatabaseManager.getInstance().database.savingAccountRelationDao()
                
                runBlocking {
                    val relations = accountKeys.map { accountKey ->
                        MNSavingAccountRelation(
                            key = 0,
                            savingKey = savingKey,
                            accountKey = accountKey
                        )
                    }
                    savingAccountRelationDao.insertRelations(relations)
                }
            }
        }
    }

    /**
     * Each date is passed through toSeconds before writing, and importSaving applies toMillis on
     * the way back. A null completionDate is written as 0.
     */
    fun writeTo(baos: ByteArrayOutputStream, accountIds: List<String>) {
        ByteWriter.writeDouble(this.goalAmount, baos)
        ByteWriter.writeDouble(this.balance, baos)
        ByteWriter.writeByte(toByte(this.succeed), baos)
        ByteWriter.writeByte(toByte(this.completed), baos)
        ByteWriter.writeDouble(toSeconds(this.startDate.time), baos)
        ByteWriter.writeDouble(toSeconds(this.endDate.time), baos)
        ByteWriter.writeDouble(toSeconds(this.scheduledCheckDate.time), baos)
        ByteWriter.writeDouble(toSeconds(this.completionDate?.time ?: 0L), baos)
        ByteWriter.writeDouble(toSeconds(this.createdAt.time), baos)
        ByteWriter.writeDouble(toSeconds(this.updatedAt.time), baos)
        ByteWriter.writeString(this.id, baos)
        ByteWriter.writeString(this.name, baos)
        Logger.log("[Debug - export MNSaving] ${accountIds.joinToString(MNSaving.ExportedAccountSeparator)}")
        // The account ids are written as one string joined by ExportedAccountSeparator; an empty
        // list produces an empty string.
        ByteWriter.writeString(accountIds.joinToString(MNSaving.ExportedAccountSeparator), baos)
    }


    /**
     * Hash code depends only on the id.
     *
     * @return Hash code of id
     */
    override fun hashCode(): Int {
        // This stays consistent with equals, because equal objects always share the same id.
        return this.id.hashCode()
    }

    /**
     * Compares every field, including the database key, so the same saving loaded under different
     * keys is not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MNSaving) return false

        if (this.key != other.key) return false
        if (this.id != other.id) return false
        if (this.name != other.name) return false
        if (this.succeed != other.succeed) return false
        if (this.completed != other.completed) return false
        if (this.goalAmount != other.goalAmount) return false
        if (this.balance != other.balance) return false
        if (this.startDate != other.startDate) return false
        if (this.endDate != other.endDate) return false
        if (this.scheduledCheckDate != other.scheduledCheckDate) return false
        if (this.completionDate != other.completionDate) return false
        if (this.createdAt != other.createdAt) return false
        if (this.updatedAt != other.updatedAt) return false

        return true
    }

    override fun toString(): String {
        return "MNSaving(key=$key, id=$id, name=$name, succeed=$succeed, completed=$completed, goalAmount=$goalAmount, balance=$balance, startDate=$startDate, endDate=$endDate, scheduledCheckDate=$scheduledCheckDate, completionDate=$completionDate, createdAt=$createdAt, updatedAt=$updatedAt)"
    }


}
