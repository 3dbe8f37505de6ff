/*
 * Lists the states the order screen renders: loading, a list of rows, a created order, a check
 * build, or an analyzes order.
 */
package ru.velnevan.app.ui.confirm_create_order

import ru.velnevan.data.api.network.models.AnalyzesOrder

sealed class ScreenState {
    class Order(val order: OrderResults, val title: String?) : ScreenState()
    class CheckBuild(val order: OrderResults) : ScreenState()
    class Content(val items: List<OrderItemPresModel>) : ScreenState()
    class Analyzes(val order: AnalyzesOrder) : ScreenState()
    object Loading : ScreenState()
}
