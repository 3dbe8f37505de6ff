/*
 * Enum of six button constants, AMBULANCE through CHAT, naming visibility options.
 */
package ru.velnevan.app.ui.questionnaire.steps.result

enum class ButtonVisible {
    AMBULANCE, CONTACTS, SIGN, REFRESH, MY_NOTES, CHAT
}
