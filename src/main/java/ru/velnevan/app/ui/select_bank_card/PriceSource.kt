/*
 * Three constants that tell apart the price sources for the bank-card selection screen.
 */
package ru.velnevan.app.ui.select_bank_card

enum class PriceSource {
    ORDER,
    ORDER_CLINIC,
    PRODUCT
}
