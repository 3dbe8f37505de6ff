/*
 * Groups three ids: a slot, a specialization and an appointment type.
 */
package ru.velnevan.data.api.network.models

class TelecheckupBasket(
        val slotId: Long,
        val specializationId: Long,
        val appointmentTypeId: Long
)
