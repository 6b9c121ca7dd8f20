/*
 * Groups premium status flags and an order id into one immutable value.
 */
package app.account.dao

data class MonnyPremiumState(
    val active: Boolean,
    val orderId: String,
    val isPurchased: Boolean,
    val isMember: Boolean,
    val isPending: Boolean,
    val upgraded: Boolean,
    val downgraded: Boolean,
    val ackError: Boolean,
)
