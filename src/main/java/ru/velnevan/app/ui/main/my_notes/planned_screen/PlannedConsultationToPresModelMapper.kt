/*
 * Converts planned consultations into presentation models for a list widget, one model per
 * consultation, in input order. Status text, type title and the patient keyword come from cached
 * translations of an injected TranslationInteractor. Whether a laboratory is present and the
 * doctorFake flag decide whether laboratory, doctor or specialization data fills the service
 * fields.
 */
package ru.velnevan.app.ui.main.my_notes.planned_screen

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.consultation.my_notes.ConsultationPresModel

class PlannedConsultationToPresModelMapper: KoinComponent {
    /**
     * Resolved lazily through Koin on first use, so Koin must be started before the first map
     * call.
     */
    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Every consultation is compared with the same medcard, which decides whether the patient line
     * shows a relationship name or initials.
     */
    fun map(from: List<Consultation>, medcard: Medcard): List<ConsultationPresModel> {
        return from.map { createConsultation(it, medcard) }
    }

    private fun createConsultation(consultation: Consultation, medcard: Medcard): ConsultationPresModel {
        val id = consultation.id
        val laboratoryId = consultation.laboratory?.id
        val doctorId = consultation.doctor.id
        val specializationId = consultation.slotSpecialization.id
        val type = consultation.type
        val status = consultation.status
        // For laboratory orders, the awaiting and placed statuses each have their own key, and
        // every other status shares one fallback key.
        val statusTitle = when (type) {
            ConsultationType.LABORATORY -> {
                when (status) {
                    ConsultationStatus.ANALYZES_AWAITING -> {
                        translationInteractor.findTranslationInCache("order.list.event.status.awaiting")
                    }

                    ConsultationStatus.ANALYZES_PLACED -> {
                        translationInteractor.findTranslationInCache("order.list.event.status.placed")
                    }

                    else -> {
                        translationInteractor.findTranslationInCache("consultation.type.online.description.processed")
                    }
                }
            }

            else -> {
                // Other types have text only for the four BMM statuses; any other status gives an
                // empty string.
                when (status) {
                    ConsultationStatus.BMM_CREATE -> {
                        translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.create")
                    }

                    ConsultationStatus.BMM_OPEN -> {
                        translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.open")
                    }

                    ConsultationStatus.BMM_CLOSE -> {
                        translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.close")
                    }

                    ConsultationStatus.BMM_CANCELED -> {
                        translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.canceled")
                    }

                    else -> {
                        ""
                    }
                }
            }
        }
        // Only WAITING and CONNECTED mark the card as active.
        val statusConnected = status in listOf(
            ConsultationStatus.WAITING,
            ConsultationStatus.CONNECTED,
        )
        // Consultation and duty consultation share the online title, and unlisted types give the
        // literal unknown. The first character is then uppercased, so clinic becomes Clinic, and
        // an empty translation stays empty.
        val title = when (type) {
            ConsultationType.LABORATORY -> {
                translationInteractor.findTranslationInCache("order.type.laboratory.title")
            }
            ConsultationType.CONSULTATION -> {
                translationInteractor.findTranslationInCache("main.consultation.type.online")
            }
            ConsultationType.DUTY_CONSULTATION -> {
                translationInteractor.findTranslationInCache("main.consultation.type.online")
            }
            ConsultationType.CLINIC -> {
                translationInteractor.findTranslationInCache("main.consultation.type.clinic")
            }
            else -> {
                "unknown"
            }
        }.let { if (it.isNotEmpty()) it.substring(0, 1).uppercase() + it.substring(1) else it }
        // Laboratory entries have no clock time; others show the slot start, e.g. 09:05.
        val time =
            if (consultation.laboratory == null) consultation.slotTimeFrom.formatTo("HH:mm") else ""
        // The laboratory address comes first, and it may be null. Without a laboratory, a real
        // doctor shows their full name and a fake doctor shows the specialization name.
        val address = if (consultation.laboratory != null) consultation.laboratory?.address
            else if (!consultation.doctorFake) consultation.doctor.fullName else consultation.slotSpecialization.name
        // Follows the same order as the address, but a fake doctor gets no icon.
        val icon = if (consultation.laboratory != null) consultation.laboratory?.icon
            else if (!consultation.doctorFake) consultation.doctor.photo else null
        val keyword = translationInteractor.findTranslationInCache("my.orders.patient")
        // The consultation's own medcard shows the relationship name. Any other patient shows last
        // name plus initials: Lee, Ann, Kay gives Lee A.K., an empty middle name gives Lee A., and
        // with no first name the middle initial follows the last name without a space.
        val emcData = if (medcard.id == consultation.emc.id) {
            medcard.relationship.name
        } else {
            "${consultation.emc.lastName}${
                if (!consultation.emc.name.isNullOrEmpty()) 
                    " ${consultation.emc.name!![0]}."
                else ""}${
                if (!consultation.emc.middleName.isNullOrEmpty())
                    "${consultation.emc.middleName!![0]}."
                else ""
            }"
        }
        // Gives text such as keyword: Lee A.K., where the keyword is translated.
        val details = "$keyword: ${emcData}"
        val photo = consultation.emc.photo
        // Laboratories show their name, or empty text when the name is null. Real doctors show the
        // specialization, and fake doctors show nothing.
        val subjectTitle = if (consultation.laboratory != null) consultation.laboratory?.name ?: ""
            else if (!consultation.doctorFake) consultation.slotSpecialization.name else ""
        return ConsultationPresModel(
            id = id,
            labId = laboratoryId,
            doctorId = doctorId,
            specializationId = specializationId,
            status = status,
            statusText = statusTitle,
            typeString = title,
            slotDate = consultation.slotDate,
            time = time,
            serviceContent = address,
            servicePhoto = icon,
            patientName = details,
            patientPhoto = photo,
            serviceTitle = subjectTitle,
            type = consultation.type,
            isActive = statusConnected,
            isLab = consultation.laboratory != null,
            doctorFake = consultation.doctorFake,
        )
    }
}
