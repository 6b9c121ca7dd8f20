/*
 * Helpers for detecting a cancellation exception by class name and for rethrowing any throwable
 * without wrapping it.
 */
package support

fun Throwable.isProcessCanceled(): Boolean {
    var clazz: Class<*>? = javaClass
    // Walks the superclass chain, so subclasses of the named exception also match.
    while (clazz != null) {
        if (clazz.canonicalName == "com.intellij.openapi.progress.ProcessCanceledException") {
            return true
        }
        clazz = clazz.superclass
    }
    return false
}

/**
 * Never returns normally; the declared return type lets callers write throw rethrowUnchecked(e).
 */
fun rethrowUnchecked(e: Throwable): RuntimeException {
    throw e
}
