/*
 * Carries the display data for one consultation entry as an ItemData list item, fixed at
 * construction, plus five callbacks that a caller assigns after building it. The callbacks are
 * mutable and start as no-op lambdas, so invoking one before it is set does nothing.
 */
package ru.velnevan.widgets.consultation.my_notes

import org.joda.time.LocalDate
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.data.api.network.models.ResaleCard
import ru.velnevan.widgets.base.ItemData

class ConsultationPresModel(
    val id: Long,
    val labId: Long?,
    val doctorId: Long,
    val specializationId: Long,
    val status: ConsultationStatus,
    val statusText: String,
    val typeString: String,
    val slotDate: LocalDate,
    val time: String,
    val serviceContent: String?,
    val servicePhoto: String?,
    val patientName: String,
    val patientPhoto: String?,
    val serviceTitle: String,
    val type: ConsultationType,
    val isActive: Boolean,
    val isLab: Boolean,
    val doctorFake: Boolean
) : ItemData {
    var onClick: () -> Unit = {}
    var onLabolatoryClick: (doctorId: Long) -> Unit = {}
    var onDoctorDetails: () -> Unit = {}
    var onCloseBanner: (id: Long) -> Unit = {}
    var onClickBanner: (banner: ResaleCard) -> Unit = {}
}
