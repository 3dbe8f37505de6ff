/*
 * Turns network file metadata into a FilePresModel for display, formatting size and upload date
 * with injected formatters and deriving the icon, extension and image flag from the MIME type.
 */
package ru.velnevan.app.ui.file.file_editor

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.domain.managers.formatter.FileSizeFormatterManager
import ru.velnevan.utils.MimeTypesUtils

class FileMetadataToPresModelMapper : KoinComponent{
    /**
     * Both formatters resolve lazily from Koin on first use inside map, so Koin must be started
     * before that call.
     */
    private val dateTimeFormatter: DateTimeFormatterManager by inject()
    private val fileSizeFormatter: FileSizeFormatterManager by inject()

    /**
     * The extension falls back to "tmp" when no extension matches the MIME type.
     */
    fun map(from: FileMetadata): FilePresModel{
        return FilePresModel(
            from.id,
            from.url,
            MimeTypesUtils.getIconForMimeType(from.mime),
            fileSizeFormatter.format(from.size),
            MimeTypesUtils.getExtensionsForMimeType(from.mime) ?: "tmp",
            dateTimeFormatter.toHumanReadableFormat(from.uploadedAt, true),
            MimeTypesUtils.isImage(from.mime)
        )
    }
}
