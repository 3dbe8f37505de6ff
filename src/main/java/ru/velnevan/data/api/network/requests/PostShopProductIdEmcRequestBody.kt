/*
 * Wraps a list of Long emcId values as one immutable data value.
 */
package ru.velnevan.data.api.network.requests

data class PostShopProductIdEmcRequestBody(
    val emcIdList: List<Long>,
)
