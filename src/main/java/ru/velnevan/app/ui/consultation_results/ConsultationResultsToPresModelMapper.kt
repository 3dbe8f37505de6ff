/*
 * Converts a ConsultationResults network model into the ConsultationResultsPresModel shown on the
 * consultation results screen. map builds the doctor header, the human-readable time slot and
 * several flags, then delegates to createResults for the ordered list of result blocks. What that
 * list contains depends on roleAssistant. createDocumentModel and createRecommendationPresModel
 * turn attached files and recommendation entries into row models. Titles are looked up in the
 * translation cache, so the texts depend on what TranslationInteractor has already cached.
 */
package ru.velnevan.app.ui.consultation_results

import kotlin.math.abs
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.ConsultationResults
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.domain.managers.formatter.FileSizeFormatterManager
import ru.velnevan.utils.MimeTypesUtils
import ru.velnevan.utils.formatTo
import ru.velnevan.views.DocumentListItemView
import ru.velnevan.widgets.consultation.result.Recommendation

/**
 * The three dependencies are injected lazily by Koin, so they are only resolved when map first
 * touches them, and a Koin context providing them must be running by then.
 */
class ConsultationResultsToPresModelMapper : KoinComponent {
    private val dateTimeFormatter: DateTimeFormatterManager by inject()
    private val translationInteractor: TranslationInteractor by inject()
    private val fileSizeFormatter: FileSizeFormatterManager by inject()

    fun map(from: ConsultationResults): ConsultationResultsPresModel {
        val doctorInfo = from.doctor
        val profilePhotoUrl = doctorInfo.photo
        val fullName = doctorInfo.fio
        // For assistant roles the subtitle is just the capitalized specialization name. Otherwise
        // the experience suffix is appended and the whole string is capitalized. For example,
        // specialization "therapist" with 12 years gives "Therapist, 12 <age.5 word> <experience
        // word>".
        val specialityResource = if (from.roleAssistant) {
            from.specialization.name.replaceFirstChar { it.uppercase() }
        } else {
            // A null or zero experience yields an empty suffix, so only the specialization name is
            // shown.
            val holidaysOrExperience = if (doctorInfo.experience != null && doctorInfo.experience != 0) {
                // The word is chosen from the remainder modulo 100 first and then modulo 10. For
                // example, 11 and 112 give 11 and 12, which fall in 10..20 and pick age.5. 21
                // gives 21, then 1, which picks age.1. 23 gives 3, which picks age.2. 25 and 30
                // pick age.5.
                doctorInfo.experience?.let { experienceYears ->
                    // Plural form of "years" depends on the last digits of the number
                    val experience =
                        when (abs(experienceYears) % 100) {
                            in 10..20 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")

                            else -> when (abs(experienceYears) % 10) {
                                in 5..9, 0 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.5")

                                1 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.1")

                                in 2..4 -> translationInteractor.findTranslationInCache("doctor.consultations.table.age.2")

                                else -> ""
                            }
                        }
                    ", $experienceYears $experience ${translationInteractor.findTranslationInCache("doctor.experience.text")}"
                }
            } else
                ""

            "${from.specialization.name}$holidaysOrExperience".replaceFirstChar { it.uppercase() }
        }
        // The experience field receives the full subtitle built above, not a bare number of years.
        val doctor = ConsultationResultsPresModel.Doctor(
            avatar = profilePhotoUrl,
            experience = specialityResource,
            name = fullName
        )
        // Produces text like "<date>, 09:00-09:30", the date in full with its year.
        val timePeriod = dateTimeFormatter.toHumanReadableFormat(
            from.slot.date,
            alwaysFullFormat = true,
            monthForm = DateTimeFormatterManager.MonthForm.SECOND
        ).let { date ->
            "$date, ${from.slot.timeFrom.formatTo("HH:mm")}-${from.slot.timeTo.formatTo("HH:mm")}"
        }

        // Arguments are positional. The third flag is true for duty consultations or when
        // canRepeatOrder is true or absent. The fifth flag is the inverse of roleAssistant. The
        // chat label uses the history key for assistants and for ENDED or FILLED consultations,
        // and the ordinary chat key otherwise.
        return ConsultationResultsPresModel(
            doctor, timePeriod, from.isDuty || (from.canRepeatOrder ?: true),
            createResults(from), !from.roleAssistant, translationInteractor.findTranslationInCache(
                if (from.roleAssistant || (from.status == ConsultationStatus.ENDED ||
                        from.status == ConsultationStatus.FILLED)
                ) "result.consultation.history.chat" else "result.consultation.chat"
            ), from.roleAssistant, from.slot.receptionTypeId
        )
    }

