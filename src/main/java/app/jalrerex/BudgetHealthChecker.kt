/*
 * Finds budget records dated from the first day of 2023 onward and removes them, using two
 * background coroutines on one shared scope. The detect job runs until a per-key counter in
 * settings reaches 10. If such budgets exist, it passes a device-derived id to
 * DatabaseBackupHelper; otherwise it writes 10 so later runs skip. The fix job runs only while the
 * ABNORMAL_BUDGET_KEY preference is true. It fetches a string from a configurable server and, if
 * that string equals the same derived id, deletes the budgets and their account pairs and clears
 * the preference. Both jobs build the id with buildBudgetId, so they can only match when the
 * Transformer returns the same non-null value each time.
 */
package app.jalrerex

import app.account.dao.RecordStore
import app.account.dao.Transformer
import app.dao.BudgetAccountPairDao
import app.util.SettingsPreferences
import app.util.toDayStartMillis
import com.android.volley.VolleyError
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.eldator.monny.android.MonnyApplication
import com.eldator.monny.android.model.db.AppDatabase
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.util.Calendar
import java.util.UUID

object BudgetHealthChecker {
    val ABNORMAL_BUDGET_KEY = "HasAbnormalBudget"
    val TEST_LIMIT_ID = "2023_test_limit_10"
    /** The stored setting with another address for the health check; budget-health.example's when unset. */
    val HEALTH_SERVER_KEY = "setting_budget_health_server"

    /**
     * The SupervisorJob keeps a failure in one launched job from cancelling the other job or the
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private var detectJob : Job? = null
    private var fixJob : Job? = null
    /**
     * This is an in-memory flag, so it resets with the process, while the preference it guards
     * persists.
     */
    private var fixChecked = false

    fun startDetectJob(db: AppDatabase) {
        // A new detect job starts only when none exists or the previous one has finished, which
        // prevents two overlapping runs.
        if (detectJob == null || detectJob?.isCompleted == true) {
            val context = MonnyApplication.getAppContext()
            val recordDao = db.recordStore()
            val transformer = db.transformer()
            detectJob = scope.launch {
                val testKey = TEST_LIMIT_ID
                if (isCountAtLeast(testKey, 10)) {
                    Logger.debug("[Debug - detect] don't have to test budget, skip")
                    return@launch
                }
                val id = buildBudgetId(testKey, transformer)
                Logger.debug("[Debug - detect] test: $testKey with id: $id")
                val calendar = Calendar.getInstance()
                // Clearing first drops the current time fields, so the calendar lands on midnight
                // of 1 January 2023 in the local time zone.
                calendar.clear()
                calendar.set(Calendar.YEAR, 2023)
                calendar.set(Calendar.MONTH, Calendar.JANUARY)
                calendar.set(Calendar.DAY_OF_YEAR, 1)
                val testTimeStamp = calendar.timeInMillis
                Logger.debug("[Debug - detect] check date $testTimeStamp")

                val dateForSearching = calendar.toDayStartMillis()
                val removedBudgets = recordDao.findBudgetsFrom(dateForSearching)
                if (removedBudgets.isNotEmpty()) {
                    DatabaseBackupHelper.uploadAbnormalDbWithRetry(id, testKey, 10)
                } else {
                    Logger.debug("[Debug - detect] no abnormal budget, set completed")
                    SettingsPreferences.putInt2(context, testKey, 10)
                }
            }
        }
    }

    fun startFixJob(db: AppDatabase) {
        if (fixChecked) {
            Logger.debug("[Debug - fix] abnormal budget checked once already")
            return
        }
        val context = MonnyApplication.getAppContext()
        if (!SettingsPreferences.getBoolean2(context, ABNORMAL_BUDGET_KEY, false)) {
            Logger.debug("[Debug - fix] no abnormal budgets, skip")
            fixChecked = true
            return
        }

        // fixJob is never reset, so at most one fix attempt is launched per process.
        if (fixJob == null) {
            fixJob = scope.launch {
                val id = checkRemoteDelete()
                // A failed request yields the "error" sentinel from ErrorListener, and an empty
                // body also ends the attempt, while still marking the check as done.
                if (id.isEmpty() || id == "error") {
                    fixChecked = true
                    return@launch
                }
                val testKey = TEST_LIMIT_ID
                val transformer = db.transformer()
                val idWillMatch = buildBudgetId(testKey, transformer)
                Logger.debug("[Debug - fix] check if matched with $idWillMatch")
                // The server's reply must equal this device's derived id exactly; any other reply
                // leaves the budgets and the preference untouched.
                if (id == idWillMatch) {
                    Logger.debug("[Debug - fix] matched with $id")
                    val recordDao = db.recordStore()
                    val pairDao = db.budgetAccountPairDao()
                    deleteAbnormalBudgets(recordDao, pairDao)
                    SettingsPreferences.putBoolean2(context, ABNORMAL_BUDGET_KEY, false)
                    Logger.debug("[Debug - fix] abnormal budgets deleted")
                }
                fixChecked = true
            }
        }
    }

