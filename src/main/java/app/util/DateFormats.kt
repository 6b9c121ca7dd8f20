package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormats {
    /** Ids made from a creation time, as MNSaving's. */
    object DateFormatter {
        fun formatDate(millis: Long): String =
            SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(Date(millis))
    }
}
