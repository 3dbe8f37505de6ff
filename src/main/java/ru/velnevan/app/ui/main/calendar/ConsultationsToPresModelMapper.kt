/*
 * Builds the calendar's flat list of rows from a list of consultations. Consultations with any of
 * the four assistance statuses are dropped, and the rest are grouped by the id of their emc. Each
 * group becomes one Medcard header followed by one Event per consultation, in input order. Texts
 * come from the laboratory's working time, the specialization and doctor, fixed Russian labels for
 * laboratory events, or translation keys looked up through TranslationInteractor. Status colors
 * come from MobilePalettesInteractor. Both interactors are injected lazily by Koin, so Koin must
 * be started before map first uses them.
 */
package ru.velnevan.app.ui.main.calendar

import android.graphics.Color
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationStatus.ANALYZES_AWAITING
import ru.velnevan.data.api.network.models.ConsultationStatus.ANALYZES_CANCELED
import ru.velnevan.data.api.network.models.ConsultationStatus.ANALYZES_FINISHED
import ru.velnevan.data.api.network.models.ConsultationStatus.ANALYZES_PLACED
import ru.velnevan.data.api.network.models.ConsultationStatus.ASSISTANCE_ACTIVE
import ru.velnevan.data.api.network.models.ConsultationStatus.ASSISTANCE_CLOSED
import ru.velnevan.data.api.network.models.ConsultationStatus.ASSISTANCE_NEW
import ru.velnevan.data.api.network.models.ConsultationStatus.ASSISTANCE_OPEN
import ru.velnevan.data.api.network.models.ConsultationStatus.CANCELED
import ru.velnevan.data.api.network.models.ConsultationStatus.COMPLETED_UNSUCCESSFULLY
import ru.velnevan.data.api.network.models.ConsultationStatus.CONNECTED
import ru.velnevan.data.api.network.models.ConsultationStatus.ENDED
import ru.velnevan.data.api.network.models.ConsultationStatus.FILLED
import ru.velnevan.data.api.network.models.ConsultationStatus.NEW
import ru.velnevan.data.api.network.models.ConsultationStatus.WAITING
import ru.velnevan.data.api.network.models.ConsultationType.CLINIC
import ru.velnevan.data.api.network.models.ConsultationType.CONSULTATION
import ru.velnevan.data.api.network.models.ConsultationType.DUTY_CONSULTATION
import ru.velnevan.data.api.network.models.ConsultationType.LABORATORY
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.formatTo
import ru.velnevan.utils.parseColor
import java.util.Locale

/**
 * The mapper holds no state beyond the two injected interactors, so one instance can map any
 * number of lists.
 */
class ConsultationsToPresModelMapper : KoinComponent {

    private val translationInteractor: TranslationInteractor by inject()
    private val mobilePalettesInteractor: MobilePalettesInteractor by inject()

