package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

/**
 * Same shape as the basket calculate body: one id sent as laboratory_id.
 */
class PostAnalyzesPaymentConfirmDataRequestBody(
    @SerializedName("laboratory_id")
    val id: Long,
)
