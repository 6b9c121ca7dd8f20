/*
 * Pairs an id and a key, both defaulting to -1 when not given.
 */
package app.dashboard

data class SimpleCategory(val id: Int = -1, val key: Long = -1)
