package app.account.dao;

import m8.d_2;

/**
 * The result is an untyped Object, which callers must cast themselves.
 */
public interface Transformer {

    Object transform(d_2 continuation);

}
