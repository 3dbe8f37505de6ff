/*
 * Turns a doctor's detail record and that doctor's appointment offers into the DoctorPresModel
 * shown on the doctor screen. One call to map picks the requested specialization, builds display
 * text from cached translations, and reshapes certificates, education and appointment offers into
 * widget items. Translation lookups and slot formatting go through two Koin-injected services that
 * are resolved lazily, on first use inside map.
 */
package ru.velnevan.app.ui.doctor

import kotlin.math.abs
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.DoctorDetails
import ru.velnevan.data.api.network.models.DoctorInfo
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.parseColor
import ru.velnevan.widgets.certificate.CertificateItem
import ru.velnevan.widgets.clinic.appointment.ClinicAppointment
import ru.velnevan.widgets.description.DescriptionItem
import ru.velnevan.widgets.metro.MetroPresModel

class DoctorToPresModelMapper: KoinComponent {

    /**
     * Both services are resolved through Koin on first access, so a missing Koin definition fails
     * at the first map call rather than at construction.
     */
    private val translationInteractor: TranslationInteractor by inject()
    private val dateTimeFormatter: DateTimeFormatterManager by inject()

    /**
     * specializationId chooses the specialization that supplies both the name and the age group.
     * Appointments are split by receptionTypeId: the first with 1 becomes the online offer, every
     * one with 2 becomes a clinic row, and any other type is dropped.
     */
    fun map(from: DoctorDetails, specializationId: Long, appointments: List<DoctorInfo>) =
        with(from) {
            // Null when no specialization has this id, and it becomes an empty string when merged
            // below.
            val specName = specializations?.find { it.id == specializationId }?.name
            // Null or zero experience gives an empty string, so only the specialization name
            // remains. Otherwise the text starts with a space, e.g. 5 gives " 5 " plus the age.5
            // word plus the experience text.
            val experienceStr = experience?.takeIf { it != 0 }?.let { exp ->
                // Plural form of the years word depends on the last digits of the number
                val yearsWord = when {
                    // Tested first, so 11 to 14 take the age.5 word even though their last digit
                    // is 1 to 4. For example, 12 gives age.5, while 21 skips this branch and
                    // reaches age.1.
                    abs(exp) % 100 in 10..20 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")
                    // Examples: 25 and 30 give age.5, 22 gives age.2 on the last branch, and
                    // negative values are classified by their absolute value.
                    abs(exp) % 10 in 5..9 || abs(exp) % 10 == 0 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")
                    abs(exp) % 10 == 1 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.1")
                    abs(exp) % 10 in 2..4 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.2")
                    else -> ""
                }
                " $exp $yearsWord ${translationInteractor.findTranslationInCache("doctor.experience.text")}"
            }.orEmpty()

            // With no matching specialization, the result begins with the space from
            // experienceStr, so the uppercasing below has no visible effect.
            val mergedNameWithExp = specName.orEmpty() + experienceStr

            // The display name puts the last name on its own second line, while nameForToolbar
            // keeps last, first and middle names on one line. Rating is null unless the review
            // count is above zero. Only the final education item gets isLast set to true.
            DoctorPresModel(
                id = id,
                avatar = photo,
                specializationAndExp = mergedNameWithExp.replaceFirstChar { it.uppercase() },
                name = listOfNotNull(firstName, middleName).joinToString(" ") +
                    lastName?.let {"\n$it"}.orEmpty(),
                liked = isFavorite,
                rating = doctorReviewCount.takeIf { it > 0 }?.let { reviewCount ->
                    DoctorPresModel.Rating(
                        value = estimation,
                        reviewsCountText = "${translationInteractor.findTranslationInCache("doctor.review.show")} $reviewCount".replaceFirstChar { it.uppercase() },
                    )},
                ageGroup = specializations?.find{ it.id == specializationId }?.ageGroup.orEmpty(),
                certificates = diplomasCertificates
                    ?.mapIndexed { index, certificateInfo ->
                        CertificateItem(
                            position = index,
                            name = certificateInfo.name,
                            image =  certificateInfo.file,
                        )
                    }.orEmpty(),
                degrees = degrees
                    ?.joinToString(separator = "\n") { it.name }
                    .orEmpty(),
                categories = categories
                    ?.joinToString(separator = "\n") { it.name }
                    .orEmpty(),
                education = education
                    ?.mapIndexed { index, item ->
                        DescriptionItem(
                            title = item.type,
                            text = item.name,
                            subTitle = "${item.dateFrom} - ${item.dateTo}",
                            isLast = (education!!.size == index + 1)
                        )
                    }.orEmpty(),
                courses = refresherCourse,
                about = description.orEmpty(),
                clinicalInterests = clinicalInterests.orEmpty(),
                nameForToolbar = listOfNotNull(lastName, firstName, middleName)
                    .joinToString(" "),
                ageGroupRestriction = ageGroupRestriction.orEmpty(),
                onlineAppointment = with(appointments.find { it.receptionTypeId == 1L }) {
                    // Null when no offer has reception type 1, and only the first such offer is
                    // used.
                    this?.let {
                        DoctorPresModel.OnlineAppointment(
                            price = it.price,
                            time = dateTimeFormatter.toHumanReadableFormat(it.nearestSlot)
                        )
                    }
                },
                clinicAppointment = appointments
                    .filter { it.receptionTypeId == 2L }
                    .map {
                        // The rating is shown as its toString text. A null metro list gives no
                        // stations, and a station with no color gets a null color.
                        ClinicAppointment(
                            clinicId = it.id,
                            clinicRating = it.rating.toString(),
                            clinicIcon = it.icon,
                            clinicTitle = it.name,
                            clinicAddress = it.address,
                            metroStations = it.metro?.map { metro ->
                                MetroPresModel(
                                    name = metro.name.orEmpty(),
                                    color = metro.color?.parseColor(),
                                    wayTime = metro.wayTime.orEmpty()
                                )
                            }.orEmpty(),
                            price = it.price,
                            time = dateTimeFormatter.toHumanReadableFormat(it.nearestSlot)
                        )
                    }
            )
        }
}
