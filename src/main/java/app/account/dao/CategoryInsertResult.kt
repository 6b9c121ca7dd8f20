/*
 * Immutable value that importFromBuffer returns: the row key, a short id and the category type.
 */
package app.account.dao

import model.CategoryType

data class CategoryInsertResult(
    val key: Long,
    val id: Short,
    val type: CategoryType,
)
