package adapter

import android.view.View
import app.extensions.playBounceAnimation

/** Binding adapter for a level's flag: a level waiting to be accepted bounces its flag. */
object FlagBindingAdapter {
    @JvmStatic
    fun setWaitAcceptFlag(view: View, waiting: Boolean) {
        if (waiting) view.playBounceAnimation() else view.clearAnimation()
    }
}
