/*
 * Turns a list of consultations into the flat list of rows the events screen shows: date headers,
 * medical card headers and event rows. The single map method drops assistance statuses, sorts by
 * date newest first and by card id within a date, then walks the sorted list once. It adds a Date
 * row whenever the date changes and a Medcard row whenever the card changes within that date.
 * Event text comes from cached translations, and status colors come from the palette helper
 * through the injected context.
 */
package ru.velnevan.app.ui.events_list

import android.content.Context
import android.graphics.Color
import org.joda.time.LocalDate
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationStatus.CANCELED
import ru.velnevan.data.api.network.models.ConsultationStatus.COMPLETED_UNSUCCESSFULLY
import ru.velnevan.data.api.network.models.ConsultationStatus.CONNECTED
import ru.velnevan.data.api.network.models.ConsultationStatus.ENDED
import ru.velnevan.data.api.network.models.ConsultationStatus.FILLED
import ru.velnevan.data.api.network.models.ConsultationStatus.NEW
import ru.velnevan.data.api.network.models.ConsultationStatus.WAITING
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.formatTo
import ru.velnevan.utils.parseColor
import java.util.Locale

class ConsultationsToPresModelMapper(
    private val context: Context,
    private val dateTimeFormatter: DateTimeFormatterManager,
    private val translationInteractor: TranslationInteractor
) {

    fun map(from: List<Consultation>): List<EventsListItemPresModel> {
        // A non-empty list whose items are all filtered out still returns an empty result, via the
        // loop below.
        if (from.isEmpty()) {
            return emptyList()
        }
        val result: MutableList<EventsListItemPresModel> = mutableListOf()
        // These hold the grouping keys of the previous consultation; grouping only works because
        // the sort places equal dates, and equal card ids within a date, next to each other.
        var lastDate: LocalDate? = null
        var lastMedcardId: Long? = null
        from
            // Assistance requests are not shown in the events list
            .filter {
                // A new list is built for each item checked; any status outside these four is
                // kept.
                it.status !in listOf(
                    ConsultationStatus.ASSISTANCE_CLOSED,
                    ConsultationStatus.ASSISTANCE_OPEN,
                    ConsultationStatus.ASSISTANCE_NEW,
                    ConsultationStatus.ASSISTANCE_ACTIVE
                )
            }
            .sortedWith(compareByDescending<Consultation> { it.slotDate }.thenBy { it.emc.id })
            .forEach { consultation ->
                if (consultation.slotDate != lastDate) {
                    lastDate = consultation.slotDate
                    result.add(EventsListItemPresModel.Date(
                        text = dateTimeFormatter.toHumanReadableDays(
                            consultation.slotDate,
                            DateTimeFormatterManager.MonthForm.SECOND,
                            true
                        ),
                        currentDate = consultation.slotDate == LocalDate.now()
                    ))
                    // Resetting forces a Medcard header under every new date, so card 7 with
                    // consultations on two dates produces two Medcard rows.
                    lastMedcardId = null
                }

                // Because card ids are sorted ascending within a date, each card gets exactly one
                // header per date.
                if (lastMedcardId == null || consultation.emc.id != lastMedcardId) {
                    lastMedcardId = consultation.emc.id
                    result.add(EventsListItemPresModel.Medcard(
                        avatar = consultation.emc.photo,
                        name = consultation.emc.name ?: ""
                    ))
                }

                // Times are formatted as HH:mm, and a missing color falls back to white. The title
                // lowercases the specialization and capitalizes its first character; without
                // doctorFake the doctor's full name is appended unchanged, so THERAPIST gives
                // "Therapist, " followed by the name. The row is inactive for canceled,
                // unsuccessful, ended and filled statuses. Only WAITING and CONNECTED get the
                // COLOR3 status color; every other status gets POLLAR6.
                result.add(EventsListItemPresModel.Event(
                    id = consultation.id,
                    type = EventsListItemPresModel.Event.Type.CONSULTATION,
                    startTime = consultation.slotTimeFrom.formatTo("HH:mm"),
                    endTime = consultation.slotTimeTo.formatTo("HH:mm"),
                    eventColor = consultation.color?.parseColor() ?: Color.WHITE,
                    title =
                    if (consultation.doctorFake) consultation.slotSpecialization.name.lowercase(Locale.getDefault()).replaceFirstChar { it.uppercase() }
                    else (consultation.slotSpecialization.name.lowercase(Locale.getDefault()) + ", " + consultation.doctor.fullName).replaceFirstChar { it.uppercase() },
                    subTitle = when (consultation.status) {
                            // For NEW, the translation key depends on the consultation type; types
                            // not listed look up an empty key.
                            NEW -> translationInteractor.findTranslationInCache(when (consultation.type) {
                                ConsultationType.CONSULTATION,
                                ConsultationType.DUTY_CONSULTATION -> "order.list.event.consultation.subtitle"
                                ConsultationType.LABORATORY -> "order.list.event.laboratory.subtitle"
                                ConsultationType.CLINIC -> "order.list.event.clinic.subtitle"
                                else -> ""
                            })
                            WAITING -> translationInteractor.findTranslationInCache("order.list.event.status.waiting")
                            CONNECTED -> translationInteractor.findTranslationInCache("order.list.event.status.connected")
                            ENDED -> translationInteractor.findTranslationInCache("order.list.event.status.ended")
                            FILLED -> translationInteractor.findTranslationInCache("order.list.event.status.filled")
                            CANCELED -> translationInteractor.findTranslationInCache("order.list.event.status.canceled")
                            // Any status not matched above, including the assistance ones already
                            // filtered out, falls through to the processed description.
                            COMPLETED_UNSUCCESSFULLY -> translationInteractor.findTranslationInCache("order.list.event.status.completed.unsuccessfully")
                            else -> translationInteractor.findTranslationInCache("consultation.type.online.description.processed")
                        },
                    isActive = consultation.status !in listOf(ConsultationStatus.CANCELED, COMPLETED_UNSUCCESSFULLY, ENDED, FILLED),
                    statusColor = if (consultation.status in listOf(WAITING, CONNECTED))
                        PaletteUtils.findColor(context, ColorCodes.COLOR3)
                    else PaletteUtils.findColor(context, ColorCodes.POLLAR6)
                ))
            }
        return result
    }
}
