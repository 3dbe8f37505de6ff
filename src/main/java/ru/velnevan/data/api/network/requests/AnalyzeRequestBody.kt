/*
 * Request body carrying one id, serialized by Gson under the analyze_id key.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

class AnalyzeRequestBody(
    @SerializedName("analyze_id")
    val id: Long,
)
