/*
 * Writes one description record for a category to a byte stream and imports such records into the
 * MNDescriptionHistory table. write emits three shorts (category id, category type, count) and
 * then the id and description strings. importRecord reads them back in that order, resolves the
 * category through categoryKeys, and then inserts the row or updates the one with the same id.
 */
package app.account.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import ads.ParseConstants
import androidx.sqlite.db.SupportSQLiteDatabase
import app.util.ByteWriter
import app.util.SqlBuilder
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.Date
import java.util.HashMap
import logging.Logger

data class MNDescriptionHistory(
    var key: Long,
    val id: String,
    val description: String,
    val count: Int,
    val categoryKey: Long,
    val createdAt: Date,
    val updatedAt: Date,
) {
    /**
     * count is narrowed with toShort, so values above 32767 wrap; for example, 40000 is written as
     * -25536.
     */
    fun write(baos: ByteArrayOutputStream, category: MNCategory) {
        ByteWriter.writeShort(category.id.toShort(), baos)
        ByteWriter.writeShort(category.categoryType.toShort(), baos)
        ByteWriter.writeShort(this.count.toShort(), baos)
        ByteWriter.writeString(this.id, baos)
        ByteWriter.writeString(this.description, baos)
    }

    companion object Importer {

        fun importRecord(
            db: SupportSQLiteDatabase,
            data: ByteBuffer,
            length: Long,
            meta: ParseConstants,
            categoryKeys: HashMap<String, Long>,
        ) {
            val offset = data.position()
            val categoryID = data.short
            val categoryType = data.short
            // The lookup key narrows the type to a byte, so a category read as id 5 and type 2 is
            // found under describeKey(2, 5); a missing entry ends the import of this record.
            val category = categoryKeys[MNCategory.describeKey(categoryType.toByte(), categoryID)] ?: return
            val count = data.short
            val id = SqlBuilder.readString(data) ?: ""
            val description = SqlBuilder.readString(data) ?: ""
            // Rejects the record when more bytes were read than length allows, for example 14
            // bytes read against a length of 10.
            if (length < (data.position() - offset)) {
                Logger.log("[Debug Import] MNDescription miss match size!!!")
                return
            }
            // A string that reads as null becomes empty through the elvis fallback above, so such
            // records are skipped here as well.
            if (id.isNotEmpty() && description.isNotEmpty()) {
                val insertValue = ContentValues().apply {
                    put("id", id)
                    put("description", description)
                    put("count", count)
                    put("category_f_key", category)
                    val now = System.currentTimeMillis()
                    put("createdAt", now)
                    put("updatedAt", now)
                }
                // The insert is ignored on conflict, so an existing row is updated instead
                var descriptionHistoryKey =
                    db.insert("MNDescriptionHistory", SQLiteDatabase.CONFLICT_IGNORE, insertValue)
                // The fallback update matches on id alone and rewrites count, category and both
                // timestamps with the imported values.
                if (descriptionHistoryKey == -1L) {
                    db.update(
                        "MNDescriptionHistory",
                        SQLiteDatabase.CONFLICT_IGNORE,
                        insertValue,
                        "id = ?",
                        arrayOf(id),
                    )
                }
            }
        }
    }
}
