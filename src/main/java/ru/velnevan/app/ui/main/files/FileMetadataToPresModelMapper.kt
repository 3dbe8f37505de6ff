/*
 * Turns file metadata into a presentation model, deriving icon, extension and image flag from the
 * MIME type and formatting date and size.
 */
package ru.velnevan.app.ui.main.files

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.domain.managers.formatter.FileSizeFormatterManager
import ru.velnevan.utils.MimeTypesUtils
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.file.FilePresModel

class FileMetadataToPresModelMapper : KoinComponent {

  /**
   * Resolved lazily through Koin on first use, so a formatter must be registered before map is
   * first called.
   */
  private val fileSizeFormatter: FileSizeFormatterManager by inject()

  /**
   * isLast defaults to false and is copied into the model as given.
   */
  fun map(
    from: FileMetadata,
    isLast: Boolean = false
  ): FilePresModel {
    // A missing extension falls back to "tmp", and a missing type gives an empty title.
    return FilePresModel(
      id = from.id,
      url = from.url,
      iconRes = MimeTypesUtils.getIconForMimeType(from.mime),
      name = from.title,
      extension = MimeTypesUtils.getExtensionsForMimeType(from.mime) ?: "tmp",
      date = from.uploadedAt.formatTo("dd.MM.yyyy"),
      size = fileSizeFormatter.format(from.size),
      type = from.type?.title ?: "",
      isImage = MimeTypesUtils.isImage(from.mime),
      isLast = isLast
    )
  }
}
