/*
 * Wraps a continuation in an OutcomeReceiver that resumes it once.
 */
package app.bridge

import android.os.OutcomeReceiver
import kotlin.coroutines.Continuation

public fun Continuation<Any?>.asOutcomeReceiver(): OutcomeReceiver<Any?, Throwable> {
    return ContinuationOutcomeReceiver(this)
}
