/*
 * Gson model of a server push: an outer message string plus nested Event and Doctor shapes, all
 * nullable with null defaults, so a missing JSON key leaves that field null instead of failing the
 * parse.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class ServerEvent(
    @SerializedName("message")
    val message: String? = null
) {

    /**
     * Every field may be null, including type, so callers check it before branching on
     * NotificationEventType.
     */
    class Event(
        @SerializedName("chatId")
        val chatId: Long? = null,
        @SerializedName("orderId")
        val orderId: Long? = null,
        @SerializedName("doctor")
        val doctor: Doctor? = null,
        @SerializedName("type")
        val type: NotificationEventType? = null
    ) {

        class Doctor(
            @SerializedName("firstname")
            val firstname: String? = null,
            @SerializedName("lastname")
            val lastname: String? = null,
            @SerializedName("specialization")
            val specialization: String? = null,
            @SerializedName("avatar")
            val avatar: String? = null
        )
    }

}
