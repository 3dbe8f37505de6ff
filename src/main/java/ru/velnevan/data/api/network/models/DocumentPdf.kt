/*
 * Exposes the constructor's fileName and pdfBase64 unchanged as title and content.
 */
package ru.velnevan.data.api.network.models

/**
 * A PDF ready to be saved: the file name it gets and its Base64 content.
 */
class DocumentPdf(
    fileName: String,
    pdfBase64: String,
) {
    val title: String = fileName
    val content: String = pdfBase64
}
