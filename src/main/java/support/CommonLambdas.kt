/*
 * Shared lambda instances for identity, null, always-true and no-op functions, so callers can
 * reuse them instead of allocating new ones.
 */
package support

// Shared non-capturing function instances.
val IDENTITY = { t: Any? -> t }
private val ALWAYS_TRUE = { _: Any? -> true }
val NULL_FUNCTION = { _: Any? -> null }
val NO_OP_FUNCTION1 = { _: Any? -> Unit }
val NO_OP_FUNCTION2 = { _: Any?, _: Any? -> Unit }
private val NO_OP_FUNCTION3 = { _: Any?, _: Any?, _: Any? -> Unit }
fun getNoOpFunction3(): (Any?, Any?, Any?) -> Unit {
    return NO_OP_FUNCTION3
}
/**
 * Returns the always-true lambda typed as returning Any?.
 */
fun getAlwaysTrue(): (Any?) -> Any? {
    return ALWAYS_TRUE
}
