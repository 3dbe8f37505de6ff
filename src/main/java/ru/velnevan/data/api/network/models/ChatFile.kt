/*
 * Describes a chat attachment and classifies it by suffix checks, lowercasing the text before each
 * match. Picture detection looks at path and also at fileType, while the document, spreadsheet,
 * PDF and DICOM checks look only at name. Because these checks are independent, one file can
 * satisfy several of them at once.
 */
package ru.velnevan.data.api.network.models

import android.text.TextUtils

class ChatFile(
    val name: String, // Наименование файла
    val path: String, // Ссылка на файл
    val fileType: String, // Тип файла image/png
    val thumbnail: String // Миниатюра
) {

    val isPicture: Boolean
        get() {
            var isPicture = false
            // An empty path skips the suffix tests; for example, path "IMG.JPG" lowercases to
            // "img.jpg" and matches the jpg suffix.
            if (!TextUtils.isEmpty(path)) {
                if (path.lowercase().endsWith(EXTENSION_PNG)) isPicture = true
                if (path.lowercase().endsWith(EXTENSION_JPG)) isPicture = true
                if (path.lowercase().endsWith(EXTENSION_JPEG)) isPicture = true
            }
            // A fileType such as "image/png" marks a picture even when path has no image suffix.
            if (!TextUtils.isEmpty(fileType) && fileType.startsWith("image")) isPicture = true
            return isPicture
        }

    val isDoc: Boolean
        get() {
            var isDoc = false
            // Example: "report.DOCX" lowercases to end with ".docx" but not ".doc", so the second
            // test sets the flag.
            if (name.lowercase().endsWith(EXTENSION_DOC)) isDoc = true
            if (name.lowercase().endsWith(EXTENSION_DOCX)) isDoc = true
            return isDoc
        }

    val isXls: Boolean
        get() {
            var isXls = false
            if (name.lowercase().endsWith(EXTENSION_XLS)) isXls = true
            if (name.lowercase().endsWith(EXTENSION_XLSX)) isXls = true
            return isXls
        }

    val isPdf: Boolean
        get() = name.lowercase().endsWith(EXTENSION_PDF)

    val isDicom: Boolean
        get() = name.lowercase().endsWith(EXTENSION_DICOM)

    enum class FileType {
        DOC, XLS,
        PDF, PNG, JPG,
        DICOM, UNKNOWN
    }

    companion object {
        private const val EXTENSION_PDF = ".pdf"
        private const val EXTENSION_PNG = ".png"
        private const val EXTENSION_JPG = ".jpg"
        private const val EXTENSION_JPEG = ".jpeg"
        private const val EXTENSION_XLS = ".xls"
        private const val EXTENSION_XLSX = ".xlsx"
        private const val EXTENSION_DOC = ".doc"
        private const val EXTENSION_DOCX = ".docx"
        private const val EXTENSION_DICOM = ".dcm"
    }
}
