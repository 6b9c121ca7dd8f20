/*
 * Bridges an OutcomeReceiver callback to a coroutine continuation. The class is its own
 * AtomicBoolean flag. Whichever of onResult or onError first flips it from false to true resumes
 * the continuation, and later calls are ignored, so the continuation is resumed at most once.
 * toString reports the flag.
 */
package app.bridge

import android.os.OutcomeReceiver
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

@Suppress("CanBeParameter", "MemberVisibilityCanBePrivate")
public class ContinuationOutcomeReceiver constructor(
    @JvmField public val continuation: Continuation<Any?>
) : AtomicBoolean(false), OutcomeReceiver<Any?, Throwable> {
    override fun onResult(result: Any?) {
        // An OutcomeReceiver should only be called once.
        if (compareAndSet(false, true)) {
            continuation.resumeWith(kotlin.Result.success(result))
        }
    }

    override fun onError(error: Throwable) {
        // An OutcomeReceiver should only be called once.
        if (compareAndSet(false, true)) {
            continuation.resumeWithException(error)
        }
    }

    override fun toString(): String {
        return "ContinuationOutcomeReceiver(outcomeReceived = ${get()})"
    }
}
