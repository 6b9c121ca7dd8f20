package app.dao;

/**
 * Suspend-style queries. Each method takes a continuation whose result type is left open as
 * Continuation<?>, so callers must know the type they get back.
 */
public abstract interface StatisticsDao {
    
    @org.jetbrains.annotations.Nullable()
    public abstract java.lang.Object getCountsBetween(@org.jetbrains.annotations.NotNull()
    long[] ids, long start, long end, @org.jetbrains.annotations.NotNull()
    kotlin.coroutines.Continuation<?> $completion);
    
    @org.jetbrains.annotations.Nullable()
    public abstract java.lang.Object countAccounts(@org.jetbrains.annotations.NotNull()
    long[] ids, long start, long end, @org.jetbrains.annotations.NotNull()
    kotlin.coroutines.Continuation<?> $completion);
    
    @org.jetbrains.annotations.Nullable()
    public abstract java.lang.Object getById(long id, @org.jetbrains.annotations.NotNull()
    kotlin.coroutines.Continuation<?> $completion);
    
    @org.jetbrains.annotations.Nullable()
    public abstract java.lang.Object getPageBetween(@org.jetbrains.annotations.NotNull()
    long[] ids, long start, long end, int limit, @org.jetbrains.annotations.NotNull()
    kotlin.coroutines.Continuation<?> $completion);
    
    @org.jetbrains.annotations.Nullable()
    public abstract java.lang.Object countTransactions(@org.jetbrains.annotations.NotNull()
    kotlin.coroutines.Continuation<?> $completion);
    
    @org.jetbrains.annotations.Nullable()
    public abstract java.lang.Object getByName(@org.jetbrains.annotations.NotNull()
    java.lang.String name, @org.jetbrains.annotations.NotNull()
    kotlin.coroutines.Continuation<?> $completion);
}
