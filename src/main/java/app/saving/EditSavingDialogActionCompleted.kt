/*
 * Holds an action string with its SavingWithAccounts result, as a ScreenBase data value.
 */
package app.saving

import com.eldator.monny.android.model.db.SavingWithAccounts

data class EditSavingDialogActionCompleted(
    val action: String,
    val saving: SavingWithAccounts
): ScreenBase()
