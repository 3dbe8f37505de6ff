/*
 * Groups optional profile fields, a photo File and a Joda birthday date; every property defaults
 * to null, so callers set only the fields they have.
 */
package ru.velnevan.data.api.network.requests

import java.io.File

import org.joda.time.LocalDate

data class PostMedcardRequestBody(
    val id: Long? = null,
    val photo: File? = null,
    val fileName: String? = null,
    val relationship: Long? = null,
    val sex: String? = null,
    val lastName: String? = null,
    val name: String? = null,
    val middleName: String? = null,
    val birthday: LocalDate? = null
)
