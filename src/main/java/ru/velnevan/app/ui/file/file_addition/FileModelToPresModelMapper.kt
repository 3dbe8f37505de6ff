/*
 * Converts a network FileModel into the mini-preview model, taking the icon from the file
 * extension and the image flag from the platform MIME type map.
 */
package ru.velnevan.app.ui.file.file_addition

import android.webkit.MimeTypeMap
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.utils.MimeTypesUtils
import ru.velnevan.widgets.image.ImageMiniPresModel

class FileModelToPresModelMapper {

    fun map(from: FileModel): ImageMiniPresModel = with (from) {
        // An extension that MimeTypeMap does not recognise gives a null MIME type, and that null
        // is passed straight to isImage.
        ImageMiniPresModel(
            file = this.file,
            iconRes = MimeTypesUtils.getIconForExtension(this.extension),
            isImage = MimeTypesUtils.isImage(MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.extension)),
            title = this.name
        )
    }
}
