/*
 * Turns server file metadata into the flat display model. The icon, extension and image flag come
 * from the MIME type, and the upload time is formatted for reading. The date formatter is injected
 * through Koin, not passed to the constructor.
 */
package ru.velnevan.app.ui.file.file_info

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.MimeTypesUtils

class FileMetadataToPresModelMapper : KoinComponent {

    private val dateTimeFormatter: DateTimeFormatterManager by inject()

    fun map(from: FileMetadata): FilePresModel {
        // A MIME type with no known extension gets "tmp", and a file with no type gets an empty
        // type title.
        return FilePresModel(
            id = from.id,
            url = from.url,
            iconRes = MimeTypesUtils.getIconForMimeType(from.mime),
            name = from.title,
            extension = MimeTypesUtils.getExtensionsForMimeType(from.mime) ?: "tmp",
            date = dateTimeFormatter.toHumanReadableFormat(from.uploadedAt, true),
            type = from.type?.title.orEmpty(),
            isImage = MimeTypesUtils.isImage(from.mime),
        )
    }
}
