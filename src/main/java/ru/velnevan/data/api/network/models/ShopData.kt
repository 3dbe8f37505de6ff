/*
 * Whether the shop is shown, read from JSON key isShow and false by default.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class ShopData(
    @SerializedName("isShow")
    val shopIsShow: Boolean = false
)
