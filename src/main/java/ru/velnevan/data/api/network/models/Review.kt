/*
 * Review entry tied to an order id and dated with a Joda LocalDate.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate

class Review(
    val orderId: Long,
    val imageUrl: String?,
    val fullName: String,
    val specialization: String,
    val slotDate: LocalDate
)
