/*
 * Wraps a list of dialog entries as a single group and exposes it as a read-only List.
 */
package ru.velnevan.data.api.network.models

class DialogItemsGroup (
    val items: List<DialogItem>
)
