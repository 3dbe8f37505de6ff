/*
 * Turns a network Doctor into the DoctorPresModel shown in doctor search results. Missing names,
 * ids and slot fields become empty strings or 0. Several texts come from translations cached in
 * TranslationInteractor, which Koin injects: the price fallback, the experience label, the year
 * word and the nearest-appointment phrase. generateNearestAppointmentDateString builds the
 * nearest-appointment text separately from the doctor's next slot.
 */
package ru.velnevan.app.ui.search_doctors

import android.text.SpannableStringBuilder
import java.util.Locale
import kotlin.math.abs
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.doctor.DoctorPresModel

class DoctorSearchItemToPresModelMapper : KoinComponent {

    /**
     * Koin resolves this lazily on first access.
     */
    private val translationInteractor: TranslationInteractor by inject()

    fun map(from: Doctor): DoctorPresModel {
        // A null or empty next-slot price falls back to the free-price translation, and a null
        // experience gives an empty string rather than a label.
        return DoctorPresModel(
            rating = from.estimation,
            liked = from.isFavorite,
            avatar = from.photo,
            name = from.fullName.orEmpty(),
            specialization = DoctorPresModel.Specialization(
                id = from.specializationId ?: 0L,
                title = from.specializationName.orEmpty()
            ),
            appointmentType = DoctorPresModel.AppointmentType(
                id = from.nextSlot?.receptionTypeId ?: 0L,
                title = from.nextSlot?.receptionTypeName.orEmpty()
                    .lowercase()
            ),
            nearestAppointmentDate = generateNearestAppointmentDateString(from),
            id = from.doctorId,
            priceText = from.nextSlot?.price?.takeIf { it.isNotEmpty() } ?: translationInteractor.findTranslationInCache(
                key = "doctor.search.price.free"
            ),
            experience = from.experience?.let { experience ->
                val title = translationInteractor.findTranslationInCache(
                    key = "select.clinic.filter.doctor.experience"
                )
                // Russian plural form of "years" for the experience value
                val lastTwoDigits = abs(experience) % 100
                val lastDigit = abs(experience) % 10
                // Picks the word from the last digits: 11, 12 or 114 fall in 10..20 and use age.5;
                // 21 uses age.1; 23 uses age.2; 25 or 30 use age.5. abs keeps negative values
                // inside these ranges.
                val years = when {
                    lastTwoDigits in 10..20 ->
                        translationInteractor.findTranslationInCache(key = "doctor.consultations.table.age.5")
                    lastDigit in 5..9 || lastDigit == 0 ->
                        translationInteractor.findTranslationInCache(key = "doctor.consultations.table.age.5")
                    lastDigit == 1 ->
                        translationInteractor.findTranslationInCache(key = "doctor.consultations.table.age.1")
                    lastDigit in 2..4 ->
                        translationInteractor.findTranslationInCache(key = "doctor.consultations.table.age.2")
                    else -> ""
                }
                "$title - $experience $years"
            }.orEmpty(),
            appointmentTypes = from.receptionTypes,
        )
    }

    /**
     * Returns plain text with no spans, shaped as the label, the dd.MM date, the in-word and the
     * HH:mm time, separated by single spaces.
     */
    private fun generateNearestAppointmentDateString(doctor: Doctor): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        var nearestOrder = translationInteractor.findTranslationInCache(
            key = "doctors.nearest.order"
        )

        // Upper-cases only the first character in the default locale, so "nearest slot" becomes
        // "Nearest slot"; the empty check avoids indexing an empty string.
        if (nearestOrder.isNotEmpty()) {
            nearestOrder =
                (if (nearestOrder[0].isLowerCase()) nearestOrder[0].titlecase(Locale.getDefault())
                    else nearestOrder[0].toString()) +
                        nearestOrder.substring(1)
        }

        // A missing next slot leaves the date and time empty.
        builder.append("$nearestOrder ${doctor.nextSlot?.slotDate?.formatTo("dd.MM").orEmpty()} ${translationInteractor.findTranslationInCache(
            key = "doctors.nearest.order.in")
        } ${doctor.nextSlot?.slotTimeFrom?.formatTo("HH:mm").orEmpty()}")

        return builder
    }
}
