package app.billing

/** billingPeriodType of MNUser and MNAccount: 1 monthly, 2 weekly, 3 bi-weekly. */
enum class DataCycleType(val value: Int) {
    Monthly(1),
    Weekly(2),
    BiWeekly(3);

    companion object {
        fun fromValue(value: Int): DataCycleType = entries.firstOrNull { it.value == value } ?: Monthly
    }
}
