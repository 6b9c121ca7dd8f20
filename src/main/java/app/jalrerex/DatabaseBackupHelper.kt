package app.jalrerex

import app.data.DatabaseManager
import app.util.SettingsPreferences
import com.eldator.monny.android.MonnyApplication
import dbmigration.DbMigrationUploader
import logging.Logger
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Reports a database with abnormal budgets found by BudgetHealthChecker.startDetectJob.
 */
object DatabaseBackupHelper {

    /**
     * Uploads the database as "<id>.zip" through the support upload and flags the abnormal budgets
     * for BudgetHealthChecker.startFixJob. Each try is counted under testKey and a successful one
     * stores maxTries, so later detect jobs try again until one upload succeeds or maxTries were
     * made. Returns once the upload has finished, so no second detect job starts meanwhile.
     */
    suspend fun uploadAbnormalDbWithRetry(id: String, testKey: String, maxTries: Int) {
        val context = MonnyApplication.getAppContext()
        Logger.debug("[Debug - detect] abnormal budgets in $id, attempt for $testKey of $maxTries")
        SettingsPreferences.incrementInt(context, testKey, 0)
        SettingsPreferences.putBoolean2(context, BudgetHealthChecker.ABNORMAL_BUDGET_KEY, true)
        val file = File(context.cacheDir, "$id.zip")
        DatabaseManager.backupDatabase(context, file)
        val uploaded = suspendCoroutine<Boolean> { continuation ->
            DbMigrationUploader.uploadFile(context, file) { success, _ -> continuation.resume(success) }
        }
        if (uploaded) {
            SettingsPreferences.putInt2(context, testKey, maxTries)
        }
    }
}
