/*
 * Converts a CreateOrder response into OrderResults for the screen. Ids and the doctor name are
 * copied as they are. The clinic is flattened into one text plus coordinates. A translated heading
 * is joined with the slot's formatted date and start time into a booking text.
 */
package ru.velnevan.app.ui.confirm_create_order

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.CreateOrder
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.formatTo

class OrderResultsToPresModelMapper : KoinComponent {
    private val translationInteractor: TranslationInteractor by inject()
    private val dateTimeFormatter: DateTimeFormatterManager by inject()

    fun toMap(from: CreateOrder): OrderResults {
        // bookingInfo has two lines. The first is the translated appointment start heading. The
        // second is the lowercased human-readable slot date, then " в ", then the start time as
        // HH:mm.
        return OrderResults(
            documentId = from.documentPublicId,
            orderId = from.orderId,
            bookingInfo = "${translationInteractor.findTranslationInCache("appointment.start")}\n" +
                    "${
                        from.slot?.slotDate?.let {
                            dateTimeFormatter.toHumanReadableFormat(it)
                                .lowercase()
                        }
                    } в ${
                        from.slot?.slotTimeFrom?.let {
                            it.formatTo("HH:mm")
                        }
                    }",
            doctorName = from.doctor,
            clinicName = from.clinic?.let { "${it.name}, ${it.address}" }.orEmpty(),
            latitude = from.clinic?.latitude,
            longitude = from.clinic?.longitude
        )
    }
}
