/*
 * Contract for broadcasting a selected calendar day to subscribers; implementations are also
 * Disposable.
 */
package ru.velnevan.domain.managers.calendar

import kotlinx.coroutines.flow.SharedFlow

import org.threeten.bp.LocalDate

import ru.velnevan.base.coroutine.Disposable

interface CalendarManager : Disposable {

    fun changedCalendarDay(date: LocalDate)

    var onChangedCalendarDay: SharedFlow<LocalDate>
}
