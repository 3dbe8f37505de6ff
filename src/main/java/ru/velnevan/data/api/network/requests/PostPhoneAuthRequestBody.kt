/*
 * Requires a phone; the code and both Boolean flags default to null when omitted.
 */
package ru.velnevan.data.api.network.requests

data class PostPhoneAuthRequestBody(
    val phone: String,
    val code: String? = null,
    val isEnableAdvertising: Boolean? = null,
    val isSMSConfirm: Boolean? = null
)
