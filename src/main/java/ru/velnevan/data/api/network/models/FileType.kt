/*
 * Serializable file category with an id, a code and a display title.
 */
package ru.velnevan.data.api.network.models

import java.io.Serializable

class FileType(
        val id: Long,
        val code: String,
        val title: String) : Serializable