    /**
     * Suspends until one of the two listeners resumes the continuation, so the caller gets either
     * the response body or "error" and never an exception from the network call.
     */
    private suspend fun checkRemoteDelete(): String = suspendCoroutine { cont ->
        Logger.debug("[Debug - fix] check if is fix target")
        Volley.newRequestQueue(MonnyApplication.getAppContext()).add(
            StringRequest(
                0, // GET
                SettingsPreferences.getString2(MonnyApplication.getAppContext(), HEALTH_SERVER_KEY,
                        "https://budget-health.example/budgethealth"),
                ResponseListener(cont),
                ErrorListener(cont)
            )
        )
    }

    class ResponseListener(private val continuation: Continuation<String>) : Response.Listener<String> {
        override fun onResponse(response: String) {
            handleResponse(response)
        }

        fun handleResponse(response: String) {
            Logger.debug("[Debug - fix] API responses: $response")
            continuation.resumeWith(Result.success(response))
        }
    }

    class ErrorListener(private val continuation: Continuation<String>) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            Logger.debug("[Debug - fix] API responses: $error")
            FirebaseCrashlytics.getInstance().log("checkRemoteDelete encounter error")
            FirebaseCrashlytics.getInstance().recordException(error)
            // Resuming with a success value rather than a failure lets startFixJob treat network
            // errors as ordinary control flow.
            continuation.resumeWith(Result.success("error"))
        }
    }

    private suspend fun buildBudgetId(testKey: String, transformer: Transformer): String {
        // When transform() returns null, a fresh random UUID is used, so the id differs on every
        // call and the fix job cannot match it.
        val rawId = transformer.transform() ?: UUID.randomUUID().toString()
        // The id keeps the last seven characters after dashes become underscores. For example,
        // "abc-1234-5678" becomes "abc_1234_5678", and substring(6) yields "34_5678", so the final
        // id is "34_5678_2023_test_limit_10".
        val shortId = rawId.replace("-","_").substring(rawId.length-7)
        var remoteDirectory = shortId
        if (remoteDirectory.length < 7) {
            remoteDirectory = UUID.randomUUID().toString().replace("-","_").substring(remoteDirectory.length-7)
        }
        remoteDirectory = "${remoteDirectory}_${testKey}"
        return remoteDirectory
    }

    private suspend fun deleteAbnormalBudgets(recordDao: RecordStore, pairDao: BudgetAccountPairDao) {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(Calendar.YEAR, 2023)
        calendar.set(Calendar.MONTH, Calendar.JANUARY)
        calendar.set(Calendar.DAY_OF_YEAR, 1)

        val startOfDay = calendar.toDayStartMillis()
        // The budgets are read before deletion because their keys are needed afterwards to remove
        // the matching account-pair rows.
        val budgets = recordDao.findBudgetsFrom(startOfDay)
        // If there is nothing to delete, the method returns before issuing any delete on either
        // table.
        if (budgets.isEmpty()) return
        recordDao.deleteBudgetsFrom(startOfDay)
        val ids = budgets.map { it.key }
        pairDao.deleteByBudgetIds(ids)
        Logger.debug("[Debug - fix] removed $ids from budgets")
    }

    private fun isCountAtLeast(testKey: String, times: Int): Boolean {
        val context = MonnyApplication.getAppContext()
        // A missing value counts as 0. For example, a stored 10 with times 10 returns true.
        return SettingsPreferences.getInt2(context, testKey, 0) >= times
    }
}
