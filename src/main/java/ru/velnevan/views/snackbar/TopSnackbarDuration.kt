package ru.velnevan.views.snackbar

/**
 *
 * Значения длительности показа сообщения
 */
enum class TopSnackbarDuration {
    /**
     * Enumerates the display lengths; SHORT, LONG and INDEFINITE mirror the TopSnackBar constants.
     */
    SHORT,
    LONG,
    INDEFINITE
}
