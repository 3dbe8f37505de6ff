/*
 * Holds a specialization id and an optional reception type id, which defaults to null; Gson
 * annotations map both to snake_case JSON keys. Equality and hashing are written by hand over both
 * fields.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

class PostTelecheckupsStepsIdConsultationDoctorDoctorIdRequestBody(
    @SerializedName("specialization_id") val specializationId: Long,
    @SerializedName("reception_type_id") val receptionTypeId: Long? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PostTelecheckupsStepsIdConsultationDoctorDoctorIdRequestBody

        if (specializationId != other.specializationId) return false
        if (receptionTypeId != other.receptionTypeId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = specializationId.hashCode()
        // A null receptionTypeId adds 0, so specializationId 2 with no reception type hashes to
        // 2*31+0 = 62.
        result = 31 * result + (receptionTypeId?.hashCode() ?: 0)
        return result
    }
}
