/*
 * Turns one telecheckup research step response into a flat, ordered list of presentation items for
 * the screen. The order is laboratory card, guarantee letter block, analyses files, description
 * and then assigned researches. Each section mapper returns an empty list when its source is
 * absent, so a missing section simply drops out of the result. Header and fallback texts come from
 * cached translations, and file sizes go through the size formatter; both are resolved lazily
 * through Koin on first use.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.Laboratory
import ru.velnevan.data.api.network.models.TelecheckupResearchStepInfo
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.FileSizeFormatterManager
import ru.velnevan.utils.MimeTypesUtils
import ru.velnevan.utils.formatTo

/**
 * Dependencies come from Koin via KoinComponent rather than the constructor, so the mapper is
 * built with no arguments.
 */
class TelecheckupResearchStepInfoToPresModelMapper : KoinComponent {

    private val translationInteractor: TranslationInteractor by inject()
    private val fileSizeFormatter: FileSizeFormatterManager by inject()

    fun map(from: TelecheckupResearchStepInfo): List<ResearchPresModel> {
        val laboratory = mapLaboratory(from.laboratory)
        val letterOfGuarantee = mapGuaranteeLetter(from.guaranteeLetter)
        val analysesFiles = mapAnalysesFiles(from.analysesFiles)
        // The description block is shown only when preparation info is present
        val description = from.analysisPrepareInfo?.let {
            // The preparation info's value is never read; the text is the step's own description,
            // or the cached default translation when that is null.
            mapDescription(
                from.description
                ?: translationInteractor.findTranslationInCache("telecheckup.researches.analyses.description")
            )
        }
        val researches = mapResearches(from.researches)

        // Concatenation order is display order; listOfNotNull drops the description when there was
        // no preparation info.
        return (laboratory + letterOfGuarantee + analysesFiles + listOfNotNull(description) + researches)
    }

    /**
     * A single laboratory is wrapped in a list so it concatenates like the other sections; a null
     * address or working time becomes an empty string.
     */
    private fun mapLaboratory(
        from: Laboratory?
    ): List<ResearchPresModel.Laboratory> = if (from != null) {
        listOf(
            ResearchPresModel.Laboratory(
                id = from.id,
                iconUrl = from.icon,
                title = from.name,
                address = from.address ?: "",
                workTimeDescription = from.workingTime ?: ""
            )
        )
    } else {
        emptyList()
    }

    /**
     * Yields three items: a bold title, the letter itself and a non-bold hint, which is the file's
     * descriptionFile or a translated default. The extension falls back to "tmp" when the mime
     * type gives none.
     */
    private fun mapGuaranteeLetter(
        from: FileMetadata?
    ): List<ResearchPresModel> = if (from != null) {
        listOf(
            ResearchPresModel.Header(
                text = translationInteractor.findTranslationInCache("telecheckup.researches.letter.title"),
                isBold = true
            ),
            ResearchPresModel.LetterOfGuarantee(
                url = from.url,
                name = from.title,
                extension = MimeTypesUtils.getExtensionsForMimeType(from.mime) ?: "tmp"
            ),
            ResearchPresModel.Header(
                text = from.descriptionFile
                    ?: translationInteractor.findTranslationInCache("telecheckup.researches.letter.hint"),
                isBold = false
            ),
        )
    } else {
        emptyList()
    }

    /**
     * A null or empty list yields nothing, so no header is left without files; otherwise two files
     * give three items, the header then one File each.
     */
    private fun mapAnalysesFiles(
        from: List<FileMetadata>?
    ): List<ResearchPresModel> = if (from.isNullOrEmpty()) {
        emptyList()
    } else {
        listOf(
            listOf(
                ResearchPresModel.Header(
                    text = translationInteractor.findTranslationInCache("telecheckup.researches.analises"),
                    isBold = true
                )
            ),
            from.map { file ->
                ResearchPresModel.File(
                    id = file.id,
                    name = file.title,
                    url = file.url,
                    extension = MimeTypesUtils.getExtensionsForMimeType(file.mime) ?: "tmp",
                    iconRes = MimeTypesUtils.getIconForMimeType(file.mime),
                    date = file.uploadedAt.formatTo("dd.MM.yyyy"),
                    size = fileSizeFormatter.format(file.size),
                    type = file.type?.title ?: "",
                    isImage = MimeTypesUtils.isImage(file.mime),
                )
            },
        ).flatten()
    }

    /**
     * Same pattern as the files: the header is added only when there is at least one research, and
     * each research contributes only its title.
     */
    private fun mapResearches(
        from: List<TelecheckupResearchStepInfo.ResearchInfo>?
    ): List<ResearchPresModel> = if (from.isNullOrEmpty()) {
        emptyList()
    } else {
        listOf(
            listOf(
                ResearchPresModel.Header(
                    text = translationInteractor.findTranslationInCache("telecheckup.researches.assigned.title"),
                    isBold = true
                )
            ),
            from.map { research ->
                ResearchPresModel.Analysis(
                    title = research.title,
                )
            }
        ).flatten()
    }

    private fun mapDescription(
        from: String
    ): ResearchPresModel.AnalysesDescription = ResearchPresModel.AnalysesDescription(
        description = from,
    )
}
