/*
 * Contract for loading the partner details of one call card by id.
 */
package ru.velnevan.data.api.network.api.call_info

import ru.velnevan.data.api.network.models.CallPartner

interface CallInfoDataSource {
    fun loadCallCardInfo(callCardId: Long): CallPartner
}
