/*
 * A clinic model that is Serializable and whose identity rests on id alone.
 */
package ru.velnevan.data.api.network.models

import java.io.Serializable

class Clinic(
    val id: Long,
    val name: String,
    val icon: String?,
    val rating: Float,
    val address: String?,
    val metro: List<MetroStation>?,
    val price: String,
    val latitude: Double,
    val longitude: Double,
    val doctorsAvailable: Boolean,
) : Serializable {

    /**
     * doctorsAvailable is left out of this text.
     */
    override fun toString(): String =
        "Clinic(id=$id, name='$name', icon='$icon', rating='$rating', address='$address', metro='$metro'," +
                " price='$price', latitude='$latitude', longitude='$longitude')"

    /**
     * Only id is compared, so two clinics with the same id but different names or prices are
     * equal. The javaClass check keeps a subclass instance from equalling a Clinic.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Clinic
        return (id == other.id)
    }

    /**
     * Hashes only id, which keeps it consistent with equals.
     */
    override fun hashCode(): Int = id.hashCode()
}
