/*
 * Lists the one-shot actions the product screen can receive, each carrying the data it needs.
 */
package ru.velnevan.app.ui.product

import ru.velnevan.data.api.network.models.ProductDocument

sealed class ScreenEvent {

    class Document(val documents: List<ProductDocument>) : ScreenEvent()
    class TelecheckupSteps(val orderId: Long) : ScreenEvent()
    class Share(val orderId: Long) : ScreenEvent()
}
