/*
 * Turns a FileMetadata record into a FilePresModel, taking the icon, extension and image flag from
 * its MIME type and adding a dd.MM.yyyy upload date, a formatted size and a selected flag.
 */
package ru.velnevan.app.ui.pick_my_files

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.domain.managers.formatter.FileSizeFormatterManager
import ru.velnevan.utils.MimeTypesUtils
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.file.FilePresModel

class FileMetadataToPresModelMapper : KoinComponent {
    private val fileSizeFormatter: FileSizeFormatterManager by inject()

    fun map(
        from: FileMetadata,
        selectedFileIds: List<Long?>,
        isLast: Boolean = false
    ): FilePresModel {
        // Falls back to extension "tmp" when the MIME type yields none, and to an empty type title
        // when type is null; selected is a plain membership test of the id in selectedFileIds.
        return FilePresModel(
            from.id,
            from.url,
            MimeTypesUtils.getIconForMimeType(from.mime),
            from.title,
            MimeTypesUtils.getExtensionsForMimeType(from.mime) ?: "tmp",
            from.uploadedAt.formatTo("dd.MM.yyyy"),
            fileSizeFormatter.format(from.size),
            from.type?.title ?: "",
            MimeTypesUtils.isImage(from.mime),
            isLast,
            selectedFileIds.contains(from.id),
            true
        )
    }
}
