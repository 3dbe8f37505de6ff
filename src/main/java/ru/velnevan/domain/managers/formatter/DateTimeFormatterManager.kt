package ru.velnevan.domain.managers.formatter

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

/**
 * Month wording and weekday names come from the translation cache; the implementation reads them
 * once when it is built.
 */
interface DateTimeFormatterManager {
    /**
     * FIRST selects the "calendar.month.form.*" strings, SECOND the "calendar.month.form.*.2"
     * strings.
     */
    enum class MonthForm {
        FIRST,
        SECOND
    }

    /**
     * Приоритет отдается словам "Сегодня", "Завтра", "Вчера"
     */
    fun toHumanReadableFormat(
        date: LocalDate,
        alwaysFullFormat: Boolean = false,
        monthForm: MonthForm = MonthForm.FIRST,
        monthCapitalize: Boolean = false //если будет true, то у названия месяца uppercase первый
    ): String

    /**
     * Приоритет отдается словам "Сегодня", "Завтра", "Вчера"
     * Выводит время в формате "HH:mm"
     */
    fun toHumanReadableFormat(date: LocalDateTime): String

    /**
     * Выводит название месяца
     */
    fun toHumanReadableMonth(month: Int): String

    /**
     * Возвращает дату в формате day of week, n month
     */
    fun toHumanReadableDays(date: LocalDate, monthForm: MonthForm = MonthForm.FIRST, isDaysOfTheWeekShort: Boolean = false): String

    /**
     * Возвращает дату в формате n month
     */
    fun toHumanReadableDaysOrMonth(date: LocalDate, monthForm: MonthForm = MonthForm.FIRST): String

    /**
     * Always numeric, as "dd.MM.yyyy"; it never substitutes "Сегодня", "Завтра" or "Вчера".
     */
    fun toHumanReadableDaysMonthYears(date: LocalDate): String

    /**
     * Приоритет отдается словам "Сегодня", "Завтра", "Вчера"
     */
    fun toHumanReadableReviews(date: LocalDate): String
}
