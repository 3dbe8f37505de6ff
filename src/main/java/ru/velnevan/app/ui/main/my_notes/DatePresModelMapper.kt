package ru.velnevan.app.ui.main.my_notes

import org.joda.time.LocalDate
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager

class DatePresModelMapper : KoinComponent {

    private val dateTimeFormatter: DateTimeFormatterManager by inject()

    /**
     * Dates from yesterday through tomorrow, inclusive on both ends, use the relative
     * human-readable form; any other date is shown as a short weekday and a day of the month.
     */
    fun mapDate(from: LocalDate): String {
        val beforeYesterday = LocalDate.now().minusDays(1)
        val nextDay = LocalDate.now().plusDays(1)
        return if (from <= nextDay && from >= beforeYesterday) {
            return dateTimeFormatter.toHumanReadableFormat(
                from,
                false,
                DateTimeFormatterManager.MonthForm.SECOND
            )
        } else dateTimeFormatter.toHumanReadableDays(
            from, monthForm = DateTimeFormatterManager.MonthForm.SECOND, isDaysOfTheWeekShort = true
        )
    }

}
