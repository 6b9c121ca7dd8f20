/*
 * Immutable value pairing a Long key, String id and optional budget identifier.
 */
package app.account.dao

data class AccountInsertResult(
    val key: Long,
    val id: String,
    val budgetIdentifier: String?,
)
