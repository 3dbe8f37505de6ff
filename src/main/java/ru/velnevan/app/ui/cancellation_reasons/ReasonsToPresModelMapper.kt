/*
 * Copies an API cancellation reason into the widget's Reason, renaming name to title and
 * isManually to isManual. isLast comes from the caller's list position.
 */
package ru.velnevan.app.ui.cancellation_reasons

import ru.velnevan.data.api.network.models.AppointmentCancellationReason
import ru.velnevan.widgets.cancellation_reasons.Reason

class ReasonsToPresModelMapper {

    fun map(
        reason: AppointmentCancellationReason,
        isLast: Boolean
    ): Reason = Reason(
            id = reason.id,
            title = reason.name,
            isLast = isLast,
            isManual = reason.isManually
    )
}
