/*
 * Turns consultation details into doctor card text. The name gets the middle name on a second
 * line, and the photo is dropped for fake doctors. The specialization line gets the experience
 * years, with the unit word taken from cached translations.
 */
package ru.velnevan.app.ui.consultation_info

import kotlin.math.abs
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class DoctorToPresModelMapper : KoinComponent {
    private val translationInteractor: TranslationInteractor by inject()

    fun map(consultation: ConsultationDetails): DoctorPresModel {
        // listOfNotNull skips a missing part, so no stray space appears; if both parts are
        // missing, the name is empty.
        val name =
            listOfNotNull(consultation.doctor.lastName, consultation.doctor.firstName)
                .joinToString(" ")
        val withMiddleName = name + (consultation.doctor.middleName?.let { "\n$it" } ?: "")
        val photo = if (consultation.doctorFake) null else consultation.doctor.photo
        // Zero experience is not shown; the years word follows plural rules by the last digits
        val experience = consultation.doctor.experience?.takeIf { it != 0 }?.let {
            " " + it + " " + when {
                // Teens come first: 112 % 100 = 12 takes the ".5" key, though 112 % 10 = 2.
                abs(it) % 100 in 10..20 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")
                abs(it) % 10 in 5..9 || abs(it) % 10 == 0 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")
                // For example, 21 % 100 = 21 is outside 10..20 and 21 % 10 = 1, so it takes the
                // ".1" key.
                abs(it) % 10 == 1 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.1")
                abs(it) % 10 in 2..4 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.2")
                else -> ""
            } + " " + translationInteractor.findTranslationInCache("doctor.experience.text")
        } ?: ""

        var specializationAndExp = consultation.specializationName + experience
        // Guards the index access, since an empty specialization with no experience gives an empty
        // string.
        if (specializationAndExp.isNotEmpty()) {
            specializationAndExp =
                specializationAndExp[0].toString().uppercase() + specializationAndExp.substring(1)
        }
        return DoctorPresModel(photo, withMiddleName, specializationAndExp)
    }
}
