/*
 * fromValue throws NoSuchElementException for any value other than 0, 1 or 2.
 */
package model

/** MNCategory/MNEntry categoryType: 0 income, 1 expense, 2 transfer. */
enum class CategoryType(val value: Int) {
    Income(0),
    Expense(1),
    Transfer(2);

    companion object {
        fun fromValue(value: Int): CategoryType = entries.first { it.value == value }
    }
}
