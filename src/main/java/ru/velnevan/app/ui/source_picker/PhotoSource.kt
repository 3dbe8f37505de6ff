/*
 * Lists the two choices the photo source popup passes to its onPhotoSourceSelected callback.
 */
package ru.velnevan.app.ui.source_picker

enum class PhotoSource {
    CAMERA,
    GALLERY
}
