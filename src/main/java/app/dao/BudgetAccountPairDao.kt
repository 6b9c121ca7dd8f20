package app.dao

interface BudgetAccountPairDao {

    /**
     * Suspend function. The continuation receives Unit once the delete finishes.
     */
    suspend fun deleteByBudgetIds(ids: List<Long>)
}
