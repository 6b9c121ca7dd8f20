package quest.local

import android.content.Context
import app.account.dao.RecordStore

/**
 * The quest, achievement and diary data of the app, one per process (MonnyApplication.getRepository).
 */
class QuestLocalData(val context: Context) {

    // The budget dialog's calls. No budget challenge progress is kept here yet, so no budget backs
    // an accepted quest and a settled budget has no quest to update.
    companion object {
        fun isBudgetAccepted(local: QuestLocalData, budgetId: String?): Boolean = false

        fun onBudgetSettled(local: QuestLocalData, budgets: RecordStore, budgetId: String?) {}
    }
}
