/*
 * Describes an editable form field: its code, input mask, current value, editable and required
 * flags, and optional list of choices.
 */
package ru.velnevan.data.api.network.models

class ProfileField(
    val id: Long,
    val code: String,
    val name: String?,
    val mask: String?,
    val value: String?,
    val editable: Boolean,
    val required: Boolean,
    val items: List<Item>?
) {
    class Item(val id: Long, val name: String)
}
