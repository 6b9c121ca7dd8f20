/*
 * Holds a failed action string, its exception and a message, as a ScreenBase data value.
 */
package app.saving

data class EditSavingDialogActionFailed(
    val action: String,
    val exception: Exception,
    val message: String
): ScreenBase()
