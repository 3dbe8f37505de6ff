/*
 * Holds a message owner's display name and an optional avatar string.
 */
package ru.velnevan.widgets.chat

class MessageOwnerPresModel(val avatar: String?, val name: String)
