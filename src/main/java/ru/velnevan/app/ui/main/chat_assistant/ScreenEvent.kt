/*
 * One-shot actions the chat assistant screen can emit, each carrying the identifiers that action
 * needs.
 */
package ru.velnevan.app.ui.main.chat_assistant

sealed class ScreenEvent {
    class PaymentService(val orderId: String) : ScreenEvent()
    class SelectBankCard(val orderId: String) : ScreenEvent()
    class ReviewService(val orderId: Long, val doctorId: String) : ScreenEvent()
    class WatchImage(val imageUrl: String) : ScreenEvent()
    class Files(val chatId: Long) : ScreenEvent()
    /**
     * TextInput carries no data, so one shared object serves every emission.
     */
    object TextInput : ScreenEvent()
}
