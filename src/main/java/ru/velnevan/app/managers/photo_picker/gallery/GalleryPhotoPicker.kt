/*
 * Contract for choosing an image from a gallery and delivering it as a file.
 */
package ru.velnevan.app.managers.photo_picker.gallery

import androidx.lifecycle.LifecycleEventObserver
import java.io.File

interface GalleryPhotoPicker {
    val lifecycleGalleryPhotoPickerObserver: LifecycleEventObserver
    fun pickGallery(onPhotoReadyCallback: (file: File) -> Unit)
}
