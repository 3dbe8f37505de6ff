/*
 * A single navigation event carrying the product id and order id for ProductScreen.
 */
package ru.velnevan.app.ui.product_bought_popup

sealed class ScreenEvent {
    class Product(val productId: Long, val orderId: Long) : ScreenEvent()
}
