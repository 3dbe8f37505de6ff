/*
 * Converts a Medcard into a MedcardPresModel, with birthday formatting done by a Koin-injected
 * date formatter.
 */
package ru.velnevan.app.ui.main.medcard

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager

class MedcardToPresModelMapper : KoinComponent {

    private val dateTimeFormatter by inject<DateTimeFormatterManager>()

    /**
     * The name joins last and first name with a space, dropping nulls, and puts a non-blank middle
     * name on a second line. For example, last A, first null and middle B gives A, a newline, then
     * B. A null birthday becomes an empty string.
     */
    fun map(from: Medcard) =
        MedcardPresModel(
            from.photo,
            listOfNotNull(from.lastName, from.name).joinToString(" ")
                    + "${if (!from.middleName.isNullOrBlank()) "\n${from.middleName}" else ""}",
            from.relationship.name,
            from.birthday?.let { dateTimeFormatter.toHumanReadableFormat(it, true) }.orEmpty(),
            // relationship id 1 is the account owner's own medcard
            from.relationship.id != 1L,
            from.isLockConsultations
        )
}
