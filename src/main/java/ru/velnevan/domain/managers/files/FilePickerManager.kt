/*
 * Contract for picking a file, which comes back through a callback, plus a lifecycle observer to
 * attach.
 */
package ru.velnevan.domain.managers.files

import androidx.lifecycle.LifecycleEventObserver
import java.io.File

interface FilePickerManager {

    val lifecycleFilePickerObserver: LifecycleEventObserver

    fun pickFile(onPhotoReadyCallback: ((file: File) -> Unit))
}
