/*
 * Moves category rows between a SQLite table and a compact binary record, and derives display
 * values for a loaded category. serialize writes one cursor row as three shorts, three strings and
 * a one-byte flag. importFromBuffer reads the same layout back, repairs legacy icon names and
 * missing system names, then inserts or updates the row. describeKey and describeResult build
 * matching type-plus-id strings. The lazy properties resolve a display name and a drawable id.
 */
package app.account.dao

import android.content.ContentValues
import android.database.Cursor
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.PeriodLabels
import app.util.ByteWriter
import app.util.SqlBuilder
import ads.ParseConstants
import model.CategoryType
import com.eldator.monny.android.MonnyApplication
import com.eldator.monny.android.R
import logging.Logger
import app.extensions.getDrawableId
import app.extensions.getStringResource
import app.extensions.isPositive
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.Locale

data class MNCategory(
    var key: Long,
    var id: Int,
    var categoryType: Int,
    var iconName: String,
    var name: String?,
    var systemName: String?,
    var ordering: Int,
    var usageCount: Int,
    var system: Boolean,
) {
    companion object {
        /**
         * The stream is reset first, so the returned stream holds only this row and is overwritten
         * by the next call with the same stream.
         */
        fun serialize(
            db: SupportSQLiteDatabase,
            cursor: Cursor,
            output: ByteArrayOutputStream,
        ): ByteArrayOutputStream {
            output.reset()
            ByteWriter.writeShort(cursor.getShort(cursor.getColumnIndex("idValue")), output)
            ByteWriter.writeShort(cursor.getShort(cursor.getColumnIndex("categoryType")), output)
            ByteWriter.writeShort(cursor.getShort(cursor.getColumnIndex("orderValue")), output)
            // A stored lowercase e-invoice icon name is written back in its mixed-case form, the
            // reverse of the lowercasing in importFromBuffer.
            val iconName =
                cursor.getString(cursor.getColumnIndex("iconImageName")).let {
                    if (it == "categoryIconEInvoice".lowercase(Locale.ROOT))
                        "categoryIconEInvoice"
                    else it
                }
            ByteWriter.writeString(iconName, output)
            ByteWriter.writeString(cursor.getString(cursor.getColumnIndex("systemName")), output)
            ByteWriter.writeString(cursor.getString(cursor.getColumnIndex("name")), output)
            // The system flag goes last as a single byte, which importFromBuffer reads only when
            // the record size leaves room for it.
            ByteWriter.writeByte(cursor.getShort(cursor.getColumnIndex("system")).toByte(), output)
            return output
        }

        /**
         * Produces the type name followed by the id, so Expense and 5 give Expense5, the same form
         * describeResult builds from a result.
         */
        fun describeKey(b1: Byte, s: Short): String = "${CategoryType.fromValue(b1.toInt()).name}$s"

        /**
         * Reads one record starting at the buffer's current position, where size is the record's
         * byte length, and leaves the buffer just after the bytes read.
         */
        fun importFromBuffer(
            db: SupportSQLiteDatabase,
            data: ByteBuffer,
            size: Long,
            meta: ParseConstants,
        ): CategoryInsertResult? {
            val init = data.position()
            val idValue = data.getShort()
            val type = data.getShort()
            val order = data.getShort()
            // Two legacy file names map to current icon names and the e-invoice name is
            // lowercased; a null icon falls back to the first entry of
            // PeriodLabels.categoryIconNames.
            var icon = SqlBuilder.readString(data)
                ?.let {
                    when {
                        it.endsWith("coffee26-2.png") -> "categoryiconcoffee262.png"
                        it.endsWith("book bag.png") -> "categoryiconbookbag.png"
                        it == "categoryIconEInvoice" -> it.lowercase()
                        else -> it
                    }
                } ?: PeriodLabels.categoryIconNames[0]
            // With no stored system name, expense ids 1 to 16 get cat plus the id (id 3 gives
            // cat3) and income id 0 gets income. Every other category keeps null.
            var systemName = SqlBuilder.readString(data)
                ?: when {
                    type.toInt() == CategoryType.Expense.value && idValue > 0 && idValue <= 16 -> "cat$idValue"
                    type.toInt() == CategoryType.Income.value && idValue.toInt() == 0 -> "income"
                    else -> null
                }
            val name = SqlBuilder.readString(data)
            var system = false
            // The trailing system byte is optional. With size 20 and 19 bytes read so far it is
            // read; with 20 already read, system stays false.
            if (data.position() - init + 1 <= size)
                system = isPositive(data.get())
            // Having read past the declared size means the layout does not match, so the record is
            // rejected before any database write.
            if (size < data.position() - init) {
                Logger.log("[Debug Import] MNCategory miss match size!!!")
                return null
            }
            val values =
                ContentValues().apply {
                    put("idValue", idValue)
                    put("categoryType", type)
                    put("orderValue", order)
                    put("systemName", systemName)
                    put("iconImageName", icon)
                    put("name", name)
                    put("system", system)
                }
            // 4 = ignore on conflict; an existing row is then updated and its key looked up
            var rowKey: Long = db.insert("MNCategory", 4, values)
            // The existing row is matched on both idValue and categoryType. If the lookup finds
            // none, rowKey stays -1 and null is returned below.
            if (rowKey == -1L) {
                db.update("MNCategory",
                     4,
                     values,
                     "idValue = ? and categoryType = ?",
                     arrayOf("${idValue.toInt()}", "${type.toInt()}"))
                val cursor =
                    db.query("SELECT * FROM MNCategory where idValue = ? and categoryType = ?",
                         arrayOf("${idValue.toInt()}", "${type.toInt()}"))
                if (cursor.moveToFirst())
                    rowKey = cursor.getLong(cursor.getColumnIndex("_id"))
                val str = "select category with id and found key $rowKey"
                cursor.close()
            }
            if (rowKey == -1L) return null
            "primary key is: $rowKey id: $idValue type:$type"
            // The short type is mapped back to CategoryType, so describeResult on this result
            // yields the same string as describeKey for the record.
            return CategoryInsertResult(rowKey, idValue, CategoryType.fromValue(type.toInt()))
        }

        fun describeResult(result: CategoryInsertResult): String =
            "${result.type.name}${result.id}"
    }

    /**
     * Prefers name, then a string resource looked up by systemName, then the raw systemName, then
     * ???. Because it is lazy, the value is fixed at first read even if name or systemName change
     * later.
     */
    val displayName: String by lazy {
        name ?: systemName?.let {
            MonnyApplication.getAppContext().getStringResource(it) ?: it
        } ?: "???"
    }

    /**
     * For example, Coffee26.png becomes categoryiconcoffee26.png, then categoryiconcoffee26, then
     * the special case categoryiconcoffee262.
     */
    val normalizedIconName: String by lazy {
        val lowercase = iconName.lowercase(Locale.ROOT)
        val withPrefix =
            if (lowercase.startsWith("categoryicon")) lowercase
            else "categoryicon$lowercase"
        val withoutPng =
            if (withPrefix.endsWith(".png")) withPrefix.substring(0, withPrefix.length - 4)
            else withPrefix
        if (withoutPng == "categoryiconcoffee26") "categoryiconcoffee262" else withoutPng
    }

    /**
     * Falls back to the food icon when no drawable matches the normalized name.
     */
    val iconResId: Int by lazy {
        MonnyApplication.getAppContext().getDrawableId(normalizedIconName)
            ?: R.drawable.categoryiconfood
    }
}
