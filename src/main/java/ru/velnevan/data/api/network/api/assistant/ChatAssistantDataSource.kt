/*
 * Contract for the assistant chat covering availability, chat data and help card content, plus
 * doctor requests where the confirmation info and the creation both take the same ConfirmHandling
 * input.
 */
package ru.velnevan.data.api.network.api.assistant

import ru.velnevan.data.api.network.models.ChatAssistant
import ru.velnevan.data.api.network.models.ChatAssistantAllowed
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.data.api.network.models.HelpFindingCard
import ru.velnevan.data.api.network.models.OrderInfoAppeal

interface ChatAssistantDataSource {

    fun loadIsChatAssistantAvailable(): ChatAssistantAllowed

    fun loadChatAssistantData(): ChatAssistant

    fun getConfirmHandlerInfo(confirmHandling: ConfirmHandling): OrderInfoAppeal

    fun createDoctorRequest(confirmHandling: ConfirmHandling): Boolean

    fun loadedInfoCard(): HelpFindingCard
}
