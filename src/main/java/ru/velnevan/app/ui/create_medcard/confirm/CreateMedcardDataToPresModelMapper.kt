/*
 * Turns a CreateMedcard into the display model for the confirmation popup. It formats the birthday
 * through the injected DateTimeFormatterManager.
 */
package ru.velnevan.app.ui.create_medcard.confirm

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager

class CreateMedcardDataToPresModelMapper : KoinComponent{

    private val dateTimeFormatter : DateTimeFormatterManager by inject()

    /**
     * Relationship and birthday must be non-null, or the `!!` throws. The name puts lastName after
     * name only when lastName is not empty, then puts surname on a new line: name Anna, empty
     * lastName and surname Ivanova give "Anna\nIvanova".
     */
    fun map(from : CreateMedcard)
            = CreateMedcardPresModel(
        photo = from.photo,
        relationship = from.relationship!!.name,
        fullName = "${from.name}${if(from.lastName.isNotEmpty()) " ${from.lastName}" else ""}\n${from.surname}",
        birthday = dateTimeFormatter.toHumanReadableFormat(from.birthday!!, alwaysFullFormat = true,
            monthForm = DateTimeFormatterManager.MonthForm.SECOND)
    )
}
