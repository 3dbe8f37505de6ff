/*
 * Clinic search filter: optional specialization and optional map bounding-box corners given as
 * strings.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

data class PostClinicsRequestBody(
    @SerializedName("specialization") val specializationId: Long?,
    val topLeftLongitude: String?,
    val topLeftLatitude: String?,
    val bottomRightLongitude: String?,
    val bottomRightLatitude: String?
)
