/*
 * Serializes an invoice into a byte stream and imports such records into the MNInvoice table.
 * write emits the fixed-width numbers and flags first, then the strings, then the raw bytes.
 * importRecord reads the same layout in the same order and checks it against the declared record
 * length. It then inserts the row or, when the insert is ignored, updates the row with the same id
 * and entryID and reads back its _id. Equality compares all fields but only the presence and size
 * of rawData, while hashing uses just id and entryID.
 */
package app.account.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import ads.ParseConstants
import androidx.sqlite.db.SupportSQLiteDatabase
import app.util.ByteWriter
import app.util.SqlBuilder
import app.util.toMillis
import app.util.toSeconds
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.Date
import logging.Logger
import app.extensions.isPositive
import app.extensions.toByte

data class MNInvoice(
    var key: Int,
    var id: String,
    var amount: Double,
    var automatic: Boolean,
    var checked: Boolean,
    var hasDetail: Boolean,
    var serverStatus: Boolean,
    var invDateString: String,
    var invDate: Date,
    var invPeriod: String,
    var masterCardNumber: String,
    var cardNumber: String?,
    var cardType: String?,
    var invoiceCountry: String?,
    var rawData: ByteArray?,
    var wonAmount: Int,
    var wonLength: Int,
    var wonPrize: Boolean,
    var entryKey: Int?,
    var entryID: String,
    var createdAt: Date,
    var updatedAt: Date,
) {
    /**
     * Field order must match importRecord byte for byte: a double amount, four flag bytes, three
     * times passed through toSeconds as doubles, an int, a short, a flag byte, eight strings, and
     * finally rawData, which the reader expects as a four-byte length followed by that many bytes.
     */
    fun write(baos: ByteArrayOutputStream) {
        ByteWriter.writeDouble(this.amount, baos)
        ByteWriter.writeByte(toByte(this.automatic), baos)
        ByteWriter.writeByte(toByte(this.checked), baos)
        ByteWriter.writeByte(toByte(this.hasDetail), baos)
        ByteWriter.writeByte(toByte(this.serverStatus), baos)
        ByteWriter.writeDouble(toSeconds(this.createdAt.time), baos)
        ByteWriter.writeDouble(toSeconds(this.updatedAt.time), baos)
        ByteWriter.writeDouble(toSeconds(this.invDate.time), baos)
        ByteWriter.writeInt(this.wonAmount, baos)
        // toShort keeps only the low 16 bits, so a wonLength of 70000 is written as 4464.
        ByteWriter.writeShort(this.wonLength.toShort(), baos)
        ByteWriter.writeByte(toByte(this.wonPrize), baos)
        ByteWriter.writeString(this.id, baos)
        ByteWriter.writeString(this.entryID, baos)
        ByteWriter.writeString(this.invDateString, baos)
        ByteWriter.writeString(this.invPeriod, baos)
        ByteWriter.writeString(this.masterCardNumber, baos)
        ByteWriter.writeString(this.cardNumber, baos)
        ByteWriter.writeString(this.cardType, baos)
        // A null country is replaced by the fixed value "TW" before writing, unlike cardNumber and
        // cardType, which are passed to writeString even when null.
        ByteWriter.writeString(this.invoiceCountry ?: "TW", baos)
        ByteWriter.writeBytes(this.rawData, baos)
    }

    /**
     * Checks every constructor field except rawData by value; for rawData only null-ness and size
     * are compared, so two arrays of equal length but different bytes still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MNInvoice
        if (key != other.key) return false
        if (id != other.id) return false
        if (amount != other.amount) return false
        if (automatic != other.automatic) return false
        if (checked != other.checked) return false
        if (hasDetail != other.hasDetail) return false
        if (serverStatus != other.serverStatus) return false
        if (invDateString != other.invDateString) return false
        if (invDate != other.invDate) return false
        if (invPeriod != other.invPeriod) return false
        if (masterCardNumber != other.masterCardNumber) return false
        if (cardNumber != other.cardNumber) return false
        if (cardType != other.cardType) return false
        if (invoiceCountry != other.invoiceCountry) return false
        if (wonAmount != other.wonAmount) return false
        if (wonLength != other.wonLength) return false
        if (wonPrize != other.wonPrize) return false
        if (entryKey != other.entryKey) return false
        if (entryID != other.entryID) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false
        if (rawData != null) {
            if (other.rawData == null) return false
            if (this.rawData!!.size != other.rawData!!.size) return false
        } else if (other.rawData != null) return false
        return true
    }

    /**
     * Uses only id and entryID, both also checked by equals, so equal invoices always share a
     * hash, while invoices differing only in other fields collide.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + entryID.hashCode()
        return result
    }

    companion object Importer {

        /**
         * Import a single invoice record
         * Returns the entryID, invoiceID and invoiceKey of the stored invoice, or null
         */
        fun importRecord(
            db: SupportSQLiteDatabase,
            data: ByteBuffer,
            length: Long,
            meta: ParseConstants,
        ): InvoiceInsertResult? {
            // offset marks the record start so the bytes consumed can be compared with length
            // after all fields are read; each read throws BufferUnderflowException if the buffer
            // runs short, before that check is reached.
            val offset = data.position()
            val amount = data.getDouble()
            val automatic = isPositive(data.get())
            val checked = isPositive(data.get())
            val hasDetail = isPositive(data.get())
            val serverStatus = isPositive(data.get())
            val createdAt = toMillis(data.getDouble())
            // The stored updatedAt is read but replaced by the import time
            toMillis(data.getDouble())
            val invDate = toMillis(data.getDouble())
            val wonAmount = data.getInt()
            val wonLength = data.getShort()
            val wonPrize = isPositive(data.get())
            val id = SqlBuilder.readString(data) // id
            val entryID = SqlBuilder.readString(data) // entry id
            val invDateString = SqlBuilder.readString(data) // invDateString
            val invPeriod = SqlBuilder.readString(data) // invPeriod
            val masterCardNumber = SqlBuilder.readString(data)
            val cardNumber = SqlBuilder.readString(data)
            val cardType = SqlBuilder.readString(data) // cardType
            val invoiceCountry = SqlBuilder.readString(data) // invoiceCountry
            val rawDataLength = data.getInt() // rawData
            // A length of zero or less consumes no further bytes and yields null; a positive
            // length copies exactly that many bytes.
            val rawData = if (rawDataLength > 0) {
                val rawData = ByteArray(rawDataLength)
                data.get(rawData)
                rawData
            } else {
                null
            }
            // For example, starting at position 100 and ending at 180 consumes 80 bytes, so a
            // declared length of 64 rejects the record; a length larger than the bytes consumed is
            // accepted.
            if (length < (data.position() - offset)) {
                Logger.log("[Debug Import] MNInvoice miss match size!!!")
                return null
            }

            // These five strings are required; cardNumber, cardType, invoiceCountry and rawData
            // may be null and are stored as SQL NULL below.
            if (id == null || entryID == null || invDateString == null || invPeriod == null || masterCardNumber == null) {
                return null
            }

            val insertValue = ContentValues().apply {
                put("amount", amount)
                put("automatic", automatic)
                put("checked", checked)
                put("hasDetail", hasDetail)
                put("serverStatus", serverStatus)
                put("createdAt", createdAt)
                // On a re-import this same map feeds the update, so an existing row gets the
                // record's own createdAt and values and a fresh updatedAt.
                put("updatedAt", System.currentTimeMillis())
                put("invDate", invDate)
                put("wonAmount", wonAmount)
                put("wonLength", wonLength)
                put("wonPrize", wonPrize)
                put("id", id)
                put("entryID", entryID)
                put("invDateString", invDateString)
                put("invPeriod", invPeriod)
                put("masterCardNumber", masterCardNumber)
                if (cardNumber == null) {
                    putNull("cardNumber")
                } else {
                    put("cardNumber", cardNumber)
                }
                if (cardType == null) {
                    putNull("cardType")
                } else {
                    put("cardType", cardType)
                }
                if (invoiceCountry == null) {
                    putNull("invoiceCountry")
                } else {
                    put("invoiceCountry", invoiceCountry)
                }
                if (rawData == null) {
                    putNull("rawData")
                } else {
                    put("rawData", rawData)
                }
            }

            // Do insertion
            var invoiceKey = db.insert("MNInvoice", SQLiteDatabase.CONFLICT_IGNORE, insertValue)

            // If the invoice already exists, update it and look up its key
            if (invoiceKey == -1L) {
                // If no row has this id and entryID pair, nothing is updated and the lookup below
                // finds no key.
                db.update(
                    "MNInvoice",
                    SQLiteDatabase.CONFLICT_IGNORE,
                    insertValue,
                    "id = ? AND entryID = ?",
                    arrayOf(id, entryID),
                )
                // update returns only a row count, so _id is read back with a separate query, and
                // the cursor is closed afterwards.
                db.query("SELECT _id from MNInvoice where id = ? AND entryID = ?", arrayOf(id, entryID)).run {
                    if (moveToFirst()) {
                        invoiceKey = getLong(0)
                    }
                    close()
                }
            }

            // Still -1 only when the insert was ignored and no row with this id and entryID was
            // found.
            if (invoiceKey == -1L) {
                return null
            }

            return InvoiceInsertResult(
                entryID = entryID,
                invoiceID = id,
                invoiceKey = invoiceKey,
            )
        }
    }
}
