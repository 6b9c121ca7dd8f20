package model

/** MNCategory/MNEntry categoryType: 0 income, 1 expense. */
enum class CategoryType(val value: Int) {
    Income(0),
    Expense(1);

    companion object {
        fun fromValue(value: Int): CategoryType = if (value == Income.value) Income else Expense
    }
}
