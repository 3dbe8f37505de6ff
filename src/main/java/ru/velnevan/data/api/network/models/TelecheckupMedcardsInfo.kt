/*
 * Holds a note, the counts of available child and adult medcards, and the medcard list.
 */
package ru.velnevan.data.api.network.models

class TelecheckupMedcardsInfo(
        val note: String,
        val availableChildEmc: Int,
        val availableAdultEmc: Int,
        val emc: List<Medcard>
)
