/*
 * Drives an image-file screen: on creation it loads the file's metadata through the user
 * interactor, keeps the raw metadata and exposes a mapped presentation model, or an error, as
 * screen state. Download and delete both read that kept metadata, so they depend on a load having
 * succeeded. Delete asks for confirmation first. It then calls the interactor, and on a true
 * result it announces the change, shows a notice and posts a close event.
 */
package ru.velnevan.app.ui.file.image_viewer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.main.files.FileMetadataToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.utils.MimeTypesUtils

class FileImageViewModel(
    private val fileId: Long,
    private val userInteractor: UserInteractor,
    private val downloadFileManager: DownloadFileManager,
    private val dialogsManager: DialogsManager,
    private val fileMetadataToPresModelMapper: FileMetadataToPresModelMapper
) : ViewModel() {

    /**
     * Set only in the load flow's mapping step, so it matches the current Content state; reading
     * it before any load succeeds throws.
     */
    private lateinit var loadedFile: FileMetadata

    /**
     * Starts as Loading; a repeated load call does not reset it to Loading.
     */
    private val _screenState: MutableLiveData<ScreenState> = MutableLiveData(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Has no initial value, so observers get nothing until Close is posted.
     */
    private val _screenEvent: MutableLiveData<ScreenEvent> = MutableLiveData()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        loadFileInfo()
    }

    fun loadFileInfo() {
        viewModelScope.launch {
            val loadFile = userInteractor.loadFileFromServer(fileId)
                .map {
                    loadedFile = it
                    fileMetadataToPresModelMapper.map(it)
                }
            flowHandler(
                this,
                loadFile,
                { _screenState.postValue(ScreenState.Content(it)) },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    fun downloadImage() {
        try {
            // The saved name is the title, a dot, then the extension looked up for the MIME type.
            downloadFileManager.startDownload(
                loadedFile.url, loadedFile.title +
                        "." + MimeTypesUtils.getExtensionsForMimeType(loadedFile.mime)
            )
        } catch (e: StartDownloadFileException) {
            dialogsManager.showNotification("Не удалось скачать файл")
        }
    }

    fun deleteImage() {
        dialogsManager.showBasicDialog(
            title = "Вы действительно хотите удалить файл “${loadedFile.title}”?",
            positiveActionTitle = "Да",
            negativeActionTitle = "Нет"
        ) { item ->
            when (item.action) {
                1 ->
                    deleteFile(loadedFile.id)
            }
        }
    }

    private fun deleteFile(id: Long) {
        viewModelScope.launch {
            val deleteFile = userInteractor.deleteFile(id)
            flowHandler(this, deleteFile, {
                // A false result does nothing, so the screen stays open.
                if (it) {
                    updateFiles()
                    dialogsManager.showNotification("Файл удален")
                    _screenEvent.postValue(ScreenEvent.Close)
                }
            }, {
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    private fun updateFiles() {
        viewModelScope.launch {
            // Sends this file's id to collectors of the shared flow; its own coroutine keeps the
            // notice and close from waiting on the emit.
            userInteractor.onFileChangedSharedFlow.emit(fileId)
        }
    }
}
