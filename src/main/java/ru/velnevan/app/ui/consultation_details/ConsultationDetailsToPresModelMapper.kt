/*
 * Turns a ConsultationDetails network model into the ConsultationPresModel for the consultation
 * details screen, building display strings for the doctor, the medical card, the time slot and the
 * clinic. The date formatter and the translation helper are injected through Koin, so the mapper
 * only works where a Koin context has been started. Apart from reading cached translations and the
 * flavor setting, map only derives values from its argument.
 */
package ru.velnevan.app.ui.consultation_details

import java.util.Locale
import kotlin.math.abs

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.formatTo

class ConsultationDetailsToPresModelMapper : KoinComponent {
    /**
     * Resolved lazily from Koin on first use inside map.
     */
    private val dateTimeFormatter: DateTimeFormatterManager by inject()
    private val translationInteractor: TranslationInteractor by inject()

    fun map(consultation: ConsultationDetails): ConsultationPresModel {
        // A fake doctor gets no avatar, even when a photo is present.
        val avatar = if (!consultation.doctorFake) consultation.doctor.photo else null
        val liked = consultation.doctor.isFavorite
        val specialization = consultation.specializationName
        val experience = consultation.doctor.experience
        // Null or zero experience gives an empty suffix. Otherwise the text starts with a space so
        // it can be appended straight after the specialization.
        val experienceText = if (experience == null || experience == 0) ""
        else {
            // Picks the plural form of the years word for the experience value
            val lastTwo = abs(experience) % 100
            // The plural key is chosen from the absolute value. For 12, lastTwo is 12, which is in
            // 10..20, so the key is age.5. For 21 the last digit is 1, giving age.1. For 23 it is
            // 3, giving age.2. For 25 and 30 the key is age.5.
            val number =
                if ((lastTwo in 10..20) || abs(experience) % 10 in 5..9 || abs(experience) % 10 == 0) "doctor.consultations.table.age.5"
                else if (abs(experience) % 10 == 1) "doctor.consultations.table.age.1"
                else if (abs(experience) % 10 in 2..4) "doctor.consultations.table.age.2"
                else ""

            " $experience ${translationInteractor.findTranslationInCache(number)} ${translationInteractor.findTranslationInCache("doctor.experience.text")}"
        }

        // The doctor's name is the last and first names with nulls dropped, followed by the middle
        // name on a second line when present.
        return ConsultationPresModel(
            doctor = ConsultationPresModel.Doctor(
                avatar = avatar,
                name = listOfNotNull(consultation.doctor.lastName, consultation.doctor.firstName).joinToString(" ")
                        + (consultation.doctor.middleName?.let { "\n$it" } ?: ""),
                specializationAndExp = if (consultation.isAssistant) {
                    // Assistants show the specialization alone, without experience.
                    specialization.replaceFirstChar { it.uppercase() }
                } else {
                    "$specialization$experienceText".replaceFirstChar { it.uppercase() }
                },
                liked = liked
            ),
            medcard = ConsultationPresModel.Medcard(
                name = listOfNotNull(consultation.emc.lastName, consultation.emc.name).joinToString(" ")
            ),
            consultationTime = if (consultation.isAssistant) {
                // Assistant consultations show only the date. Others append the slot's start and
                // end times, as in "<date>, 10:00-10:30".
                dateTimeFormatter.toHumanReadableDaysOrMonth(consultation.slot.slotDate, DateTimeFormatterManager.MonthForm.SECOND)
            } else {
                "${
                    dateTimeFormatter.toHumanReadableFormat(
                        consultation.slot.slotDate, monthForm = DateTimeFormatterManager.MonthForm.SECOND, alwaysFullFormat = true
                    )
                }, ${consultation.slot.slotTimeFrom.formatTo("HH:mm")}-${consultation.slot.slotTimeTo.formatTo("HH:mm")}"
            },
            price = consultation.slot.price ?: "",
            isFree = consultation.slot.isFree ?: false,
            type = consultation.slot.receptionTypeId,
            isDuty = consultation.isDuty,
            isPayed = consultation.isPaid,
            status = consultation.status,
            clinicTitle = consultation.clinic.name,
            clinicAddress = if (consultation.slot.receptionTypeId == 2L) consultation.clinic.address else null,
            canRepeatOrder = if ("near" == FlavorConfig.ABSOLUTE.value) {
                // The "near" flavor never offers a repeat order.
                false
            } else {
                // A repeat is offered only for the four finished statuses listed and only when the
                // server flag is true. A null flag counts as false.
                listOf(
                    ConsultationStatus.ENDED,
                    ConsultationStatus.FILLED,
                    ConsultationStatus.COMPLETED_UNSUCCESSFULLY,
                    ConsultationStatus.CANCELED
                ).contains(consultation.status) && (consultation.canRepeatOrder ?: false)
            },
            isAssistant = consultation.isAssistant,
            doctorFake = consultation.doctorFake,
            canNotClosed = consultation.canNotClosed,
        )
    }
}
