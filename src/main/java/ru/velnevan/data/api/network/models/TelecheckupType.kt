/*
 * Kind of a telecheckup or step: research, questionnaire or consultation.
 */
package ru.velnevan.data.api.network.models

enum class TelecheckupType {

    RESEARCH,

    QUESTIONNAIRE,

    CONSULTATION

}
