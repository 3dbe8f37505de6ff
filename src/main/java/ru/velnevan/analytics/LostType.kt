/*
 * Declares a fixed set of constants, each holding a string value, which
 * AnalyticalService.trackEvent takes as its optional lostType argument and hands to each
 * registered subservice.
 */
package ru.velnevan.analytics

enum class LostType(val value:String) {
    CHAT("Chat"),
    INCOMING("Incoming"),
    ANSWER_PATIENT("Answer_patient"),
    REJECT_PATIENT("Reject_patient"),
    RESET_PATIENT("Reset_patient"),
    REJECT_DOCTOR("Reject_doctor"),
    RESET_DOCTOR("Reset_doctor"),
    SETTINGS("Settings"),
    ROOM("Room"),

    LOCAL_DESCRIPTION("Local_description"),
    OFFER("Offer"),
    REMOTE_VIDEO("Remote_video"),
    PEER_CONNECTION("Peer_connection")
}
