/*
 * Immutable list rows in three closed variants (a header, a destination-fragment entry and a
 * dialog-action entry), each sharing an id and a checked flag.
 */
package app.bottomsheet

sealed class ListItem(open val id: String, open val checked: Boolean) {
    data class Header(
        override val id: String,
        val header: String,
        override val checked: Boolean
    ) : ListItem(id, checked)

    data class Destination(
            override val id: String,
            val icon: Int,
            val name: String,
            val statusIcon: Int,
            val destinationFragment: String,
            override val checked: Boolean
    ) : ListItem(id, checked)

    data class Dialog(
            override val id: String,
            val icon: Int,
            val text: String,
            val action: String,
            override val checked: Boolean
    ) : ListItem(id, checked)

    companion object {

    }

    /**
     * Returns a new row of the same subtype through its data-class copy with only checked changed;
     * the when needs no else because these are the only subtypes.
     */
    fun withChecked(checked: Boolean): ListItem {
        return when (this) {
            is Header -> copy(checked = checked)
            is Destination -> copy(checked = checked)
            is Dialog -> copy(checked = checked)
        }
    }

}
