/*
 * Signals that a download could not start; it extends Throwable, not Exception.
 */
package ru.velnevan.app.managers

class StartDownloadFileException(
    override val message: String = "Start Download Failed"
) : Throwable()
