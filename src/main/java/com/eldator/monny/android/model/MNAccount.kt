/*
 * Models a money account with Parcelable support, plus a binary record codec that moves account
 * rows out of and into the database. encodeCursor turns one account row into a byte record.
 * importFromBuffer reads that record back in the same field order, then inserts the account or
 * updates the row with the same id. writeAccount and res form a second, separate layout for Parcel
 * transport, and each must read or write in the same field order as the other. Neither layout
 * carries explicitly every property: the parcel skips coverImageData and budgetKey, and the byte
 * record skips several display fields.
 */
package com.eldator.monny.android.model

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import androidx.sqlite.db.SupportSQLiteDatabase
import app.account.dao.AccountInsertResult
import com.eldator.monny.android.model.AccountDao.TABLE_NAME
import db.Database
import model.CycleType
import app.data.DatabaseManager
import app.extensions.isPositive
import app.util.ByteWriter
import app.util.SqlBuilder
import app.util.getCurrencyCode
import app.util.getCurrencyDigits
import app.util.toMillis
import app.util.toSeconds
import ads.ParseConstants
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.Date
import java.util.Locale
import logging.Logger

/**
 * Primary-constructor properties are compared by equals and carried by the parcel, except
 * coverImageData, which res does not read, so it comes back as null.
 */
