/*
 * Nullable chat id, room id string and consultation id, null by default.
 */
package ru.velnevan.data.api.network.models

class ChatAssistant(
    val chatId: Long? = null,
    val roomId: String? = null,
    val consultationId: Long? = null
)
