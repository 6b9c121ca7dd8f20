package app.jalrerex

import app.util.SettingsPreferences
import com.eldator.monny.android.MonnyApplication
import logging.Logger

/**
 * Reports a database with abnormal budgets found by BudgetHealthChecker.startDetectJob.
 */
object DatabaseBackupHelper {

    /**
     * Counts one attempt under testKey, so detection stops once maxTries attempts were made, and
     * flags the abnormal budgets for BudgetHealthChecker.startFixJob.
     */
    fun uploadAbnormalDbWithRetry(id: String, testKey: String, maxTries: Int) {
        val context = MonnyApplication.getAppContext()
        Logger.debug("[Debug - detect] abnormal budgets in $id, attempt for $testKey of $maxTries")
        SettingsPreferences.incrementInt(context, testKey, 0)
        SettingsPreferences.putBoolean2(context, BudgetHealthChecker.ABNORMAL_BUDGET_KEY, true)
    }
}
