package app.account.dao

/**
 * The result is the user's id, or null when there is no user row.
 */
interface Transformer {

    suspend fun transform(): String?

}
