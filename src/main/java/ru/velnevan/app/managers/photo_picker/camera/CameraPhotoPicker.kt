/*
 * Contract for taking a photo with a camera app and delivering the resulting file.
 */
package ru.velnevan.app.managers.photo_picker.camera

import androidx.lifecycle.LifecycleEventObserver
import java.io.File

interface CameraPhotoPicker {
    val lifecycleCameraPhotoPickerObserver: LifecycleEventObserver
    fun pickPhoto(onPhotoReadyCallback: (file: File) -> Unit)
}
