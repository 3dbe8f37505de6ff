/*
 * Describes a laboratory with its coordinates, address, metro stations and working hours. Identity
 * rests on id alone.
 */
package ru.velnevan.data.api.network.models

class Laboratory(
    val id: Long,
    val name: String,
    val icon: String?,
    val address: String?,
    val metro: List<MetroStation>?,
    val workingTime: String?,
    val latitude: Double,
    val longitude: Double
) {
    /**
     * Only id, name and address are shown, which keeps log output short.
     */
    override fun toString(): String {
        return "Laboratory(id=$id, name='$name', address='$address')"
    }

    /**
     * Laboratories with the same id are equal even if other fields differ. Classes are compared
     * exactly, so a subclass instance never equals a base one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Laboratory

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
