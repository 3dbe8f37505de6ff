/*
 * Lists three download states, ordered from not started to finished.
 */
package ru.velnevan.widgets.chat

enum class DownloadStatus {
    NOT_DOWNLOADED,
    DOWNLOADING,
    DOWNLOADED
}
