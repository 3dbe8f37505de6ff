/*
 * Collects file attachments and a comment text, then sends them as a second-opinion request for
 * emcId. Attachments gather in listFiles by three routes: uploaded FileModel items matched by
 * title against the server file list, metadata passed in directly, and ids from a shared flow of
 * changed files that trigger a refetch. After each change the widget list is rebuilt from
 * listFiles and the send-button state is recomputed. Camera, gallery and file pickers need the
 * file types loaded from the server first; a picked file is saved in FileManager and a
 * FileAddition event is posted.
 */
package ru.velnevan.app.ui.second_opinion

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.file.FileManager
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPicker
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPicker
import ru.velnevan.app.ui.main.files.FileMetadataToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.data.api.network.models.StringCodes
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.files.FilePickerManager
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.file.FilePresModel
import ru.velnevan.widgets.file.item.FileItem

class SecondOpinionViewModel(
    private val emcId: Long,
    private val fileManager: FileManager,
    private val cameraPhotoPicker: CameraPhotoPicker,
    private val userInteractor: UserInteractor,
    private val galleryPhotoPicker: GalleryPhotoPicker,
    private val filePicker: FilePickerManager,
    private val defaultDownloadFileService: DownloadFileManager,
    private val translationsRepository: TranslationInteractor,
    private val fileMetadataToPresModelMapper: FileMetadataToPresModelMapper,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    companion object {
        /**
         * Limit in bytes, 50 * 1024 * 1024 = 52,428,800; gallery and file picks are refused when
         * length is at or above it, so a file of exactly this size is rejected, while camera
         * photos are not checked.
         */
        private const val FILE_MAX_SIZE = 50 * 1024 * 1024// 50MB

    }

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _getFilesList = MutableLiveData<List<WidgetItem>>()
    val getFilesList: LiveData<List<WidgetItem>> = _getFilesList

    private val _buttonEnable = MutableLiveData<Boolean>()
    val buttonEnable: LiveData<Boolean> = _buttonEnable

    private val _handleScreenStateLoading = MutableLiveData<Boolean>()
    val handleScreenStateLoading: LiveData<Boolean> = _handleScreenStateLoading

    /**
     * Filled by loadFiles; createFileModel takes the first entry, so the pickers return early
     * while this is empty.
     */
    private val loadedFileTypes = mutableListOf<FileType>()
    private var comment = ""
    /**
     * Files that come back from the addition screen and still have to be matched by title against
     * the server list.
     */
    private val loadedFiles = mutableListOf<FileModel>()
    /**
     * The attachments actually sent; mapData, checkButtonEnable and the request all read this
     * list.
     */
    private val listFiles = mutableListOf<FileMetadata>()

    /**
     * The subscription starts before the type request, so change events are collected from the
     * start.
     */
    init {
        subscribeOnFileSharedFlow()
        loadFiles()
    }

    private fun checkButtonEnable() {
        // Needs at least one attachment and a comment longer than five characters, which already
        // means non-empty; "hello" keeps the button off, "hello!" turns it on.
        _buttonEnable.postValue(listFiles.isNotEmpty() && comment.isNotEmpty() && comment.length > 5)
    }

    fun setComment(text: String) {
        comment = text
        checkButtonEnable()
    }

    fun sendSecondOpinion() {
        // Loading is shown before the coroutine starts; the onCompletion below hides it again on
        // both success and failure.
        _handleScreenStateLoading.postValue(true)
        viewModelScope.launch {
            flowHandler(
                this,
                userInteractor.requestSecondOpinion(
                    id = emcId,
                    description = comment,
                    files = listFiles.map { it.id },
                ).onCompletion {
                    _handleScreenStateLoading.postValue(false)
                },

                {
                    _screenEvent.postValue(ScreenEvent.Success)

                },
                {
                    // On failure an error dialog is shown, and choosing its menu item posts Close
                    // for the screen.
                    dialogsManager.showMessageErrorDialog(
                        throwable = it,
                        code = StringCodes.ERROR_REQUEST,
                        onMenuItemClickListener = {
                        _screenEvent.postValue(ScreenEvent.Close)
                    })
                }
            )
        }
    }

    /**
     * Replaces the cached types on success; on failure only a snackbar is shown and the list stays
     * as it was, so an empty list makes the next pick call this again.
     */
    private fun loadFiles() {
        viewModelScope.launch {
            flowHandler(
                this,
                userInteractor.loadFileTypesFromServer(),

                {
                    loadedFileTypes.clear()
                    loadedFileTypes.addAll(it)
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    /**
     * For each pending loaded file, the first server entry whose title equals the trimmed file
     * name is appended to listFiles; a file with no match is skipped.
     */
    private fun loadedFiles() {
        viewModelScope.launch {
            flowHandler(
                this,
                userInteractor.loadFilesFromServer().map { list ->
                    loadedFiles.forEach { loadedFile ->
                        list.find { it.title == loadedFile.name.trim() }?.let {
                            listFiles.add(it)
                        }
                    }

                    // The mapped value is listFiles itself; the success handler ignores it and
                    // rebuilds from listFiles.
                    listFiles
                },
                {
                    _getFilesList.postValue(mapData())
                    checkButtonEnable()
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    /**
     * Appends every server entry with the given id; the flow subscriber removes the old entries
     * first, so a changed file ends up at the end of the list with fresh metadata.
     */
    private fun loadedFileChanged(id: Long) {
        viewModelScope.launch {
            flowHandler(
                this,
                userInteractor.loadFilesFromServer().map { list ->
                    list.filter {
                        it.id == id
                    }.let {
                        listFiles.addAll(it)
                    }

                    listFiles
                },
                {
                    _getFilesList.postValue(mapData())
                    checkButtonEnable()
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    /**
     * Only the final element gets isLast true, e.g. with three files index 2; the click callbacks
     * turn taps into File or Image screen events.
     */
    private fun mapData(): MutableList<WidgetItem> {
        val items = mutableListOf<WidgetItem>()

        listFiles.forEachIndexed { index, fileModel ->
            val presItem = fileMetadataToPresModelMapper.map(
                from = fileModel,
                isLast = (index == listFiles.size - 1)
            ).apply {
                onClick = {
                    _screenEvent.postValue(ScreenEvent.File(it))
                }

                onImageClicked = {
                    _screenEvent.postValue(ScreenEvent.Image(it))
                }
            }

            items.add(FileItem(presItem))
        }
        return items
    }

    fun cameraPhoto() {
        cameraPhotoPicker.pickPhoto {
            // Without loaded types the photo is dropped and a reload starts, so the user has to
            // pick again.
            if (loadedFileTypes.isEmpty()) {
                loadFiles()
                return@pickPhoto
            }
            openFileAdditionScreen(
                createFileModel(item = it)
            )
        }
    }

    fun galleryPhoto() {
        galleryPhotoPicker.pickGallery {
            if (loadedFileTypes.isEmpty()) {
                loadFiles()
                return@pickGallery
            }
            // The gallery path reports the size with a snackbar, the file picker path with a
            // notification.
            if (it.length() >= FILE_MAX_SIZE) {
                dialogsManager.showMessageErrorSnackbar("Размер файла превышает 50Мб")
                return@pickGallery
            }
            openFileAdditionScreen(createFileModel(item = it))
        }
    }

    fun getFile() {
        filePicker.pickFile {
            if (loadedFileTypes.isEmpty()) {
                loadFiles()
                return@pickFile
            }
            if (it.length() >= FILE_MAX_SIZE) {
                dialogsManager.showNotification("Размер файла превышает 50Мб")
                return@pickFile
            }
            openFileAdditionScreen(createFileModel(it))
        }
    }

    private fun openFileAdditionScreen(item: FileModel) {
        fileManager.saveFile(file = item)
        _screenEvent.postValue(ScreenEvent.FileAddition)
    }

    private fun createFileModel(item: File): FileModel {
        // Every new file gets the first loaded type as its type.
        return FileModel(
            file = item,
            type = loadedFileTypes.first()
        )
    }

    fun downloadFile(fileItem: FilePresModel) {

        // The target name joins name and extension with a dot, e.g. "scan" and "pdf" give
        // "scan.pdf"; only StartDownloadFileException is caught and shown as a notification.
        try {
            defaultDownloadFileService.startDownload(
                fileItem.url,
                fileItem.name + "." + fileItem.extension
            )
        } catch (ex: StartDownloadFileException) {
            dialogsManager.showNotification("Не удалось загрузить файл")
        }

    }

    /**
     * All four texts come from the cached translations; the "done" text labels the positive
     * button.
     */
    fun showConfirmDeleteFile(fileItem: FilePresModel) {
        val title = translationsRepository.findTranslationInCache("alert.delete.file.title")
        val message = translationsRepository.findTranslationInCache("alert.delete.file.description")
        val textCancel = translationsRepository.findTranslationInCache(
            "alert.delete.file.cancel"
        )
        val textNeg:String? = translationsRepository.findTranslationInCache("alert.delete.file.done")


        dialogsManager.showBasicDialog(
            title = title,
            content = message,
            positiveActionTitle = textNeg,
            negativeActionTitle = textCancel
        ) { info ->
            when (info.action) {
                // Action 1 comes from the positive button, labelled with the "done" translation.
                1 -> {
                    // Removes every entry with this id, then republishes the list and button state
                    // as the other mutations do.
                    listFiles.removeAll { it.id == fileItem.id }
                    _getFilesList.postValue(mapData())
                    checkButtonEnable()
                }
            }
        }

    }

    fun filesUploaded(items: List<FileModel>) {
        // The pending list is replaced, not merged, before matching starts.
        loadedFiles.apply {
            clear()
            addAll(items)
        }

        loadedFiles()
    }

    /**
     * Metadata is appended as given, with no server lookup or title matching.
     */
    fun addMyFiles(items: List<FileMetadata>) {
        listFiles.addAll(items)
        _getFilesList.postValue(mapData())
        checkButtonEnable()
    }

    private fun subscribeOnFileSharedFlow() {
        viewModelScope.launch {
            flowHandler(
                this,
                userInteractor.onFileChangedSharedFlow,
                {
                    // Each emitted id drops its current entries and then refetches that file from
                    // the server.
                    listFiles.removeAll { metadata -> metadata.id == it }
                    loadedFileChanged(it)
                },
            )
        }
    }
}
