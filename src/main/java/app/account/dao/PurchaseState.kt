/*
 * Enumerates purchase steps, each tied to a fixed integer from 0 to 6.
 */
package app.account.dao

enum class PurchaseState(val value: Int) {
    LOCKED(0),
    UNLOCKING(1),
    WAIT_ACCEPT(2),
    ACCEPTED(3),
    AWAIT_COMPLETE(4),
    COMPLETED(5),
    FAILED(6);

    companion object
}
