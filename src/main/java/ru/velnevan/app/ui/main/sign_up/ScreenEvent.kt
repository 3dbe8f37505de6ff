/*
 * Events the sign-up screen sends for one-off handling: info popups, stories, consultation
 * results, documents, web pages, deeplinks, medcard selection, symptoms, chats, promo code entry
 * and reviews. Each case carries the ids, links, titles or objects its handler needs, and imageUrl
 * and newHeaders default to null when omitted.
 */
package ru.velnevan.app.ui.main.sign_up

import java.util.HashMap

import ru.velnevan.app.ui.main.stories.Story
import ru.velnevan.data.api.network.models.ConsultationResults

sealed class ScreenEvent {
    class InfoPopup(val imageUrl: String? = null, val orderId: Long) : ScreenEvent()
    class Stories(val story: List<Story>, val index: Int) : ScreenEvent()
    class ConsultationResult(val consultationId: Long) : ScreenEvent()
    class Document(val documentId: String, val consultationId: Long, val chatId: Long) : ScreenEvent()
    class WebView(val title: String?, val link: String, val newHeaders: HashMap<String, String>? = null) : ScreenEvent()
    class Deeplink(val link: String) : ScreenEvent()
    class SelectMedcard(val title: String?, val link: String) : ScreenEvent()
    class Symptom(val title: String?, val link: String) : ScreenEvent()
    class Chat(val chatId: Long, val orderId: Long) : ScreenEvent()
    object PromoCode : ScreenEvent()
    class Review(val item: ConsultationResults) : ScreenEvent()
}
