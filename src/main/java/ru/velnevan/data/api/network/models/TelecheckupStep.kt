/*
 * One telecheckup step; its id, status and type must be given, while the other fields default to
 * null.
 */
package ru.velnevan.data.api.network.models

class TelecheckupStep(
        val id: Long,
        val title: String? = null,
        val completeStatus: TelecheckupStatus,
        val imageUrl: String? = null,
        val type: TelecheckupType,
        val disabledText: String? = null
)
