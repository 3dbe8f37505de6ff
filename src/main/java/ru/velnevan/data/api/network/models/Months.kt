/*
 * Russian month names with January at index 0, so month number n sits at index n - 1.
 */
package ru.velnevan.data.api.network.models

/**
 * Month names in calendar order, January first.
 */
object Months {
    val FULL_VALUES = listOf(
        "Январь", "Февраль", "Март", "Апрель", "Май", "Июнь",
        "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь",
    )
}
