/*
 * Holds the results of a created order for display, with every field nullable.
 */
package ru.velnevan.app.ui.confirm_create_order

class OrderResults(
    val documentId: String?,
    val orderId: Long?,
    val bookingInfo: String?,
    val doctorName: String?,
    val clinicName: String?,
    val latitude: Double?,
    val longitude: Double?,
)
