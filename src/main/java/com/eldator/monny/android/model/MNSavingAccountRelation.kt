/*
 * Links one saving to one account by their database keys, with its own key for the relation row.
 * Equality and hashing use all three keys.
 */
package com.eldator.monny.android.model

data class MNSavingAccountRelation(
    var key: Long,
    var savingKey: Long,
    var accountKey: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is MNSavingAccountRelation) return false

        if (this.key != other.key) return false
        if (this.savingKey != other.savingKey) return false
        if (this.accountKey != other.accountKey) return false

        return true
    }

    /**
     * Combines the three keys with the usual multiply-by-31 scheme, in the same order that equals
     * compares them.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + savingKey.hashCode()
        result = 31 * result + accountKey.hashCode()
        return result
    }

    override fun toString(): String {
        return "MNSavingAccountRelation(key=$key, savingKey=$savingKey, accountKey=$accountKey)"
    }
}
