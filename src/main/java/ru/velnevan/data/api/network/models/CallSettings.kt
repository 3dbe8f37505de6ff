/*
 * Non-null order and chat ids, three on/off media switches and a CallFlag, made Serializable.
 */
package ru.velnevan.data.api.network.models

import java.io.Serializable

class CallSettings(
    val orderId: Long,
    val chatId: Long,
    val micEnabled: Boolean,
    val cameraEnabled: Boolean,
    val speakerEnabled: Boolean,
    val callVariant: CallFlag
) : Serializable
