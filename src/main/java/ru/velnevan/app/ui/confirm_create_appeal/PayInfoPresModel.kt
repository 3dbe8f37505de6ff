/*
 * Payment details for display: a preformatted price string and a reception type, neither of them
 * null.
 */
package ru.velnevan.app.ui.confirm_create_appeal

class PayInfoPresModel(
    val priceFormat: String,
    val receptionType: String
)
