package app.export

import app.account.dao.MNCategory
import app.account.dao.MNDescriptionHistory

/**
 * The description history of one category, written to a backup as one group.
 */
data class SavingGroup(
    val dateRange: MNCategory,
    val savings: List<MNDescriptionHistory>
)
