/*
 * Builds the doctor card model: photo, specialization, and a name laid out as "first middle" above
 * the last name.
 */
package ru.velnevan.app.ui.call

import ru.velnevan.data.api.network.models.ConsultationDetails

class ConsultationDetailsToPresModelMapper {
    fun map(from: ConsultationDetails) = DoctorInfoPresModel(
            avatar = from.doctor.photo,
            specialization = from.specializationName,
            name = "${from.doctor.firstName} ${from.doctor.middleName}\n${from.doctor.lastName}"
        )
}
