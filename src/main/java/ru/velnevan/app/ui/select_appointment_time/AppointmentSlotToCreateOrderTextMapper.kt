/*
 * Builds the sign-up button label for a chosen slot from translations cached by a lazily injected
 * TranslationInteractor.
 */
package ru.velnevan.app.ui.select_appointment_time

import java.util.Locale
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.AppointmentSlot
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class AppointmentSlotToCreateOrderTextMapper : KoinComponent {
    private val translationInteractor: TranslationInteractor by inject()

    fun map(slot: AppointmentSlot?): String {
        // No slot, no priceValue, or a priceValue of zero or less yields the plain label; a
        // positive price takes the other label and appends the slot's price string, lowercased,
        // after a space.
        return if (slot == null || slot.priceValue == null || slot.priceValue!! <= 0) {
            translationInteractor.findTranslationInCache("select.time.sign.up.button.active")
        } else {
            (translationInteractor.findTranslationInCache("select.time.sign.up.button.disactive") + " %s")
                .format(slot.price?.toLowerCase(Locale.ROOT))
        }
    }
}
