/*
 * Declares a picker that hands the chosen photo to a callback as a File and exposes a lifecycle
 * observer.
 */
package ru.velnevan.app.managers.photo_picker

import androidx.lifecycle.LifecycleEventObserver

import java.io.File

interface PhotoPicker {

    /**
     * Открыть меню
     * @param onPhotoReadyCallback возвращает File
     */
    fun pickPhoto(onPhotoReadyCallback: (File) -> Unit)

    fun getLifecyclePhotoPickerObserver(): LifecycleEventObserver
}
