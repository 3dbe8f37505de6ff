/*
 * Converts network specialization data into screen models. map builds the page model from the
 * details and already-built appointment widgets, replacing missing text with empty strings.
 * mapOrderType turns one appointment type into an order-type row.
 */
package ru.velnevan.app.ui.specialization_details

import ru.velnevan.data.api.network.models.AppointmentType
import ru.velnevan.data.api.network.models.SpecializationDetails
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.order_type.OrderType

class SpecializationDetailsToPresModelMapper {

    fun map(specialization: SpecializationDetails, appointmentTypes: List<WidgetItem>): SpecializationPresModel {
        return SpecializationPresModel(
            specialization.photo,
            specialization.name.orEmpty(),
            appointmentTypes,
            specialization.title.orEmpty(),
            specialization.description.orEmpty()
        )
    }

    /**
     * isLast is passed through unchanged, so the caller has to work out which row is the final
     * one.
     */
    fun mapOrderType(item: AppointmentType, isLast: Boolean): OrderType = OrderType(
        item.receptionTypeId,
        item.type,
        item.price,
        isLast
    )
}
