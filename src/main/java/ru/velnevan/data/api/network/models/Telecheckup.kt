/*
 * Holds a telecheckup as read from the network: its steps, categories, type and progress status,
 * with most fields nullable when absent.
 */
package ru.velnevan.data.api.network.models

class Telecheckup(
        val id: Long,
        val title: String,
        val description: String?,
        val countSteps: Int?,
        val currentStepInList: Int?,
        val categories: List<TelecheckupCategory>?,
        val currentStep: TelecheckupStep?,
        val type: TelecheckupType?,
        val completeStatus: TelecheckupStatus?,
        val category: String?
)
