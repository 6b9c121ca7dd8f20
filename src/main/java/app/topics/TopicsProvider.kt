package app.topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture

/**
 *  Exposes the topics API through [ListenableFuture].
 */
abstract class TopicsProvider {

    /**
     * Gets the topics for the given request asynchronously.
     * @param request the topics request
     * @return a future with the topics response
     */
    abstract fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<out GetTopicsResponse>

    companion object {

        /**
         * Returns null when no TopicsManager can be obtained for the context.
         */
        @JvmStatic
        fun create(context: Context): TopicsProvider? {
            // TopicsManager.obtain yields null on devices without the topics API, so create
            // returns null instead of a provider.
            return TopicsManager.obtain(context)?.let {
                SandboxTopicsProvider(it)
            }
        }
    }

    /**
     * Private, so callers only get an instance through create.
     */
    private class SandboxTopicsProvider(private val mTopicsManager: TopicsManager) : TopicsProvider() {
        override fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> {
            // The coroutine runs on the main thread in a scope tied to no lifecycle. Cancelling
            // the returned future cancels the Deferred and so the getTopics call.
            return CoroutineScope(Dispatchers.Main).async { mTopicsManager.getTopics(request) }.asListenableFuture()
        }
    }

}
