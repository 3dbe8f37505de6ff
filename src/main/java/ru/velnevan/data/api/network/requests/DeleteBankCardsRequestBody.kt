/*
 * Request body carrying a single Long id and no other fields.
 */
package ru.velnevan.data.api.network.requests

data class DeleteBankCardsRequestBody(
    val id: Long,
)
