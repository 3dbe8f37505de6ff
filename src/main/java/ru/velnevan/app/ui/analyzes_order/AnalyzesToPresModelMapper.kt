/*
 * Turns network models of an analyses order into widget presentation models for the order screen.
 * Each method maps one source on its own and keeps no state between calls, so callers can combine
 * the results in any order. Two Koin-injected helpers supply the fallback translated text and the
 * human-readable file sizes.
 */
package ru.velnevan.app.ui.analyzes_order

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.Researches
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.FileSizeFormatterManager
import ru.velnevan.utils.MimeTypesUtils
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.analyzes.analysis_title.AnalysisTitlePresModel
import ru.velnevan.widgets.file.FilePresModel
import ru.velnevan.widgets.guarantee.GuaranteePresModel
import ru.velnevan.widgets.image.ImagePresModel
import ru.velnevan.widgets.laboratory.LaboratoryPresModel
import ru.velnevan.widgets.price.PricePresModel

class AnalyzesToPresModelMapper : KoinComponent {

    /**
     * Resolved lazily through Koin on first use, so Koin must be started before mapGuarantee runs.
     */
    private val translationInteractor: TranslationInteractor by inject()
    private val fileSizeFormatter: FileSizeFormatterManager by inject()

    /**
     * Always yields an image model with null content, whatever the order holds.
     */
    fun mapImage(): ImagePresModel = ImagePresModel(null)

    fun mapLaboratory(from: AnalysisLaboratory): LaboratoryPresModel = with(from) {
        LaboratoryPresModel(
            id = id,
            iconUrl = picture,
            title = networkName,
            address = address,
            workTimeDescription = workTime
        )
    }

    fun mapGuarantee(from: FileMetadata): GuaranteePresModel = with(from) {
        GuaranteePresModel(
            url = url,
            name = title,
            extension = MimeTypesUtils.getExtensionsForMimeType(mime) ?: "tmp",
            description = descriptionFile
                ?: translationInteractor.findTranslationInCache("telecheckup.researches.letter.hint"),
        )
    }

    /**
     * Builds one file model per metadata entry in input order, so an empty list gives an empty
     * list.
     */
    fun mapFiles(from: List<FileMetadata>): List<FilePresModel> =
        from.map { file ->
            FilePresModel(
                id = file.id,
                url = file.url,
                iconRes = MimeTypesUtils.getIconForMimeType(file.mime),
                name = file.title,
                extension = MimeTypesUtils.getExtensionsForMimeType(file.mime) ?: "tmp",
                date = file.uploadedAt.formatTo("dd.MM.yyyy"),
                size = fileSizeFormatter.format(file.size),
                type = file.type?.title.orEmpty(),
                isImage = MimeTypesUtils.isImage(file.mime)
            )
        }

    fun mapAnalyzes(from: List<Researches>): List<AnalysisTitlePresModel> =
        from.map { analyzes ->
            AnalysisTitlePresModel(
                title = analyzes.name
            )
        }

    fun mapPrice(from: AnalyzesOrder): PricePresModel = with(from) {
        PricePresModel(
            price = priceFormat ?: ""
        )
    }

}
