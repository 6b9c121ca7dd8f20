package app.saving

/**
 * Posted when a save or delete starts; the dialog waits for a completed or failed event.
 */
object EditSavingDialogActionLoading : ScreenBase()
