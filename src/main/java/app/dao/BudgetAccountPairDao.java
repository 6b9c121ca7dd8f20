package app.dao;

import java.util.List;

public abstract interface BudgetAccountPairDao {
    
    /**
     * Suspend function. The continuation receives Unit once the delete finishes.
     */
    @org.jetbrains.annotations.Nullable()
    public abstract java.lang.Object deleteByBudgetIds(@org.jetbrains.annotations.NotNull()
    java.util.List<java.lang.Long> ids, @org.jetbrains.annotations.NotNull()
    kotlin.coroutines.Continuation<? super kotlin.Unit> $completion);
}
