/*
 * Reports where a RecyclerView snaps. The extension function attaches the snap helper and adds a
 * scroll listener. When scrolling stops, that listener asks the helper which view it snapped to
 * and passes that view's position on, but only when it differs from the position passed last time.
 */
package snap

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

interface OnSnapPositionChangeListener {
    fun onSnapPositionChange(position: Int)
}

/** Reports the position the snap helper settled on, once it changes. */
class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    private val behavior: Behavior,
    private val listener: OnSnapPositionChangeListener
) : RecyclerView.OnScrollListener() {

    enum class Behavior { NOTIFY_ON_SCROLL_STATE_IDLE }

    /**
     * Starts at NO_POSITION, so the first stop reports whichever view is snapped.
     */
    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            val layoutManager = recyclerView.layoutManager ?: return
            // With no layout manager, or no view to snap to, as in an empty list, the stop reports
            // nothing.
            val snapView = snapHelper.findSnapView(layoutManager) ?: return
            val position = layoutManager.getPosition(snapView)
            if (position != snapPosition) {
                snapPosition = position
                listener.onSnapPositionChange(position)
            }
        }
    }
}

fun RecyclerView.attachSnapHelperWithListener(
    snapHelper: SnapHelper,
    behavior: SnapOnScrollListener.Behavior,
    listener: OnSnapPositionChangeListener
) {
    snapHelper.attachToRecyclerView(this)
    addOnScrollListener(SnapOnScrollListener(snapHelper, behavior, listener))
}
