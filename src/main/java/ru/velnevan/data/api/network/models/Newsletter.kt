/*
 * Carries whether the newsletter is enabled.
 */
package ru.velnevan.data.api.network.models

class Newsletter(
    val isEnable: Boolean
)
