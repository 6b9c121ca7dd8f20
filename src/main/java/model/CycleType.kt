package model

/**
 * The billing cycle of the user row (MNUser.billingPeriodType): 1 monthly, 2 weekly, 3 bi-weekly.
 */
enum class CycleType(val value: Int) {
    Monthly(1),
    Weekly(2),
    BiWeekly(3);

    companion object {
        /** Values outside 1..3 read as monthly, as UserStore does. */
        fun fromValue(value: Int): CycleType = values().firstOrNull { it.value == value } ?: Monthly
    }
}
