/*
 * Wraps exactly one non-null RegistrationFlow value and nothing else.
 */
package ru.velnevan.data.api.network.models

class RegionData(
    val flow: RegistrationFlow
)