    /**
     * Items are appended in a fixed order that the screen displays as is. For assistants the order
     * is comment, then files. Otherwise it is probable diagnosis, files, specialists, laboratory,
     * instrumental, drugs, conclusion. A block is added only when its content is non-blank or
     * non-empty. When several entries share a code, find takes only the first.
     */
    private fun createResults(from: ConsultationResults): MutableList<ResultsListItemPresModel> {
        val resultsList = mutableListOf<ResultsListItemPresModel>()

        if (from.roleAssistant) {
            from.comment?.let { comment ->
                if (comment.isNotBlank()) {
                    resultsList.add(
                        ResultsListItemPresModel.TitleAndText(
                            title = translationInteractor.findTranslationInCache("result.consultation.comment"),
                            text = comment
                        )
                    )
                }
            }
            // The block is built as a nullable value and added only when it is non-null. An empty
            // file list therefore adds nothing, matching the non-assistant branch below.
            from.files?.let {
                if (it.isNotEmpty()) {
                    ResultsListItemPresModel.DocumentsBlock(
                        title = translationInteractor.findTranslationInCache("result.consultation.files"),
                        files = it.map(::createDocumentModel)
                    )
                } else
                    null
            }?.let {
                resultsList.add(it)
            }
        } else {
            // Only the value of the result with code "probable_diagnosis" is used. A missing
            // result, a null value or a blank text all leave the block out.
            from.results?.find { it.code == "probable_diagnosis" }?.value?.let { diagnosis ->
                if (diagnosis.isNotBlank()) {
                    resultsList.add(
                        ResultsListItemPresModel.TitleAndText(
                            title = translationInteractor.findTranslationInCache("result.consultation.disease"),
                            text = diagnosis
                        )
                    )
                }
            }
            from.files?.let { files ->
                if (files.isNotEmpty()) {
                    resultsList.add(
                        ResultsListItemPresModel.DocumentsBlock(
                            title = translationInteractor.findTranslationInCache("result.consultation.files"),
                            files = files.map(::createDocumentModel)
                        )
                    )
                }
            }
            // Specialist rows carry the specialization id and a right arrow, unlike the rows built
            // by createRecommendationPresModel. isLast is true only for the final entry, so with
            // three entries only index 2 is marked.
            from.recommendations?.find { it.code == "specialties" }?.let { specialties ->
                if (specialties.value.isNotEmpty()) {
                    resultsList.add(
                        ResultsListItemPresModel.SpecialistsBlock(
                            title = translationInteractor.findTranslationInCache("result.consultation.need.specialization"),
                            specialists = specialties.value.mapIndexed { index, specialization ->
                                Recommendation(
                                    id = specialization.id,
                                    title = specialization.name,
                                    comment = specialization.comment ?: "",
                                    showRightArrow = true,
                                    isLast = index == specialties.value.size - 1
                                )
                            }
                        )
                    )
                }
            }
            // Laboratory, instrumental and drug recommendations share
            // createRecommendationPresModel and differ only in their code and title key.
            from.recommendations?.find { it.code == "laboratory_researches" }?.let { laboratoryResearches ->
                if (laboratoryResearches.value.isNotEmpty()) {
                    resultsList.add(
                        createRecommendationPresModel(
                            recommendationTextRes = translationInteractor.findTranslationInCache("result.consultation.analyzes"),
                            recommendation = laboratoryResearches
                        )
                    )
                }
            }
            from.recommendations?.find { it.code == "instrumental_researches" }?.let { instrumentalResearches ->
                if (instrumentalResearches.value.isNotEmpty()) {
                    resultsList.add(
                        createRecommendationPresModel(
                            recommendationTextRes = translationInteractor.findTranslationInCache("result.consultation.researches"),
                            recommendation = instrumentalResearches
                        )
                    )
                }
            }
            from.recommendations?.find { it.code == "drugs" }?.let { drugs ->
                if (drugs.value.isNotEmpty()) {
                    resultsList.add(
                        createRecommendationPresModel(
                            recommendationTextRes = translationInteractor.findTranslationInCache("result.consultation.drugs"),
                            recommendation = drugs
                        )
                    )
                }
            }
            // The conclusion text is shown under the "recommendation" title, after all
            // recommendation blocks.
            from.results?.find { it.code == "conclusion" }?.value?.let { diagnosis ->
                if (diagnosis.isNotBlank()) {
                    resultsList.add(
                        ResultsListItemPresModel.TitleAndText(
                            title = translationInteractor.findTranslationInCache("result.consultation.recommendation"),
                            text = diagnosis
                        )
                    )
                }
            }
        }

        return resultsList
    }

    /**
     * The extension falls back to "tmp" when no extension is known for the MIME type. The upload
     * date is shown as day.month.year, and the size text comes from the injected formatter.
     */
    private fun createDocumentModel(fileMetadata: FileMetadata): DocumentListItemView.Model {
        return with(fileMetadata) {
            DocumentListItemView.Model(
                id = id,
                url = url,
                iconRes = MimeTypesUtils.getIconForMimeType(mime),
                name = title,
                extension = MimeTypesUtils.getExtensionsForMimeType(mime) ?: "tmp",
                date = uploadedAt.formatTo("dd.MM.yyyy"),
                size = fileSizeFormatter.format(size),
                type = type?.title,
                isImage = MimeTypesUtils.isImage(mime)
            )
        }
    }

    /**
     * Recommendation rows get only a title, a comment (empty when null) and isLast. No id or arrow
     * flag is passed. isLast is computed the same way as for specialists, so only the final entry
     * of the value list is flagged.
     */
    private fun createRecommendationPresModel(
        recommendationTextRes: String,
        recommendation: ConsultationResults.Recommendation
    ): ResultsListItemPresModel.RecommendationsBlock {
        return ResultsListItemPresModel.RecommendationsBlock(
            title = recommendationTextRes,
            recommendations = recommendation.value.mapIndexed { index, specialization ->
                ru.velnevan.widgets.consultation.result.Recommendation(
                    title = specialization.name,
                    comment = specialization.comment ?: "",
                    isLast = index == recommendation.value.size - 1
                )
            }
        )
    }
}
