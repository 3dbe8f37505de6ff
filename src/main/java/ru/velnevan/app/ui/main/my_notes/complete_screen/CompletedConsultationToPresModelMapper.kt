/*
 * Turns consultations into list-row presentation models for the completed-consultations screen.
 * Status and type labels come from cached translation keys, chosen first by consultation type and
 * then by status. Whether a laboratory is attached, rather than the type, decides the time,
 * content, photo, title and lab flag. The patient label shows the given medical card's
 * relationship name when that card owns the consultation. Otherwise it shows the last name
 * followed by initials with periods, dropping null parts.
 */
package ru.velnevan.app.ui.main.my_notes.complete_screen

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.consultation.my_notes.ConsultationPresModel

class CompletedConsultationToPresModelMapper : KoinComponent {

    /**
     * Resolved lazily from Koin on first access, so Koin must be started before the first map
     * call.
     */
    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Keeps input order and size, so an empty list gives an empty list; the same medcard is
     * compared against every consultation.
     */
    fun map(from: List<Consultation>, medcard: Medcard): List<ConsultationPresModel> {
        return from.map {
            createConsultation(it, medcard)
        }
    }

    private fun createConsultation(it: Consultation, medcard: Medcard): ConsultationPresModel {
        // Null for non-laboratory consultations; the laboratory's presence, not its type, drives
        // several fields below.
        val labId = it.laboratory?.id

        return ConsultationPresModel(
            id = it.id,
            labId = labId,
            doctorId = it.doctor.id,
            specializationId = it.slotSpecialization.id,
            status = it.status,
            statusText = when (it.type) {
                // Clinic consultations get clinic wording only for these four statuses; any other
                // status, BMM ones included, falls back to the online "processed" key.
                ConsultationType.CLINIC -> {
                    when (it.status) {
                        ConsultationStatus.ENDED -> translationInteractor.findTranslationInCache("consultation.type.clinic.description.ended")
                        ConsultationStatus.CANCELED -> translationInteractor.findTranslationInCache("consultation.type.clinic.description.canceled")
                        ConsultationStatus.COMPLETED_UNSUCCESSFULLY -> translationInteractor.findTranslationInCache("consultation.type.clinic.description.completed.unsuccessfully")
                        ConsultationStatus.FILLED -> translationInteractor.findTranslationInCache("consultation.type.clinic.description.filled")
                        else -> translationInteractor.findTranslationInCache("consultation.type.online.description.processed")
                    }
                }
                // Only ANALYZES_FINISHED gets a distinct label; every other laboratory status
                // shows the generic "processed" text.
                ConsultationType.LABORATORY -> {
                    when (it.status) {
                        ConsultationStatus.ANALYZES_FINISHED -> translationInteractor.findTranslationInCache("order.list.event.status.finished")
                        else -> translationInteractor.findTranslationInCache("consultation.type.online.description.processed")
                    }
                }
                else -> {
                    // Every type other than CLINIC and LABORATORY lands here, including
                    // CONSULTATION and DUTY_CONSULTATION, and uses online wording.
                    when (it.status) {
                        ConsultationStatus.ENDED -> translationInteractor.findTranslationInCache("consultation.type.online.description.ended")
                        ConsultationStatus.CANCELED -> translationInteractor.findTranslationInCache("consultation.type.online.description.canceled")
                        ConsultationStatus.COMPLETED_UNSUCCESSFULLY -> translationInteractor.findTranslationInCache("consultation.type.online.description.completed.unsuccessfully")
                        ConsultationStatus.FILLED -> translationInteractor.findTranslationInCache("consultation.type.online.description.filled")
                        // BMM statuses are distinguished only in this branch; a clinic or
                        // laboratory consultation with them shows "processed".
                        ConsultationStatus.BMM_CLOSE -> translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.close")
                        ConsultationStatus.BMM_CANCELED -> translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.canceled")
                        ConsultationStatus.BMM_CREATE -> translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.create")
                        ConsultationStatus.BMM_OPEN -> translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.open")
                        else -> translationInteractor.findTranslationInCache("consultation.type.online.description.processed")
                    }
                }
            },
            typeString =  when (it.type) {
                // The resolved label then has its first character uppercased; an unrecognised type
                // yields the literal "unknown", shown as "Unknown".
                ConsultationType.CLINIC -> translationInteractor.findTranslationInCache("main.consultation.type.clinic")
                ConsultationType.LABORATORY -> translationInteractor.findTranslationInCache("order.type.laboratory.title")
                ConsultationType.CONSULTATION -> translationInteractor.findTranslationInCache("main.consultation.type.online")
                // Duty consultations share the online label, so both online kinds read the same in
                // the list.
                ConsultationType.DUTY_CONSULTATION -> translationInteractor.findTranslationInCache("main.consultation.type.online")
                else -> "unknown"
            }.replaceFirstChar { char ->
                char.uppercase()
            },
            slotDate = it.slotDate,
            time = if (it.laboratory == null) it.slotTimeFrom.formatTo("HH:mm") else "",
            serviceContent = when {
                // Precedence: laboratory address, then the real doctor's full name, then the
                // specialization name when the doctor is fake.
                it.laboratory != null -> it.laboratory?.address
                !it.doctorFake  -> it.doctor.fullName
                else -> it.slotSpecialization.name
            },
            servicePhoto = when {
                // A fake doctor gets no photo, so the row shows none rather than the placeholder
                // doctor's picture.
                it.laboratory != null -> it.laboratory?.icon
                !it.doctorFake  -> it.doctor.photo
                else -> null
            },
            patientName = "${translationInteractor.findTranslationInCache("my.orders.patient")}: ${
                if (medcard.id == it.emc.id)
                    medcard.relationship.name
                else
                    listOfNotNull(
                        it.emc.lastName,
                        it.emc.name?.getOrNull(0)?.let {
                            "$it."
                        },
                        it.emc.middleName?.getOrNull(0)?.let {
                            "$it."
                        }
                    ).joinToString(" ")
            }",
            patientPhoto = it.emc.photo,
            serviceTitle = when {
                // A missing laboratory name becomes an empty string, keeping the title non-null.
                it.laboratory != null -> it.laboratory?.name ?: ""
                // For a real doctor the specialization becomes the title; for a fake doctor the
                // title stays empty because the specialization already fills the content line.
                !it.doctorFake -> it.slotSpecialization.name
                else -> ""
            },
            type = it.type,
            isActive = it.status == ConsultationStatus.WAITING || it.status == ConsultationStatus.CONNECTED,
            isLab = it.laboratory != null,
            doctorFake = it.doctorFake
        )
    }

}
