/*
 * Converts the ConsultationDetails model into the presentation model shown by the popup, using an
 * injected date formatter for the day text.
 */
package ru.velnevan.app.ui.consultation_started

import java.util.Locale

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.formatTo

class ConsultationStartedToPresModelMapper : KoinComponent {
    private val dateTimeFormatter: DateTimeFormatterManager by inject()

    /**
     * The avatar is dropped when doctorFake is set. The title is the specialization with its first
     * letter capitalized, the last name, and the first and middle initials, so "surgeon", "Lee",
     * "Ann", "Kim" gives "Surgeon, Lee A.K.". A null or empty first or middle name adds nothing.
     * The time text is the formatted date followed by the slot range, for example "<date>,
     * 10:00-10:30".
     */
    fun map(consultation: ConsultationDetails): ConsultationPresModel {
        return ConsultationPresModel(
            doctor = ConsultationPresModel.Doctor(
                avatar = consultation.doctor.photo.takeIf { !consultation.doctorFake },
                specializationAndName = consultation.specializationName.replaceFirstChar { it.uppercase(Locale.ROOT) } +
                    ", " + consultation.doctor.lastName +
                    (consultation.doctor.firstName?.takeIf { it.isNotEmpty() }?.let { " ${it.first()}." }.orEmpty()) +
                    (consultation.doctor.middleName?.takeIf { it.isNotEmpty() }?.let { "${it.first()}." }.orEmpty())
            ),
            consultationTime = dateTimeFormatter.toHumanReadableFormat(
                date = consultation.slot.slotDate,
                monthForm = DateTimeFormatterManager.MonthForm.SECOND,
                alwaysFullFormat = true
            ) + ", " + consultation.slot.slotTimeFrom.formatTo("HH:mm") +
                "-" + consultation.slot.slotTimeTo.formatTo("HH:mm"),
            slotId = consultation.slot.id,
            userIdsAccepted = consultation.userIdsAccepted
        )
    }
}
