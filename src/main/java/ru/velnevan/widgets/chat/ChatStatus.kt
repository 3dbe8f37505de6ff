/*
 * Holds a chat status: a writing flag, optional text and optional color.
 */
package ru.velnevan.widgets.chat

class ChatStatus(val writing: Boolean, val text: String?, val color: Int? = null)
