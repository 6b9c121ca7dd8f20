/*
 * Three BackupManager extensions each copy one kind of stored record into a caller-supplied zip
 * stream. Each one loads its rows inside runBlocking and skips the section entirely when nothing
 * comes back. Otherwise it writes a three-byte header: a NUL, a section letter, then a NUL. After
 * that, each record is serialized into the shared buffer and passed to
 * ByteWriter.writeStreamToZip.
 */
package app.export

import ads.BackupManager
import app.data.DatabaseManager
import app.util.ByteWriter
import com.eldator.monny.android.model.db.SavingWithAccounts
import kotlinx.coroutines.runBlocking
import java.io.ByteArrayOutputStream
import java.util.zip.ZipOutputStream

fun BackupManager.writeGroupedRecords(zos: ZipOutputStream, bao: ByteArrayOutputStream) {
    val groupRepository = DatabaseManager.instance.database.groupRepository()
    runBlocking {
        val categoryDao = DatabaseManager.instance.database.categoryDao()
        // An empty result writes nothing for this section, not even the header.
        val groups: List<SavingGroup> = groupRepository.insertAllCategories(categoryDao)
        if (groups.isNotEmpty()) {
            // Group header
            val headerGroup = "\u0000D\u0000"
            // Every character in the header is below 0x80, so UTF-8 encodes it to exactly three
            // bytes, which matches the length of 3.
            zos.write(headerGroup.toByteArray(Charsets.UTF_8), 0, 3)

            // group records
            for (group in groups) {
                group.savings.forEach {
                    // The buffer is shared across all records, so clearing it first keeps earlier
                    // records from being written again with each later one.
                    bao.reset()
                    // Each saving is written together with its group's dateRange, so savings in
                    // the same group carry the same range.
                    it.write(bao, group.dateRange)
                    ByteWriter.writeStreamToZip(zos, bao)
                }
            }
        }
    }
}

fun BackupManager.writeItems(zos: ZipOutputStream, bao: ByteArrayOutputStream) {
    val invoiceDao = DatabaseManager.instance.database.invoiceDao()
    runBlocking {
        val invoices = invoiceDao.getAllInvoices()
        if (invoices.isNotEmpty()) {
            // Invoice header
            val headerInvoice = "\u0000I\u0000"
            zos.write(headerInvoice.toByteArray(Charsets.UTF_8), 0, 3)

            // invoice records
            invoices.forEach {
                bao.reset()
                it.write(baos = bao)
                ByteWriter.writeStreamToZip(zos, bao)
            }
        }
    }
}

fun BackupManager.writeSavings(zos: ZipOutputStream, bao: ByteArrayOutputStream) {
    val savingDao = DatabaseManager.instance.database.savingDao()
    runBlocking {
        val savingsList = savingDao.getAllSavings()
        if (savingsList.isNotEmpty()) {
            // Savings header
            val headerGroup = "\u0000S\u0000"
            zos.write(headerGroup.toByteArray(Charsets.UTF_8), 0, 3)
            for (savings: SavingWithAccounts in savingsList) {
                bao.reset()
                // The account ids are passed in alongside the saving.
                savings.saving.writeTo(bao, savings.accountIds)
                ByteWriter.writeStreamToZip(zos, bao)
            }
        }
    }
}
