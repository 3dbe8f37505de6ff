/*
 * Holds a doctor entry whose nearest slot is a Joda-Time LocalDateTime; only icon and metro may be
 * null.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDateTime

class DoctorInfo(
    val id: Long,
    val receptionTypeId: Long,
    val nearestSlot: LocalDateTime,
    val name: String,
    val icon: String?,
    val address: String,
    val rating: Float,
    val price: String,
    val metro: List<MetroStation>?,
)
