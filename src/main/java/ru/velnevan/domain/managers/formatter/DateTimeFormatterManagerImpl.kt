/*
 * Turns Joda dates into display strings built from translated words. Month and weekday names are
 * fetched from the translation cache once, when the object is built, and are reused by every
 * method, so the cache must already hold them when the constructor runs; later cache changes do
 * not reach these lists. The words for today, tomorrow and yesterday are fetched on each call
 * instead. Methods that put a month into a date format the numeric parts first, with a '*'
 * placeholder, and then replace that placeholder with the month name. The relative-day methods
 * compare the argument to LocalDate.now() before falling back to a numeric date, so their output
 * depends on the current date and the default time zone.
 */
package ru.velnevan.domain.managers.formatter

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat

import ru.velnevan.domain.interactor.translation.TranslationInteractor

class DateTimeFormatterManagerImpl(
        private val translationInteractor: TranslationInteractor
) : DateTimeFormatterManager {

    /**
     * Month names in the first form, indexed 0 to 11, so Joda's monthOfYear minus one picks the
     * month.
     */
    private val months = listOf(
        translationInteractor.findTranslationInCache(key = "calendar.month.form.january"),
        translationInteractor.findTranslationInCache(key = "calendar.month.form.february"),
        translationInteractor.findTranslationInCache(key = "calendar.month.form.march"),
        translationInteractor.findTranslationInCache(key = "calendar.month.form.april"),
        translationInteractor.findTranslationInCache(key = "calendar.month.form.may"),
        translationInteractor.findTranslationInCache(key = "calendar.month.form.june"),
        translationInteractor.findTranslationInCache(key = "calendar.month.form.july"),
        translationInteractor.findTranslationInCache(key = "calendar.month.form.august"),
        translationInteractor.findTranslationInCache(key = "calendar.month.form.september"),
        translationInteractor.findTranslationInCache(key = "calendar.month.form.october"),
        translationInteractor.findTranslationInCache(key = "calendar.month.form.november"),
        translationInteractor.findTranslationInCache(key = "calendar.month.form.december")
    )
    /**
     * Second form of each month name, in the same order and with the same indexing as months;
     * MonthForm.SECOND selects it.
     */
    private val months2 = listOf(
            translationInteractor.findTranslationInCache(key = "calendar.month.form.january.2"),
            translationInteractor.findTranslationInCache(key = "calendar.month.form.february.2"),
            translationInteractor.findTranslationInCache(key = "calendar.month.form.march.2"),
            translationInteractor.findTranslationInCache(key = "calendar.month.form.april.2"),
            translationInteractor.findTranslationInCache(key = "calendar.month.form.may.2"),
            translationInteractor.findTranslationInCache(key = "calendar.month.form.june.2"),
            translationInteractor.findTranslationInCache(key = "calendar.month.form.july.2"),
            translationInteractor.findTranslationInCache(key = "calendar.month.form.august.2"),
            translationInteractor.findTranslationInCache(key = "calendar.month.form.september.2"),
            translationInteractor.findTranslationInCache(key = "calendar.month.form.october.2"),
            translationInteractor.findTranslationInCache(key = "calendar.month.form.november.2"),
            translationInteractor.findTranslationInCache(key = "calendar.month.form.december.2")
    )
    /**
     * Weekday names starting with Monday. This matches Joda's dayOfWeek, where Monday is 1 and
     * Sunday is 7, so dayOfWeek minus one is the index.
     */
    private val daysOfWeek = listOf(
            translationInteractor.findTranslationInCache(key = "calendar.monday"),
            translationInteractor.findTranslationInCache(key = "calendar.tuesday"),
            translationInteractor.findTranslationInCache(key = "calendar.wednesday"),
            translationInteractor.findTranslationInCache(key = "calendar.thursday"),
            translationInteractor.findTranslationInCache(key = "calendar.friday"),
            translationInteractor.findTranslationInCache(key = "calendar.saturday"),
            translationInteractor.findTranslationInCache(key = "calendar.sunday")
    )
    /**
     * Short weekday names in the same Monday-first order as daysOfWeek.
     */
    private val shortDaysOfWeek = listOf(
            translationInteractor.findTranslationInCache(key = "calendar.short.monday"),
            translationInteractor.findTranslationInCache(key = "calendar.short.tuesday"),
            translationInteractor.findTranslationInCache(key = "calendar.short.wednesday"),
            translationInteractor.findTranslationInCache(key = "calendar.short.thursday"),
            translationInteractor.findTranslationInCache(key = "calendar.short.friday"),
            translationInteractor.findTranslationInCache(key = "calendar.short.saturday"),
            translationInteractor.findTranslationInCache(key = "calendar.short.sunday")
    )

    /**
     * With alwaysFullFormat the result always has day, month and year. Otherwise today, tomorrow
     * and yesterday take priority, and other dates drop the year when it equals the current one.
     */
    override fun toHumanReadableFormat(
            date: LocalDate,
            alwaysFullFormat: Boolean,
            monthForm: DateTimeFormatterManager.MonthForm,
            monthCapitalize: Boolean
    ): String {
        if (alwaysFullFormat) {
            // The year goes into the pattern as literal digits and the month as a '*' placeholder,
            // which is replaced after formatting, so letters in a translated name are never read
            // as pattern letters. For example, 2024-03-05 gives "05 * 2024", and then months[2] or
            // months2[2] takes the place of the '*'.
            return date.toString("dd * ${date.year}")
                    .replace("*", when (monthForm) {
                        DateTimeFormatterManager.MonthForm.FIRST -> months[date.monthOfYear - 1]
                        DateTimeFormatterManager.MonthForm.SECOND -> months2[date.monthOfYear - 1]
                    }.let {
                        // Only the first character is uppercased, and only when monthCapitalize is
                        // true; an empty name is left as is, so it[0] is never read on it.
                        if (monthCapitalize && it.isNotEmpty()) it[0].toString().uppercase() + it.substring(1) else it
                    })
        } else {
            // The when compares by equality against dates computed at call time, so a date two
            // days away falls to the else branch.
            return when (date) {
                // The relative words are always capitalized, unlike month names, which follow
                // monthCapitalize.
                LocalDate.now() -> translationInteractor.findTranslationInCache(key = "calendar.today")
                        .let { if (it.isNotEmpty()) it[0].toString().uppercase() + it.substring(1) else it }
                LocalDate.now().plusDays(1) ->
                    translationInteractor.findTranslationInCache(key = "calendar.tomorrow")
                            .let { if (it.isNotEmpty()) it[0].toString().uppercase() + it.substring(1) else it }
                LocalDate.now().minusDays(1) ->
                    translationInteractor.findTranslationInCache(key = "calendar.yesterday")
                            .let { if (it.isNotEmpty()) it[0].toString().uppercase() + it.substring(1) else it }
                else -> date.toString("dd *")
                        .replace("*", (when (monthForm) {
                            DateTimeFormatterManager.MonthForm.FIRST -> months[date.monthOfYear - 1]
                            DateTimeFormatterManager.MonthForm.SECOND -> months2[date.monthOfYear - 1]
                        }).let {
                            // The year suffix is appended to the whole replaced string. In 2024,
                            // 2023-12-31 becomes "31 " plus the month plus " 2023", while
                            // 2024-12-31 gets no year.
                            if (monthCapitalize && it.isNotEmpty()) it[0].toString().uppercase() + it.substring(1) else it
                        }) + if (date.year != LocalDate.now().year) " ${date.year}" else ""
            }
        }
    }

    /**
     * Follows the same relative-day rule as the LocalDate overload, but the month always uses the
     * first form without capitalization, and the time is appended after a comma.
     */
    override fun toHumanReadableFormat(date: LocalDateTime): String {
        // Only the date part decides the word, so any time today gives the today word. For
        // example, yesterday at 14:05 yields the capitalized yesterday word plus ", 14:05".
        val returnDate = when (date.toLocalDate()) {
            LocalDate.now() ->
                translationInteractor.findTranslationInCache(key = "calendar.today")
                        .let { if (it.isNotEmpty()) it[0].toString().uppercase() + it.substring(1) else it }
            LocalDate.now().plusDays(1) ->
                translationInteractor.findTranslationInCache(key = "calendar.tomorrow")
                        .let { if (it.isNotEmpty()) it[0].toString().uppercase() + it.substring(1) else it }
            LocalDate.now().minusDays(1) ->
                translationInteractor.findTranslationInCache(key = "calendar.yesterday")
                        .let { if (it.isNotEmpty()) it[0].toString().uppercase() + it.substring(1) else it }
            else -> date.toString("dd *")
                    .replace("*", months[date.monthOfYear - 1]) + if (date.year != LocalDate.now().year) " ${date.year}" else ""
        }
        // HH is the 24-hour clock with a leading zero, so five past nine in the evening prints as
        // 21:05.
        return "$returnDate, ${date.toString(DateTimeFormat.forPattern("HH:mm"))}"
    }

    override fun toHumanReadableMonth(month: Int): String {
        // Expects 1 to 12; any other value makes the list access throw IndexOutOfBoundsException.
        return months[month - 1]
    }

    /**
     * Builds the weekday, a comma, the day without a leading zero, and the month. Here the month
     * is always capitalized and the weekday is left unchanged. For Monday 2024-03-04 the result is
     * daysOfWeek[0] (or shortDaysOfWeek[0]) plus ", 4 " plus the capitalized months[2].
     */
    override fun toHumanReadableDays(
            date: LocalDate,
            monthForm: DateTimeFormatterManager.MonthForm,
            isDaysOfTheWeekShort: Boolean
    ): String {
        return (if (isDaysOfTheWeekShort) shortDaysOfWeek[date.dayOfWeek - 1] else daysOfWeek[date.dayOfWeek - 1]) + ", " +
                date.toString("d *").replace("*", (when (monthForm) {
                    DateTimeFormatterManager.MonthForm.FIRST -> months[date.monthOfYear - 1]
                    DateTimeFormatterManager.MonthForm.SECOND -> months2[date.monthOfYear - 1]
                }).let {
                    if (it.isNotEmpty()) it[0].toString().uppercase() + it.substring(1) else it
                })
    }

    /**
     * Gives the same day-and-month part as toHumanReadableDays without the weekday; for example,
     * 2024-03-04 gives "4 " plus the capitalized March name. No year is ever added.
     */
    override fun toHumanReadableDaysOrMonth(date: LocalDate, monthForm: DateTimeFormatterManager.MonthForm): String {
        return date.toString("d *").replace(
                "*", (when (monthForm) {
            DateTimeFormatterManager.MonthForm.FIRST -> months[date.monthOfYear - 1]
            DateTimeFormatterManager.MonthForm.SECOND -> months2[date.monthOfYear - 1]
        }).let {
            if (it.isNotEmpty()) it[0].toString().uppercase() + it.substring(1) else it
        }
        )
    }

    override fun toHumanReadableDaysMonthYears(date: LocalDate): String {
        // Purely numeric and not translated: 2024-03-05 becomes "05.03.2024".
        return date.toString("dd.MM.yyyy")
    }

    /**
     * Differs from toHumanReadableFormat in that other dates always carry the year and use the
     * first month form without capitalization.
     */
    override fun toHumanReadableReviews(date: LocalDate): String {
        return when (date) {
            LocalDate.now() ->
                translationInteractor.findTranslationInCache(key = "calendar.today")
                        .let { if (it.isNotEmpty()) it[0].toString().uppercase() + it.substring(1) else it }
            LocalDate.now().plusDays(1) ->
                translationInteractor.findTranslationInCache(key = "calendar.tomorrow")
                        .let { if (it.isNotEmpty()) it[0].toString().uppercase() + it.substring(1) else it }
            LocalDate.now().minusDays(1) ->
                translationInteractor.findTranslationInCache(key = "calendar.yesterday")
                        .let { if (it.isNotEmpty()) it[0].toString().uppercase() + it.substring(1) else it }
            else -> date.toString("dd * ${date.year}").replace("*", months[date.monthOfYear - 1])
        }
    }
}
