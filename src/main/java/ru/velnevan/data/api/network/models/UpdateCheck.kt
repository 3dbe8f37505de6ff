/*
 * Result of an update check; by default no update is needed, none is forced and there is no link.
 */
package ru.velnevan.data.api.network.models

class UpdateCheck(
        val needUpdate: Boolean = false,
        val forceUpdate: Boolean = false,
        val updateLink: String? = null
)