    /**
     * An empty input short-circuits through takeIf to orEmpty and returns an empty list. Input in
     * which every consultation is filtered out also ends up empty, because groupBy then yields no
     * groups. groupBy keeps the order in which each emc id first appears, so interleaved input is
     * regrouped. For example, [A(emc 1), B(emc 2), C(emc 1)] becomes [Medcard 1, A, C, Medcard 2,
     * B].
     */
    fun map(from: List<Consultation>): List<EventListItem> {
        return from
            .takeIf { it.isNotEmpty() }
            ?.filter { it.status !in listOf(
                ASSISTANCE_CLOSED,
                ASSISTANCE_OPEN,
                ASSISTANCE_NEW,
                ASSISTANCE_ACTIVE
            ) }
            ?.groupBy { it.emc.id }
            ?.map {
                // The header is read from the first consultation of the group. groupBy never makes
                // an empty group, so first() cannot throw here, and a null emc name becomes an
                // empty string.
                listOf(
                    EventListItem.Medcard(
                        avatar = it.value.first().emc.photo,
                        name = it.value.first().emc.name.orEmpty()
                    )
                ) + it.value.map { event ->

                    val workingTime = when {
                        // A laboratory event uses the laboratory's working time, and a null value
                        // there becomes "" through orEmpty. A doctorFake event shows only the
                        // specialization. Other events show "specialization, doctor name". The
                        // specialization is lowercased and then only its first character is
                        // uppercased, so "THERAPIST" gives "Therapist, <doctor name>".
                        event.laboratory != null -> event.laboratory?.workingTime
                        event.doctorFake -> event.slotSpecialization.name.lowercase(Locale.getDefault())
                            .replaceFirstChar { it.uppercase() }
                        else -> "${event.slotSpecialization.name.lowercase(Locale.getDefault())}, ${event.doctor.fullName}"
                            .replaceFirstChar { it.uppercase() }
                    }.orEmpty()

                    // Whether a laboratory is attached decides the subtitle source. With a
                    // laboratory, only the four ANALYZES statuses get a fixed label and all others
                    // get "". Without one, the status selects a translation key that is read from
                    // the translation cache.
                    val subTitle = when (event.laboratory != null) {
                        true -> when (event.status) {
                            ANALYZES_AWAITING -> "Ожидает подтверждения"
                            ANALYZES_PLACED -> "Оформлен"
                            ANALYZES_FINISHED -> "Выполнен"
                            ANALYZES_CANCELED -> "Отменен"
                            else -> ""
                        }
                        false -> when (event.status) {
                            // For NEW the key depends on the type, and both consultation types
                            // share one key. Any other type passes an empty key to
                            // findTranslationInCache.
                            NEW -> when (event.type) {
                                CONSULTATION, DUTY_CONSULTATION -> "calendar.event.consultation.subtitle"
                                CLINIC -> "calendar.event.clinic.subtitle"
                                LABORATORY -> "calendar.event.laboratory.subtitle"
                                else -> ""
                            }.let { translationInteractor.findTranslationInCache(it) }
                            // Each of these statuses has its own fixed key. A status missing from
                            // this list skips the lookup and gets "".
                            WAITING -> translationInteractor.findTranslationInCache("calendar.event.status.waiting")
                            CONNECTED -> translationInteractor.findTranslationInCache("calendar.event.status.connected")
                            ENDED -> translationInteractor.findTranslationInCache("calendar.event.status.ended")
                            FILLED -> translationInteractor.findTranslationInCache("calendar.event.status.filled")
                            CANCELED -> translationInteractor.findTranslationInCache("calendar.event.status.canceled")
                            COMPLETED_UNSUCCESSFULLY -> translationInteractor.findTranslationInCache("calendar.event.status.completed.unsuccessfully")
                            else -> ""
                        }
                    }
                    // Times are formatted as HH:mm. eventColor falls back to white when the color
                    // is null or parseColor gives null. isActive is false only for CANCELED,
                    // COMPLETED_UNSUCCESSFULLY, ENDED and FILLED.
                    EventListItem.Event(
                        id = event.id,
                        type = when (event.type) {
                            // Duty and regular consultations collapse into one row type, and any
                            // other consultation type becomes UNKNOWN.
                            CONSULTATION, DUTY_CONSULTATION -> EventListItem.Event.Type.CONSULTATION
                            CLINIC -> EventListItem.Event.Type.CLINIC
                            LABORATORY -> EventListItem.Event.Type.LABORATORY
                            else -> EventListItem.Event.Type.UNKNOWN
                        },
                        startTime = event.slotTimeFrom.formatTo("HH:mm"),
                        endTime = event.slotTimeTo.formatTo("HH:mm"),
                        eventColor = event.color?.parseColor() ?: Color.WHITE,
                        title = workingTime,
                        subTitle = subTitle,
                        isActive = event.status !in listOf(
                            CANCELED,
                            COMPLETED_UNSUCCESSFULLY,
                            ENDED,
                            FILLED
                        ),
                        statusColor = when (event.status in listOf(
                            WAITING,
                            CONNECTED
                        )) {
                            // Only WAITING and CONNECTED get COLOR3. Every other status gets
                            // POLLAR6, inactive ones included.
                            true -> mobilePalettesInteractor.findColor(ColorCodes.COLOR3)
                            false -> mobilePalettesInteractor.findColor(ColorCodes.POLLAR6)
                        },
                        status = event.status
                    )
                }
            }
            ?.flatten()
            .orEmpty()
    }
}
