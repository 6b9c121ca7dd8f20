package app.dashboard

/**
 * The kind of a dashboard row. DashboardAdapter uses the ordinal as the view type.
 */
enum class DashboardItemType {
    Header,
    Entry,
    EntryPlaceholder,
    CycleSeparator,
    More,
    NativeAd,
    NativeAdMedium
}