data class MNAccount(
        var key: Long = 0L,
        var id: String,
        var name: String? = null,
        var localIdentifier: String,
        var currency: String,
        var currencyDigit: Int = 0,
        var initAmount: Double = 0.0,
        var ordering: Int = 1,
        var coverImageURL: String? = null,
        var colorHex: String? = null,
        var iconName: String? = null,
        var explicitExpenseIDs: IntArray? = null,
        var explicitIncomeIDs: IntArray? = null,
        var billingPeriodType: Int = CycleType.Monthly.value,
        var cycleStartDay: Int = 1,
        var system: Boolean = false,
        var systemName: String? = null,
        var coverImageData: ByteArray? = null,
        var createdAt: Date = Date(),
        var updatedAt: Date = Date()
) : Parcelable {
    /**
     * Declared outside the constructor, so the generated data-class members ignore it; only the
     * hand-written equals compares it, and the parcel never carries it.
     */
    var budgetKey: Int? = null

    /**
     * Maps billingPeriodType through CycleType.fromValue on each read, and the setter stores the
     * enum's value, so the two properties always stay in step.
     */
    var dataCycleType: CycleType
        get() = CycleType.fromValue(billingPeriodType)
        set(value) {
            billingPeriodType = value.value
        }

    /**
     * Compares every field by hand because the data-class equals would compare the three arrays by
     * reference. These lines compare them by content, treating null as equal only to null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MNAccount

        if (key != other.key) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (localIdentifier != other.localIdentifier) return false
        if (currency != other.currency) return false
        if (currencyDigit != other.currencyDigit) return false
        if (initAmount != other.initAmount) return false
        if (ordering != other.ordering) return false
        if (coverImageURL != other.coverImageURL) return false
        if (colorHex != other.colorHex) return false
        if (iconName != other.iconName) return false
        if (explicitExpenseIDs != null) {
            if (other.explicitExpenseIDs == null) return false
            if (!explicitExpenseIDs!!.contentEquals(other.explicitExpenseIDs!!)) return false
        } else if (other.explicitExpenseIDs != null) return false
        if (explicitIncomeIDs != null) {
            if (other.explicitIncomeIDs == null) return false
            if (!explicitIncomeIDs!!.contentEquals(other.explicitIncomeIDs!!)) return false
        } else if (other.explicitIncomeIDs != null) return false
        if (billingPeriodType != other.billingPeriodType) return false
        if (cycleStartDay != other.cycleStartDay) return false
        if (system != other.system) return false
        if (systemName != other.systemName) return false
        if (coverImageData != null) {
            if (other.coverImageData == null) return false
            if (!coverImageData!!.contentEquals(other.coverImageData!!)) return false
        } else if (other.coverImageData != null) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false
        if (budgetKey != other.budgetKey) return false

        return true
    }

    /**
     * Hashes only id, which keeps it consistent with equals, since two accounts that are equal
     * always share an id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    //parcelable
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        writeAccount(out, flags)
    }

    companion object {
        private val Default_Cover_Image_Name = "bookcovereditplaceholder.png"

        /**
         * Resets output first, so the returned stream holds only this row's record. The write
         * order below is exactly the read order in importFromBuffer, and changing one requires
         * changing the other.
         */
        fun encodeCursor(db: Database, cursor: Cursor, output: ByteArrayOutputStream): ByteArrayOutputStream {
            output.reset()
            // The column is read as a long and passed through toSeconds before being written as a
            // double; import reverses this with toMillis.
            ByteWriter.writeDouble(toSeconds(cursor.getLong(cursor.getColumnIndex("createdAt"))).toDouble(), output)
            ByteWriter.writeString(cursor.getString(cursor.getColumnIndex("id")), output)
            ByteWriter.writeString(cursor.getString(cursor.getColumnIndex("localIdentifier")), output)
            ByteWriter.writeString(cursor.getString(cursor.getColumnIndex("name")), output)

            // Runs one budget lookup per row using the row's _id. The result is written as a
            // string, and import hands it back as budgetIdentifier.
            val budgetPK = BudgetModel(db).findBudgetIdByAccount(cursor.getLong(cursor.getColumnIndex("_id")))
            ByteWriter.writeString(budgetPK, output)
            if (cursor.getLong(cursor.getColumnIndex("_id")) > 0) {
                Logger.log("found budget id " + budgetPK + " for account " + cursor.getLong(cursor.getColumnIndex("_id")))
            }
            val coverImageIndex = cursor.getColumnIndex("coverImageData")
            // A SQL NULL blob is passed on as null; import treats a size of zero or less as no
            // image.
            ByteWriter.writeBytes(if (!cursor.isNull(coverImageIndex)) cursor.getBlob(coverImageIndex) else null, output)
            // These three shorts, the double and the single byte below add up to the 17 bytes
            // import checks for before reading this tail.
            ByteWriter.writeShort(cursor.getShort(cursor.getColumnIndex("billingPeriodType")), output)
            ByteWriter.writeShort(cursor.getShort(cursor.getColumnIndex("billingStartDay")), output)
            ByteWriter.writeShort(cursor.getShort(cursor.getColumnIndex("orderValue")), output)
            ByteWriter.writeDouble(cursor.getDouble(cursor.getColumnIndex("initAmount")), output)
            // system is written as a single byte; import reads it back with isPositive.
            ByteWriter.writeByte(cursor.getShort(cursor.getColumnIndex("system")).toByte(), output)

            val systemNameIndex = cursor.getColumnIndex("systemName")
            ByteWriter.writeString(if (!cursor.isNull(systemNameIndex)) cursor.getString(systemNameIndex) else null, output)

            return output
        }

        @JvmField
        val CREATOR: Parcelable.Creator<MNAccount> = object : Parcelable.Creator<MNAccount> {
            override fun createFromParcel(parcel: Parcel): MNAccount {
                return res(parcel)
            }

            override fun newArray(size: Int): Array<MNAccount?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * restSize is the byte length of this record, measured from the buffer position on entry.
         * Every size check compares bytes consumed since originalPosition against it, and a failed
         * check returns null without touching the database.
         */
        fun importFromBuffer(db: SupportSQLiteDatabase, data: ByteBuffer, restSize: Long, meta: ParseConstants, defaultStartDay: Int): AccountInsertResult? {
            val originalPosition = data.position()
            val createdAt = toMillis(data.double)
            val id = SqlBuilder.readString(data)
            var localIdentifier = SqlBuilder.readString(data)
            val name = SqlBuilder.readString(data)
            val budgetIdentifier = SqlBuilder.readString(data)
            val coverImageSize = data.int
            val coverImageData: ByteArray?
            if (coverImageSize > 0) {
                // Rejects an image size that exceeds either the bytes left in the buffer or the
                // bytes left in the record. For example, restSize 100 with 40 bytes consumed
                // allows an image of at most 60 bytes.
                val consumedSize = (data.position() - originalPosition).toLong()
                if (coverImageSize > data.remaining() || coverImageSize > restSize - consumedSize) {
                    Logger.log("[Debug Import] MNAccount miss match size!!!")
                    return null
                }
                coverImageData = ByteArray(coverImageSize)
                data.get(coverImageData)
            } else {
                coverImageData = null
            }
            var billingPeriodType: Short
            var billingStartDay: Short
            var orderValue: Short
            var initAmount = 0.0
            var system = false
            var systemName: String? = null
            // 17 = three shorts (6) + one double (8) + one byte (1). systemName is not counted
            // here; the check after the tail catches a string that runs past restSize.
            var currentPosition = (data.position() - originalPosition).toLong()
            // the trailing fields are only read when the record is long enough to hold them
            if (currentPosition + 17 <= restSize) {
                // Passing the value through CycleType.fromValue stores the value of the type
                // it resolves to.
                billingPeriodType = CycleType.fromValue(data.short.toInt()).value.toShort()
                billingStartDay = data.short
                orderValue = data.short
                initAmount = data.double
                system = isPositive(data.get())
                systemName = SqlBuilder.readString(data)
            } else {
                // Shorter records keep the defaults here, with initAmount 0.0, system false and
                // systemName null.
                billingPeriodType = 1
                billingStartDay = 1
                orderValue = 1
            }
            // An orderValue of 0 or 300 falls outside 1 to 255 and is replaced by defaultStartDay;
            // this also covers the default of 1 only when it is in range, which it is.
            if (orderValue <= 0 || orderValue > 0xFF) {
                orderValue = defaultStartDay.toShort()
            }

            // Recomputed after the optional tail, because systemName has variable length.
            currentPosition = (data.position() - originalPosition).toLong()
            if (restSize < currentPosition) {
                Logger.log("[Debug Import] MNAccount miss match size!!!")
                return null
            }

            // The insert and update are keyed on id, so a record without one is dropped after its
            // bytes have been consumed.
            if (id == null || id.isEmpty()) {
                return null
            }

            val contentValues = ContentValues()
            contentValues.put("billingPeriodType", billingPeriodType)
            contentValues.put("billingStartDay", billingStartDay)
            contentValues.put("initAmount", initAmount)
            contentValues.put("orderValue", orderValue)
            contentValues.put("id", id)
            var currencyLocale: Locale? = null

            if (localIdentifier != null && localIdentifier.isNotEmpty()) {
                // The part before the first underscore becomes the Locale's first argument and the
                // part after it the second. For example, "en_US" gives Locale("en", "US"), and
                // "fr" gives Locale("fr").
                val localeArray = localIdentifier.split("_")
                val lang = if (localeArray.size >= 2) localeArray[1] else null
                val region = if (localeArray.size >= 1) localeArray[0] else null
                if (lang != null && region != null) {
                    currencyLocale = Locale(region, lang)
                } else if (region == null) {
                    currencyLocale = Locale.getDefault()
                    localIdentifier = currencyLocale.toString()
                } else {
                    currencyLocale = Locale(region)
                }
            }

            // A missing identifier falls back to the device default locale, and that locale's
            // string form is what gets stored.
            if (localIdentifier == null) {
                currencyLocale = Locale.getDefault()
                localIdentifier = currencyLocale.toString()
            }

            contentValues.put("localIdentifier", localIdentifier)
            val currencyCode = currencyLocale.getCurrencyCode()
            // The currency code and its digit count both come from the locale chosen above, so the
            // stored currency always follows localIdentifier.
            val currencyDigit = DatabaseManager.getInstance().context.getCurrencyDigits(currencyCode)

            contentValues.put("currency", currencyCode)
            contentValues.put("currencyDigit", currencyDigit)

            // A non-positive timestamp from the record is replaced by the current time. updatedAt
            // is always set to the import time.
            if (createdAt > 0) {
                contentValues.put("createdAt", createdAt)
            } else {
                contentValues.put("createdAt", System.currentTimeMillis())
            }

            contentValues.put("updatedAt", System.currentTimeMillis())

            // name and systemName are left out of the values when absent, so the insert takes the
            // column defaults, and the update keeps the existing values.
            if (name != null && name.isNotEmpty()) {
                contentValues.put("name", name)
            }

            if (coverImageData != null) {
                contentValues.put("coverImageData", coverImageData)
            } else {
                contentValues.putNull("coverImageData")
            }

            contentValues.put("system", system)

            if (systemName != null) {
                contentValues.put("systemName", systemName)
            }

            var primaryKey = -1L
            try {
                // With CONFLICT_IGNORE, a row that clashes with an existing one makes insert
                // return -1 instead of throwing.
                primaryKey = db.insert(TABLE_NAME, SQLiteDatabase.CONFLICT_IGNORE, contentValues)

                if (primaryKey == -1L) {
                    // On -1 the existing row with this id is overwritten with the imported values,
                    // and its _id is then looked up so the caller still gets a key.
                    db.update(TABLE_NAME, SQLiteDatabase.CONFLICT_IGNORE, contentValues, "id = ?", arrayOf(id))
                    Logger.log("Import: insert with key == -1 try select")
                    val cursor = db.query("select * from MNAccount where id = ? ", arrayOf(id))

                    if (cursor.moveToFirst()) {
                        primaryKey = cursor.getLong(cursor.getColumnIndex("_id"))
                    }

                    Logger.log("Import: select account with id and found key $primaryKey")
                    cursor.close()
                }
            } catch (exp: Exception) {
                exp.toString()
                Logger.log(exp.toString())
            }

            if (primaryKey != -1L) {
                val logContent = StringBuilder()
                logContent.append("primary key is: ").append(primaryKey).append(" id: ").append(id)
                // budgetIdentifier is returned unchanged so the caller can link the budget to the
                // stored account key.
                return AccountInsertResult(primaryKey, id, budgetIdentifier)
            }

            return null
        }

        /**
         * Reads fields in exactly the order writeAccount writes them. id, localIdentifier and
         * currency are asserted non-null, so a parcel written with null in any of them throws
         * here.
         */
        fun res(parcel: Parcel): MNAccount {
            val key = parcel.readLong()
            val id = parcel.readString()!!
            val name = parcel.readString()
            val localIdentifier = parcel.readString()!!
            val currency = parcel.readString()!!
            val currencyDigit = parcel.readInt()
            val initAmount = parcel.readDouble()
            val ordering = parcel.readInt()
            val coverImageURL = parcel.readString()
            val colorHex = parcel.readString()
            val iconName = parcel.readString()
            val explicitExpenseIDs = parcel.createIntArray()
            val explicitIncomeIDs = parcel.createIntArray()
            val billingPeriodType = parcel.readInt()
            val cycleStartDay = parcel.readInt()
            // Any non-zero byte reads as true, mirroring the 1 or 0 written by writeAccount.
            val system = parcel.readByte().toInt() != 0
            val systemName = parcel.readString()
            // Dates travel as epoch milliseconds from Date.time.
            val createdAt = Date(parcel.readLong())
            val updatedAt = Date(parcel.readLong())

            return MNAccount(key,
                    id,
                    name,
                    localIdentifier,
                    currency,
                    currencyDigit,
                    initAmount,
                    ordering,
                    coverImageURL,
                    colorHex,
                    iconName,
                    explicitExpenseIDs,
                    explicitIncomeIDs,
                    billingPeriodType,
                    cycleStartDay,
                    system,
                    systemName,
                    createdAt = createdAt,
                    updatedAt = updatedAt)
        }

        /**
         * Defined as an extension inside the companion so writeToParcel can delegate to it; any
         * field added here must be read at the same position in res.
         */
        fun MNAccount.writeAccount(parcel: Parcel, flags: Int) {
            parcel.writeLong(key)
            parcel.writeString(id)
            parcel.writeString(name)
            parcel.writeString(localIdentifier)
            parcel.writeString(currency)
            parcel.writeInt(currencyDigit)
            parcel.writeDouble(initAmount)
            parcel.writeInt(ordering)
            parcel.writeString(coverImageURL)
            parcel.writeString(colorHex)
            parcel.writeString(iconName)
            parcel.writeIntArray(explicitExpenseIDs)
            parcel.writeIntArray(explicitIncomeIDs)
            parcel.writeInt(billingPeriodType)
            parcel.writeInt(cycleStartDay)
            parcel.writeByte(if (system) 1 else 0)
            parcel.writeString(systemName)
            parcel.writeLong(createdAt.time)
            parcel.writeLong(updatedAt.time)
        }
    }
}
