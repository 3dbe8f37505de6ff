/*
 * Builds one selectable dialog row per file type. A row is marked selected when it matches the
 * file's current type, and every row uses the same palette text colour.
 */
package ru.velnevan.app.ui.file.file_addition

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.widgets.select_title.DialogItemPresModel

class FileTypeToPresModelMapper : KoinComponent {

    /**
     * The interactor is resolved lazily through Koin on first access, so the palettes module must
     * be loaded before map runs.
     */
    private val palettesInteractor: MobilePalettesInteractor by inject()

    /**
     * The row is selected only when the type's code equals item.type.code, so at most one type per
     * file is highlighted.
     */
    fun map(item: FileModel, from: FileType, isLast: Boolean = false): DialogItemPresModel {
        return DialogItemPresModel(
            id = from.id,
            code = from.code,
            title = from.title,
            textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
            select = from.code == item.type.code,
            isLast = isLast
        )
    }
}
