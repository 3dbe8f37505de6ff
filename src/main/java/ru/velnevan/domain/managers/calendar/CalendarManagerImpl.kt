/*
 * Publishes each selected calendar day to collectors of onChangedCalendarDay. Each call to
 * changedCalendarDay emits from a coroutine started in the CoroutineInteractor scope, so the
 * caller never waits for collectors.
 */
package ru.velnevan.domain.managers.calendar

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import org.threeten.bp.LocalDate

import ru.velnevan.base.coroutine.CoroutineInteractor

class CalendarManagerImpl : CoroutineInteractor(), CalendarManager {

    /**
     * No replay and no buffer, so a day emitted while nobody collects is lost, and late collectors
     * never see earlier days.
     */
    private val _onChangedCalendarDay = MutableSharedFlow<LocalDate>()
    override var onChangedCalendarDay: SharedFlow<LocalDate> = _onChangedCalendarDay.asSharedFlow()

    override fun changedCalendarDay(date: LocalDate) {
        launch {
            _onChangedCalendarDay.emit(date)
        }
    }
}
