/*
 * Support social link with icon, a url from JSON key link, and a name, all nullable with null
 * defaults.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class SupportSocial(
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("link")
    val url: String? = null,
    @SerializedName("name")
    val socialName: String? = null
)
