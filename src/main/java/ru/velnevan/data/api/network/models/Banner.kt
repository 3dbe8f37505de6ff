/*
 * Banner whose equals and hashCode depend only on id, so two banners with the same id but a
 * different image or link are equal.
 */
package ru.velnevan.data.api.network.models

class Banner(
    val id: Long,
    val image: String,
    val link: String?
) {
    override fun toString(): String {
        return "Banner(id=$id, image='$image', link='$link')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Banner

        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
