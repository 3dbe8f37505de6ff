/*
 * Serializable relationship entry whose equality and hash depend on its id alone, so entries
 * differing only in name or sex count as one in sets and maps.
 */
package ru.velnevan.data.api.network.models

import java.io.Serializable

class Relationship(
    val id: Long,
    val name: String,
    val sex: String?
) : Serializable {

    override fun toString(): String {
        return "Relationship(id=$id, name='$name', sex='$sex')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Requires an exact class match, so a subclass instance never equals a Relationship.
        if (other?.javaClass != javaClass) return false

        other as Relationship

        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        const val ID_I = 1L
    }
}
