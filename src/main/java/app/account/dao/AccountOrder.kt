package app.account.dao

/**
 * The entity type of AccountDaoImpl's order-update adapter (`orderValue` by `_id`), which nothing
 * calls.
 */
class AccountOrder
