package app.dao

/**
 * The summed amount of one category's entries, as EntryDaoImpl.getPageBetween reads it.
 */
data class CategorySum(
    val categoryKey: Long,
    val sum: Double
)
