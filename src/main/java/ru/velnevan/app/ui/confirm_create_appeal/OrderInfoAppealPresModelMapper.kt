/*
 * Converts a network OrderInfoAppeal into display models, turning its nullable nested sections
 * into four non-null parts.
 */
package ru.velnevan.app.ui.confirm_create_appeal

import ru.velnevan.data.api.network.models.OrderInfoAppeal

class OrderInfoAppealPresModelMapper {
    /**
     * A missing section never fails the mapping: absent strings become empty, userId becomes 0,
     * and photo, doctor and the clinic icon stay null. For example, if from.to is null, the doctor
     * part gets an empty additionalInfo, an empty specialization and a null doctor.
     */
    fun map(from: OrderInfoAppeal): OrderInfoAppealPresModel {
        return OrderInfoAppealPresModel(
            patient = PatientPresModel(
                userId = from.from?.userId ?: 0,
                photo = from.from?.photo,
                name = from.from?.name.orEmpty(),
                relationShip = from.from?.relationShip.orEmpty()
            ),
            doctor = DoctorPresModel(
                additionalInfo = from.to?.additionalInfo.orEmpty(),
                doctor = from.to?.doctor,
                specialization = from.to?.specialization.orEmpty(),
            ),
            clinic = ClinicPresModel(
                icon = from.clinic?.icon,
                name = from.clinic?.name.orEmpty(),
                address = from.clinic?.address.orEmpty()
            ),
            payInfo = PayInfoPresModel(
                priceFormat = from.payInfo?.priceFormat.orEmpty(),
                receptionType = from.payInfo?.receptionType.orEmpty()
            )
        )
    }
}
