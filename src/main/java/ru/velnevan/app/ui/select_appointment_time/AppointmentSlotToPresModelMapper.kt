/*
 * Turns a list of appointment slots into SlotsPresModel: one duration caption, plus one Slot per
 * entry labeled with its start time.
 */
package ru.velnevan.app.ui.select_appointment_time

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.AppointmentSlot
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.appointment_time.Slot

class AppointmentSlotToPresModelMapper : KoinComponent {
    private val translationInteractor: TranslationInteractor by inject()

    fun map(slots: List<AppointmentSlot>): SlotsPresModel {
        // The duration comes from the first slot only and sits between two translated fragments;
        // an empty list gives an empty caption.
        val slotLength = slots.firstOrNull()?.let { slot ->
            translationInteractor.findTranslationInCache("select.time.duration.first") + " ${slot.slotLength} ${
                translationInteractor.findTranslationInCache(
                    "select.time.duration.second"
                )
            }"
        } ?: ""

        // Keeps the slot order and ids; the text is the start time in 24-hour HH:mm form.
        val mappedSlots = slots.map {
            Slot(
                id = it.id,
                text = it.slotTimeFrom.formatTo("HH:mm")
            )
        }

        return SlotsPresModel(
            slotsLengthText = slotLength,
            slots = mappedSlots
        )
    }
}
