/*
 * Holds an old price and a current price, both of Price.
 */
package ru.velnevan.data.api.network.models

class ProductBuyInfo(
    val oldPrice: Price,
    val price: Price
)
