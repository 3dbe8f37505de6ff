/*
 * Holds one document in several optional forms, each defaulting to null.
 */
package ru.velnevan.data.api.network.models

class Document(
    val fileName: String? = null,
    val html: String? = null,
    val pdfBase64: String? = null,
    val attachment: String? = null,
)
