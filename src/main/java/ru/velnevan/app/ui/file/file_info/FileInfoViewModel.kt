/*
 * Loads one file's metadata and exposes it to the screen as Loading, Content or Error through
 * screenState. On creation it starts a load and subscribes to the file-changed flow, so a change
 * resets the state to Loading and loads again. Each load maps the server metadata to a display
 * model but also keeps the raw metadata, which downloadFile needs for the url, title and MIME
 * type.
 */
package ru.velnevan.app.ui.file.file_info

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.utils.MimeTypesUtils

class FileInfoViewModel(
    private val fileId: Long,
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager,
    private val downloadFileManager: DownloadFileManager,
    private val fileMetadataToPresModelMapper: FileMetadataToPresModelMapper
): ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * This is set only inside the load flow's map step, so calling downloadFile before the first
     * successful load throws UninitializedPropertyAccessException.
     */
    lateinit var fileMetadata: FileMetadata

    init {
        loadFileInfo()
        subscribeOnFileChangedSubject()
    }

    fun loadFileInfo() {
        viewModelScope.launch {
            flowHandler(
                userInteractor.loadFileFromServer(fileId).map {
                    // Keep the raw metadata for downloading
                    fileMetadata = it
                    fileMetadataToPresModelMapper.map(it)
                },
                { _screenState.postValue(ScreenState.Content(it)) },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    fun downloadFile() {
        try {
            // The saved name is the title, a dot, then the extension looked up from the MIME type.
            downloadFileManager.startDownload(
                fileMetadata.url,
                "${fileMetadata.title}.${MimeTypesUtils.getExtensionsForMimeType(fileMetadata.mime)}"
            )
        } catch (e: StartDownloadFileException) {
            // Only a failure to start the download is caught here; any other exception still
            // propagates.
            dialogsManager.showNotification("Не удалось скачать файл")
        }
    }

    private fun subscribeOnFileChangedSubject() {
        viewModelScope.launch {
            // The emitted value is ignored because an emission only triggers a reload. Each reload
            // launches a new coroutine while this collector keeps running.
            flowHandler(userInteractor.onFileChangedSharedFlow, { _ ->
                _screenState.postValue(ScreenState.Loading)
                loadFileInfo()
            })
        }
    }

}
