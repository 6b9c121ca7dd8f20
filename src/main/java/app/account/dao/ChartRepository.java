package app.account.dao;

import coroutines.Continuation;

import java.util.List;

/**
 * Each method takes a Continuation and returns its result as a plain Object.
 */
public interface ChartRepository {

    Object loadAll(final Continuation continuation);

    Object loadById(long id, final Continuation continuation);

    Object loadByKey(final String key, final Continuation continuation);

    Object saveAll(final List charts, final Continuation continuation);

    Object clearAll(final Continuation continuation);

}
