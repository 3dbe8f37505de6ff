/*
 * Holds metadata for an uploaded file: its size, MIME type, upload date and link, plus an optional
 * FileType category.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate

class FileMetadata(
        val id: Long,
        val descriptionFile: String? = null,
        val title: String,
        val size: Long,
        val mime: String,
        val uploadedAt: LocalDate,
        val url: String,
        val type: FileType?)
