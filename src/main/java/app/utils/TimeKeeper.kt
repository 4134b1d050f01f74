package app.utils

import java.util.Calendar

/**
 * Points in time counted back from today.
 */
class TimeKeeper {

    /** The start of the day daysAgo days before today, in milliseconds. */
    fun getTimestamp(daysAgo: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
