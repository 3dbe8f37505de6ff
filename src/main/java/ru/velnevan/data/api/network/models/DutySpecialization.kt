/*
 * Holds one specialization's pricing data; only ageGroup and priceFormat may be null, and nothing
 * has a default.
 */
package ru.velnevan.data.api.network.models

class DutySpecialization(
    val id: Long,
    val name: String,
    val photo: String,
    val price: String,
    val retailPrice: Int,
    val ageGroup: Int?,
    val priceFormat: String?,
    val isAdult: Boolean,
    val currency: String,
)
