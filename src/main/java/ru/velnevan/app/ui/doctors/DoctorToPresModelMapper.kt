/*
 * Turns network doctor and help-card models into widget presentation models, taking every visible
 * label from the translation cache. Koin injects the translation interactor and the clinic filter
 * manager. The specialization id is read from the filter settings once, when the mapper is built,
 * and each mapping call reuses it. mapDoctors and mapExperts send each list item through a private
 * builder. Each builder keeps only the specialization that matches that id and adds a plural word
 * after the years of experience; only the ordinary doctor model also gets a reviews label and a
 * nearest-appointment line.
 */
package ru.velnevan.app.ui.doctors

import android.text.SpannableStringBuilder
import java.util.Locale
import kotlin.math.abs
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.data.api.network.models.HelpFindingCard
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.utils.formatTo
import ru.velnevan.utils.parseColor
import ru.velnevan.widgets.doctor.DoctorPresModel
import ru.velnevan.widgets.doctor_expert.DoctorExpertPresModel
import ru.velnevan.widgets.help_finding.HelpFindingPresModel

class DoctorToPresModelMapper : KoinComponent {
    private val translationInteractor: TranslationInteractor by inject()
    private val clinicFilterRepository: ClinicFilterManager by inject()

    /**
     * This is a snapshot taken at construction, so a filter change after the mapper exists is not
     * seen until a new mapper is created.
     */
    private val specializationId = clinicFilterRepository.filterSettings.specializationId

    fun mapDoctors(from: List<Doctor>): List<DoctorPresModel> {
        return from.map { createDoctor(it, specializationId) }
    }

    fun mapExperts(from: List<Doctor>): List<DoctorExpertPresModel> {
        return from.map { createDoctorExpert(it, specializationId) }
    }

    /**
     * A card with no colour falls back to white before parsing.
     */
    fun mapHelpFind(from: HelpFindingCard): HelpFindingPresModel {
        return with(from) {
            HelpFindingPresModel(
                title = title,
                subTitle = subTitle,
                color = (color ?: "#ffffff").parseColor(),
                imageUrl = imageUrl
            )
        }
    }

    /**
     * The name is the last name, a space and a newline, then the first and middle names joined by
     * a space, with null parts left out. The reviews label stays null when the count is null or
     * zero. An empty or missing next-slot price is replaced by the translated free-price text. A
     * null experience gives an empty string.
     */
    private fun createDoctor(from: Doctor, specializationId: Long?): DoctorPresModel {

        return with(from) {
            // The experience word depends on the last two digits of the absolute value. For
            // example, 11 gives 11 % 100 = 11, which is in 10..20, so age.5 is used. 21 gives 1 as
            // its last digit, so age.1; 23 gives age.2; 25 and 30 give age.5.
            DoctorPresModel(
                id = id,
                avatar = photo,
                name = "${lastName} \n${listOfNotNull(firstName, middleName).joinToString(" ")}",
                rating = estimation,
                liked = isFavorite,
                specialization = specializations?.firstOrNull { specializationId != null && specializationId == it.id }?.let {
                    // This is reached only when the filter has an id and one of the doctor's
                    // specializations has that same id; otherwise the specialization is null.
                    DoctorPresModel.Specialization(
                        id = it.id,
                        title = it.name
                    )
                },
                appointmentType = null,
                nearestAppointmentDate = generateNearestAppointmentDateString(from),
                reviews = if (doctorReviewCount == 0 || doctorReviewCount == null) null else "${translationInteractor.findTranslationInCache("doctor.reviews")} - ${doctorReviewCount}",
                priceText = nextSlot?.price?.ifEmpty { null }
                    ?: translationInteractor.findTranslationInCache("doctor.search.price.free"),
                experience = experience?.let { experience ->
                    "${translationInteractor.findTranslationInCache("select.clinic.filter.doctor.experience")} - ${experience} ${
                        when (abs(experience) % 100) {
                            in 10..20 -> {
                                translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")
                            }
                            else -> {
                                when (abs(experience) % 10) {
                                    in 5..9 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")
                                    1 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.1")
                                    in 2..4 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.2")
                                    0 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")
                                    else -> ""
                                }
                            }
                        }
                    }"
                } ?: "",
                appointmentTypes = receptionTypes
            )
        }
    }

    /**
     * Unlike createDoctor, the specialization is a bare name or an empty string, and the
     * experience label has no dash. The price comes from priceExpert, or is empty. There is no
     * reviews or appointment-date text.
     */
    private fun createDoctorExpert(
        from: Doctor,
        specializationId: Long?
    ): DoctorExpertPresModel {
        return with(from) {
            DoctorExpertPresModel(
                id = id,
                avatar = photo,
                name = "${lastName} \n${listOfNotNull(firstName, middleName).joinToString(" ")}",
                specialization = specializations?.firstOrNull { specializationId != null && specializationId == it.id }?.name
                    ?: "",
                experience = experience?.let { experience ->
                    "${translationInteractor.findTranslationInCache("select.clinic.filter.doctor.experience")} ${experience} ${
                        when (abs(experience) % 100) {
                            in 10..20 -> {
                                translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")
                            }

                            else -> {
                                when (abs(experience) % 10) {
                                    in 5..9 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")
                                    1 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.1")
                                    in 2..4 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.2")
                                    0 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")
                                    else -> ""
                                }
                            }
                        }
                    }"
                } ?: "",
                priceText = priceExpert ?: "",
                rating = estimation
            )
        }
    }

    /**
     * Without a next slot the date and time come out as empty text.
     */
    private fun generateNearestAppointmentDateString(doctor: Doctor): SpannableStringBuilder {
        // Builds one plain line with no spans applied: the capitalized order label, the slot date,
        // the connecting word and the start time.
        return SpannableStringBuilder().apply {
            val order = translationInteractor.findTranslationInCache("doctors.nearest.order").let {
                if (it.isNotEmpty()) {
                    // Only a lowercase first character is title-cased, in the default locale, so
                    // "record" becomes "Record" and the rest of the text is left unchanged.
                    val char = it.first()
                    (if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString()) + it.substring(
                        1
                    )
                } else {
                    // An empty translation is returned as it is, because first() would throw on an
                    // empty string.
                    it
                }
            }
            val date = doctor.nextSlot?.slotDate?.formatTo("dd.MM") ?: ""
            val inCase = translationInteractor.findTranslationInCache("doctors.nearest.order.in")
            val time = doctor.nextSlot?.slotTimeFrom?.formatTo("HH:mm") ?: ""
            // For example, a slot on 12 March starting at 09:30, with "at" as the connector, gives
            // "Record 12.03 at 09:30". With no slot, the line keeps its separator spaces around
            // the empty parts.
            val span = "$order $date $inCase $time"
            append(span)
        }
    }
}
