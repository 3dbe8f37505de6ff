/*
 * Turns a Medcard into an Appointment widget model, choosing an avatar by gender id and filling
 * child-only fields only for non-adults.
 */
package ru.velnevan.app.ui.making_appointment

import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.widgets.make_appointment.Appointment

class MedcardToPresModelMapper {

    /**
     * Null name parts are dropped before joining. Adults get an empty relationship, and isChild
     * and visibleChecker set to false.
     */
    fun mapToMedcard(from: Medcard, selectCard: Boolean) = Appointment(
        id = from.id,
        image = getAvatarPlaceHolder(from),
        title = listOfNotNull(from.name, from.lastName).joinToString(" ").trim(),
        relationship = if (!from.isAdult) from.relationship.name else "",
        isChild = !from.isAdult,
        visibleChecker = !from.isAdult,
        selectCard = selectCard
    )

    private fun getAvatarPlaceHolder(model: Medcard): Int {
        return if (model.genderId == 2L) R.drawable.ic_women else R.drawable.ic_men
    }
}
