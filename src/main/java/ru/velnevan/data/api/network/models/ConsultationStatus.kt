/*
 * Lists each status a consultation can take, with UNKNOWN_STATUS as a value of its own; the
 * ASSISTANCE_, ANALYZES_ and BMM_ prefixes group related states.
 */
package ru.velnevan.data.api.network.models

enum class ConsultationStatus {
    NEW,
    WAITING,
    CONNECTED,
    ENDED,
    FILLED,
    CANCELED,
    COMPLETED_UNSUCCESSFULLY,
    ASSISTANCE_NEW,
    ASSISTANCE_ACTIVE,
    ASSISTANCE_OPEN,
    ASSISTANCE_CLOSED,
    REWORKING,
    UNKNOWN_STATUS,
    ANALYZES_AWAITING,
    ANALYZES_PLACED,
    ANALYZES_FINISHED,
    ANALYZES_CANCELED,
    BMM_CREATE,
    BMM_OPEN,
    BMM_CLOSE,
    BMM_CANCELED

}
