/*
 * Turns a Consultation into a ConsultationPresModel, with the date formatter fetched from Koin
 * lazily on first use.
 */
package ru.velnevan.app.ui.main.medcard

import android.graphics.Color
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.widgets.consultation.ConsultationPresModel

class ConsultationToPresModelMapper : KoinComponent {

    private val dateTimeFormatter by inject<DateTimeFormatterManager>()

    /**
     * The title joins specialization and doctor name with a comma. A null color falls back to
     * white, and parseColor throws IllegalArgumentException on a malformed color string.
     */
    fun map(from: Consultation, isLast: Boolean = false) =
        ConsultationPresModel(
            from.id,
            "${from.slotSpecialization.name}, ${from.doctor.fullName}",
            dateTimeFormatter.toHumanReadableFormat(from.slotDate),
            from.color?.let { Color.parseColor(it) } ?: Color.WHITE,
            isLast
        )
}
