/*
 * Maps MIME types, file extensions and free-form strings to file-type icon drawables, and MIME
 * types to a default file extension. The is* checks compare by prefix against the constants below
 * and return false for null, so a type with parameters such as "application/pdf; name=a" still
 * matches. The icon and extension lookups chain these checks in a fixed order, and the first
 * branch that matches wins. MIME comparisons are case-sensitive, so "Application/PDF" is not
 * recognised, while the extension and substring lookups ignore case.
 */
package ru.velnevan.utils

import androidx.annotation.DrawableRes
import ru.velnevan.R

object MimeTypesUtils {

    const val MIME_TYPE_PDF = "application/pdf"
    const val MIME_TYPE_WORD = "application/msword"
    const val MIME_TYPE_WORD_2007 = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
    const val MIME_TYPE_EXCEL = "application/vnd.ms-excel"
    const val MIME_TYPE_EXCEL_2007 = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
    const val MIME_TYPE_EXCEL_ALTER = "application/msexcel"
    const val MIME_TYPE_EXCEL_MEW = "application/vnd.ms-excel.sheet.macroenabled.12"
    const val MIME_TYPE_DICOM = "application/dicom"
    const val MIME_TYPE_IMAGE_JPEG = "image/jpeg"
    const val MIME_TYPE_IMAGE_GIF = "image/gif"
    const val MIME_TYPE_IMAGE_PNG = "image/png"
    const val MIME_TYPE_IMAGE_BMP = "image/bmp"

    /**
     * Установка для типов файлов иконок. Поддерживаются типы файлов pdf, doc, xls и dicom.
     * Остальные обрабатываются как неизвестные
     */
    @DrawableRes
    fun getIconForMimeType(mimeType: String?): Int {
        return when {
            mimeType == null -> R.drawable.ic_file_unknown
            isPdf(mimeType) -> R.drawable.ic_file_pdf
            isDoc(mimeType) -> R.drawable.ic_file_doc
            isExcel(mimeType) -> R.drawable.ic_file_xls
            isDicom(mimeType) -> R.drawable.ic_file_dicom
            else -> R.drawable.ic_file_unknown
        }
    }

    @DrawableRes
    fun getIconForExtension(extension: String?): Int {
        return when {
            extension == null -> R.drawable.ic_file_unknown
            // The whole string must equal the extension, so "PDF" matches but ".pdf" or "file.pdf"
            // fall through to the unknown icon.
            extension.equals("pdf", true) -> R.drawable.ic_file_pdf
            extension.equals("doc", true) || extension.equals("docx", true) ->
                R.drawable.ic_file_doc
            extension.equals("xls", true) || extension.equals("xlsx", true) ->
                R.drawable.ic_file_xls
            extension.equals("dcm", true) -> R.drawable.ic_file_dicom
            else -> R.drawable.ic_file_unknown
        }
    }

    @DrawableRes
    fun getIconForContains(value: String?): Int {
        return when {
            value == null -> R.drawable.ic_file_unknown
            // Substring search in branch order, so "report.pdf.docx" gets the PDF icon because the
            // "pdf" test runs before the "doc" test.
            value.contains("pdf", true) -> R.drawable.ic_file_pdf
            value.contains("doc", true) || value.contains("docx", true) ->
                R.drawable.ic_file_doc
            value.contains("xls", true) || value.contains("xlsx", true) ->
                R.drawable.ic_file_xls
            value.contains("dcm", true) -> R.drawable.ic_file_dicom
            else -> R.drawable.ic_file_unknown
        }
    }

    /**
     * Returns one extension per family, so a Word 2007 type gives "doc" and an Excel 2007 type
     * gives "xls"; null input matches no branch and returns null.
     */
    fun getExtensionsForMimeType(mimeType: String?): String? {
        return when {
            isPdf(mimeType) -> "pdf"
            isDoc(mimeType) -> "doc"
            isExcel(mimeType) -> "xls"
            isDicom(mimeType) -> "dcm"
            // Images are compared for exact equality, unlike isImage's prefix test, so "image/png;
            // q=1" passes isImage but gets null here.
            mimeType == MIME_TYPE_IMAGE_JPEG -> "jpg"
            mimeType == MIME_TYPE_IMAGE_GIF -> "gif"
            mimeType == MIME_TYPE_IMAGE_PNG -> "png"
            mimeType == MIME_TYPE_IMAGE_BMP -> "bmp"
            else -> null
        }
    }

    fun isImage(mimeType: String?): Boolean {
        mimeType ?: return false
        // Only JPEG, PNG, GIF and BMP count as images; for example, "image/webp" returns false.
        return mimeType.startsWith(MIME_TYPE_IMAGE_JPEG)
                || mimeType.startsWith(MIME_TYPE_IMAGE_PNG)
                || mimeType.startsWith(MIME_TYPE_IMAGE_GIF)
                || mimeType.startsWith(MIME_TYPE_IMAGE_BMP)
    }

    fun isDoc(mimeType: String?): Boolean {
        mimeType ?: return false
        return mimeType.startsWith(MIME_TYPE_WORD_2007) || mimeType.startsWith(MIME_TYPE_WORD)
    }

    fun isExcel(mimeType: String?): Boolean {
        mimeType ?: return false
        return mimeType.startsWith(MIME_TYPE_EXCEL_2007)
                || mimeType.startsWith(MIME_TYPE_EXCEL)
                || mimeType.startsWith(MIME_TYPE_EXCEL_ALTER)
                || mimeType.startsWith(MIME_TYPE_EXCEL_MEW)
    }

    fun isPdf(mimeType: String?): Boolean {
        mimeType ?: return false
        return mimeType.startsWith(MIME_TYPE_PDF)
    }

    fun isDicom(mimeType: String?): Boolean {
        mimeType ?: return false
        return mimeType.startsWith(MIME_TYPE_DICOM)
    }

    /**
     * Accepts exactly the families that the five predicates cover; any other type is rejected.
     */
    fun isCorrectFileFormat(mimeType: String): Boolean {
        return isImage(mimeType) || isDoc(mimeType) || isExcel(mimeType) || isPdf(mimeType) || isDicom(mimeType)
    }
}
