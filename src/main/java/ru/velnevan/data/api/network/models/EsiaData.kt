/*
 * Wraps a single optional esiaUrl string that defaults to null.
 */
package ru.velnevan.data.api.network.models

class EsiaData(
    val esiaUrl: String? = null,
)
