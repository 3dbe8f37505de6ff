/*
 * Wraps a local file for sending, with its name, extension, Base64 content and MIME type alongside
 * a FileType. The secondary constructor derives every field from the File, and equality and
 * hashing use only the file.
 */
package ru.velnevan.data.api.network.models

import android.webkit.MimeTypeMap
import java.io.File
import java.io.Serializable
import ru.velnevan.utils.toEncodeBase64

class FileModel(var name: String,
                var title: String,
                var extension: String,
                var type: FileType,
                var file: File,
                var base64: String,
                var mimeType: String?) : Serializable {

    /**
     * The title starts equal to the name, so report.pdf gives name and title report and extension
     * pdf. The MIME type comes from Android's extension lookup and may be null.
     */
    constructor(file: File, type: FileType) : this(
            file.nameWithoutExtension,
            file.nameWithoutExtension,
            file.extension,
            type,
            file,
            file.toEncodeBase64(),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension))

    /**
     * Because file is a var, changing it while the model is in a hash set or map makes it
     * unfindable there.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null || other !is FileModel) {
            false
        } else file == other.file
    }

    override fun hashCode(): Int {
        return file.hashCode()
    }
}
