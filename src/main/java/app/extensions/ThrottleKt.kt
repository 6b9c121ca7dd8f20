/*
 * Wraps a function in a throttled lambda. Each lambda keeps its own job and ignores calls while
 * that job is running.
 */
package app.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun throttle(delayMillis: Long, coroutineScope: CoroutineScope, destinationFunction: () -> Unit): () -> Unit {
    var throttleJob: Job? = null
    return {
        if (throttleJob == null || throttleJob!!.isCompleted) {
            // The job runs the function and then waits. With a 500 ms delay and calls at 0, 200
            // and 600, the call at 200 is dropped.
            throttleJob = coroutineScope.launch {
                destinationFunction()
                delay(delayMillis)
            }
        }
    }
}

fun throttleWith(delayMillis: Long, coroutineScope: CoroutineScope, destinationFunction: (param: Any?) -> Unit): (Any?) -> Unit {
    var throttleJob: Job? = null
    return { precedingEvent ->
        if (throttleJob == null || throttleJob!!.isCompleted) {
            throttleJob = coroutineScope.launch {
                // Only the event that opens the window reaches the function.
                destinationFunction(precedingEvent)
                delay(delayMillis)
            }
        }
    }
}
