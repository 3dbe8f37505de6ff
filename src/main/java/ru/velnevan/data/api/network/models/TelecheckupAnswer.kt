/*
 * Carries the answers to one question, with a flag for whether an answer is required.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class TelecheckupAnswer(
        val id: Long,
        val required: Boolean,
        @SerializedName("answerList")
        val answers: List<String>
)
