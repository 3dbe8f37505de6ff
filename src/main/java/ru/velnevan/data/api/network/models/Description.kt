/*
 * Binds Gson JSON keys to shorter property names. Renaming a property keeps parsing intact, but
 * changing an annotation string breaks it. Missing keys leave the field null.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class Description(
        @SerializedName("descriptionAnalyze")
        val analyses: String? = null,
        @SerializedName("descriptionWhenToGetTested")
        val tested: String? = null,
        @SerializedName("descriptionPreparationForResearch")
        val research: String? = null,
        @SerializedName("descriptionContraindicationsAndRestrictions")
        val contAndRest: String? = null,
        @SerializedName("descriptionInterpretationOfAnalyzes")
        val interOfAnalyses: String? = null
)
