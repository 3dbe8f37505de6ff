/*
 * Turns a network doctor record into the screen's presentation model. It shortens the name to
 * initials and builds the review-count text from a cached translation.
 */
package ru.velnevan.app.ui.doctor_expert

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.DoctorDetails
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class DoctorDetailsPresModelMapper: KoinComponent {

    private val translationInteractor: TranslationInteractor by inject()

    fun map(from: DoctorDetails): DoctorDetailsPresModel {
        return with(from) {
            DoctorDetailsPresModel(
                id = id,
                imageUrl = photo,
                name = buildString {
                    append(lastName)
                    // Example: lastName "Ab", firstName "Cd", middleName "Ef" give "Ab C.E."; a
                    // null or empty first name is skipped while the middle initial is still
                    // appended without a space.
                    firstName?.takeIf(String::isNotEmpty)?.let { append(" ${it[0]}.") }
                    middleName?.takeIf(String::isNotEmpty)?.let { append("${it[0]}.") }
                },
                description = description,
                price = priceExpert.orEmpty(),
                rating = if (doctorReviewCount > 0) {
                    DoctorDetailsPresModel.Rating(
                        value = estimation,
                        reviewsCountText = translationInteractor.findTranslationInCache("doctor.review.show")
                            .let { it + " " + doctorReviewCount }
                            .replaceFirstChar { it.uppercase() }
                    )
                } else {
                    null
                }
            )
        }
    }
}
