/*
 * Builds one calendar marker for each consultation date, holding the distinct colours of that
 * day's consultations as ARGB integers. Days keep the order in which their first consultation
 * appears in the input.
 */
package ru.velnevan.app.ui.main.calendar

import android.graphics.Color

import org.joda.time.LocalDate

import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.domain.managers.calendar.DayWithEventPresentModel

class ConsultationsToDayWithEventPresModelMapper {

    fun map(from: List<Consultation>): List<DayWithEventPresentModel> {
        val groupedByDate = from.groupBy { consultation -> consultation.slotDate }

        val presentModels: MutableList<DayWithEventPresentModel> =
            mutableListOf()

        groupedByDate.forEach { (date: LocalDate, consultations) ->
            val colors: List<Int> = consultations
                .mapNotNull { consultation ->
                    consultation.color?.let { colorOrNull ->
                        Color.parseColor(colorOrNull)
                    }
                }
                .distinct()
                .sorted()

            presentModels.add(
                DayWithEventPresentModel(
                    date = date,
                    eventColor = colors
                )
            )
        }

        return presentModels
    }
}
