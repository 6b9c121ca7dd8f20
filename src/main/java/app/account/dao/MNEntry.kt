/*
 * Holds one entry's columns and gives it value equality in which photoData is compared by content
 * rather than by array reference, with a hash that agrees with that equality.
 */
package app.account.dao

import model.CategoryType
import java.util.Date

data class MNEntry(
    var key: Int,
    var id: String,
    var categoryID: Int,
    var dbCategoryType: Int,
    var year: Int,
    var month: Int,
    var day: Int,
    var amount: Double,
    var entryDate: Date,
    var entryDescription: String?,
    var photoURL: String?,
    var deactivated: Boolean,
    var accountKey: Int,
    var categoryKey: Int,
    var recurringKey: Int?,
    var transferFrom: Int?,
    var transferTo: Int?,
    var originalAmount: Double?,
    var currency: String?,
    var photoData: ByteArray?,
    var invoiceKey: Int?,
    var createdAt: Date,
    var updatedAt: Date,
) {
    /**
     * Derived on every read from dbCategoryType, so changing dbCategoryType changes this value
     * too; it is not a constructor field and takes no part in equals or hashCode.
     */
    val categoryType: CategoryType get() = CategoryType.fromValue(dbCategoryType)

    /**
     * Overridden because generated data-class equality would compare photoData by reference; every
     * constructor field is compared, and contentEquals treats two null arrays as equal and a null
     * array against a non-null one as different.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MNEntry) return false
        if (key != other.key) return false
        if (id != other.id) return false
        if (categoryID != other.categoryID) return false
        if (dbCategoryType != other.dbCategoryType) return false
        if (year != other.year) return false
        if (month != other.month) return false
        if (day != other.day) return false
        if (amount != other.amount) return false
        if (entryDate != other.entryDate) return false
        if (entryDescription != other.entryDescription) return false
        if (photoURL != other.photoURL) return false
        if (deactivated != other.deactivated) return false
        if (accountKey != other.accountKey) return false
        if (categoryKey != other.categoryKey) return false
        if (recurringKey != other.recurringKey) return false
        if (transferFrom != other.transferFrom) return false
        if (transferTo != other.transferTo) return false
        if (originalAmount != other.originalAmount) return false
        if (currency != other.currency) return false
        if (!photoData.contentEquals(other.photoData)) return false
        if (invoiceKey != other.invoiceKey) return false
        if (createdAt != other.createdAt) return false
        return updatedAt == other.updatedAt
    }

    /**
     * Folds every field with multiplier 31 in the same order as equals, using contentHashCode for
     * photoData, so entries whose photo bytes match in different arrays hash alike; nullable
     * fields add 0 when null.
     */
    override fun hashCode(): Int {
        // Starts from key; for example, key 3 and an id hashing to 7 give 31 * 3 + 7 = 100 after
        // the next step.
        var result = key
        result = 31 * result + id.hashCode()
        result = 31 * result + categoryID
        result = 31 * result + dbCategoryType
        result = 31 * result + year
        result = 31 * result + month
        result = 31 * result + day
        result = 31 * result + amount.hashCode()
        result = 31 * result + entryDate.hashCode()
        result = 31 * result + (entryDescription?.hashCode() ?: 0)
        result = 31 * result + (photoURL?.hashCode() ?: 0)
        result = 31 * result + if (deactivated) 1 else 0
        result = 31 * result + accountKey
        result = 31 * result + categoryKey
        result = 31 * result + (recurringKey?.hashCode() ?: 0)
        result = 31 * result + (transferFrom?.hashCode() ?: 0)
        result = 31 * result + (transferTo?.hashCode() ?: 0)
        result = 31 * result + (originalAmount?.hashCode() ?: 0)
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + (photoData?.contentHashCode() ?: 0)
        result = 31 * result + (invoiceKey?.hashCode() ?: 0)
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        return result
    }
}
