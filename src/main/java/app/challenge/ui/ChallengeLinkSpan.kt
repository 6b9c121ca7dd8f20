package app.challenge.ui

import android.text.style.ClickableSpan
import android.view.View
import app.quest.QuestAdapter

/**
 * A LinkSpan that simply calls QuestCallback.goTo(String) when it's clicked.
 */
@Suppress("MemberVisibilityCanBePrivate")
public class ChallengeLinkSpan(
    @JvmField public val level: String,
    @JvmField public val callback: QuestAdapter.QuestCallback,
) : ClickableSpan() {

    /**
     * Clicks reach here only when the TextView uses LinkMovementMethod, as the holders set; level
     * is passed to goTo unchanged.
     */
    override fun onClick(widget: View) {
        callback.goTo(level)
    }
}
