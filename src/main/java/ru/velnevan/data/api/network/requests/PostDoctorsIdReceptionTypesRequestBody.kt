/*
 * Filter for a doctor's reception types: specialization is required, while reception type and
 * clinic default to null.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

data class PostDoctorsIdReceptionTypesRequestBody(
    @SerializedName("specialization_id")
    val specializationId: Long,
    @SerializedName("reception_type_id")
    val receptionTypeId: Long? = null,
    @SerializedName("clinic_id")
    val clinicId: Long? = null
)
