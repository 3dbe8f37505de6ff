/*
 * Contract for writing a Base64 PDF document either to public downloads after a permission check
 * or into the app cache.
 */
package ru.velnevan.app.managers.save_pdf

import java.io.File
import java.io.IOException

import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.data.api.network.models.DocumentPdf

interface SaveDocumentPdfInFileManager {

    fun requestPermissions(onPermissionsGranted: () -> Unit)

    @Throws(StartDownloadFileException::class)
    fun save(document: DocumentPdf)

    @Throws(IOException::class)
    suspend fun saveCacheFile(document: DocumentPdf): File
}
