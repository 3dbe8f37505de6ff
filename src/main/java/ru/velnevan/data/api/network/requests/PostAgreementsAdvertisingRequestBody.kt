/*
 * Request body carrying one Boolean flag for the advertising agreement setting.
 */
package ru.velnevan.data.api.network.requests

data class PostAgreementsAdvertisingRequestBody(
    val isEnableAdvertising: Boolean,
)
