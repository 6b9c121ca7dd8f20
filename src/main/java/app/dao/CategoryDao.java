package app.dao;

public abstract interface CategoryDao {
    
    @org.jetbrains.annotations.Nullable()
    public abstract java.lang.Object getAll(@org.jetbrains.annotations.NotNull()
    kotlin.coroutines.Continuation<? super java.util.List<app.account.dao.MNCategory>> $completion);
    
    /**
     * Only rows with exactly this categoryType are returned. The implementation orders them by
     * orderValue ascending.
     */
    @org.jetbrains.annotations.Nullable()
    public abstract java.lang.Object getByCategoryType(int category_type, @org.jetbrains.annotations.NotNull()
    kotlin.coroutines.Continuation<? super java.util.List<app.account.dao.MNCategory>> $completion);
    
    /**
     * The row is matched by _id. With no matching row, nothing changes and no error is raised.
     */
    @org.jetbrains.annotations.Nullable()
    public abstract java.lang.Object update(@org.jetbrains.annotations.NotNull()
    app.account.dao.MNCategory update, @org.jetbrains.annotations.NotNull()
    kotlin.coroutines.Continuation<? super kotlin.Unit> $completion);
}
