/*
 * Runs the file list screen. It loads file types and file metadata from the server, keeps them in
 * memory and publishes a filtered, sorted list of widget items as screen state. The search phrase,
 * type code and sort order are held in fields, and every change to them, every reload and every
 * delete goes through refreshFilesView, which rebuilds the shown list from the cached files. Files
 * from the camera, gallery or file picker are wrapped with the first loaded type and saved through
 * the file manager, and then a FileAddition event is posted. Each change signal from the user
 * interactor triggers a full reload.
 */
package ru.velnevan.app.ui.main.files

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.io.File

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.file.FileManager
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPicker
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPicker
import ru.velnevan.app.ui.dialogs.select_item_popup.SelectItemTypePopup
import ru.velnevan.app.ui.dialogs.select_item_popup.SelectionMode
import ru.velnevan.app.ui.file.file_info.FileInfoScreen
import ru.velnevan.app.ui.file.image_viewer.FileImageScreen
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.files.FilePickerManager
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.file.FilePresModel
import ru.velnevan.widgets.file.item.FileItem
import ru.velnevan.widgets.select_title.DialogItemPresModel

class FilesMainViewModel(
    private val userInteractor: UserInteractor,
    private val fileManager: FileManager,
    private val cameraPhotoPicker: CameraPhotoPicker,
    private val galleryPhotoPicker: GalleryPhotoPicker,
    private val filePicker: FilePickerManager,
    private val dialogsManager: DialogsManager,
    private val downloadFileManager: DownloadFileManager,
    private val translationInteractor: TranslationInteractor,
    private val screensManager: ScreensManager,
    private val fileMetadataToPresModelMapper: FileMetadataToPresModelMapper
) : ViewModel() {

    companion object {
        /**
         * Limit in bytes, checked against File.length() with a strict less-than, so a file of
         * exactly this size is rejected on the gallery and file picker paths.
         */
        private const val FILE_MAX_SIZE = 52428800
    }

    /* --- STATES AND EVENTS --- */

    private val _screenState: MutableLiveData<ScreenState> = MutableLiveData(ScreenState.Loading)
    /**
     * The state starts as Loading, and all updates use postValue, so they may come from any
     * thread.
     */
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent: MutableLiveData<ScreenEvent> = MutableLiveData()
    /**
     * This has no initial value, and observers get the last posted event.
     */
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /* --- PRIVATE VALUES --- */

    private val loadedFiles: MutableList<FileMetadata> = mutableListOf()
    /**
     * This stays empty until the first successful load; the pickers check it before building a
     * FileModel.
     */
    private val loadedFileTypes: MutableList<FileType> = mutableListOf()

    /**
     * An empty phrase matches every title, because contains("") is true.
     */
    private var mSearchPhrase: String = ""
    /**
     * An empty code means no type filter.
     */
    private var mSearchTypeCode: String = ""
    /**
     * The newest files are shown first until sort() toggles the order.
     */
    private var sorted: SortType = SortType.DATE_DESC

    /**
     * The subscription starts before the first load, so a change signal that arrives while loading
     * triggers another load.
     */
    init {
        subscribeOnFileSharedFlow()
        loadFiles()
    }

    /**
     * combine calls the lambda only after both flows have emitted, and it calls it again on each
     * later emission; a failure leaves the caches as they were and posts Error.
     */
    fun loadFiles() {
        viewModelScope.launch {
            flowHandler(
                combine(
                    userInteractor.loadFileTypesFromServer(),
                    userInteractor.loadFilesFromServer()
                ) { fileTypes, files ->
                    loadedFileTypes.apply {
                        // Both caches are cleared before refilling, so repeated loads never
                        // duplicate entries.
                        clear()
                        addAll(fileTypes)
                    }
                    loadedFiles.apply {
                        clear()
                        addAll(files)
                    }
                    // The shown list is rebuilt with the current search, type filter and sort order.
                    Unit
                },
                { refreshFilesView() },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    /**
     * Only the final element gets lastItem true; for three files, the item at index 2.
     */
    private fun mapData(files: List<FileMetadata>): List<WidgetItem> {
        return files.mapIndexed { index, fileMetadata ->
            val lastItem = index == files.size - 1
            fileMetadataToPresModelMapper.map(fileMetadata, lastItem).apply {
                // A plain click is passed to the screen as a File event, and an image click opens
                // the viewer only when the item is an image.
                onClick = { item -> _screenEvent.postValue(ScreenEvent.File(item)) }
                onImageClicked = { fileItem -> showImage(fileItem) }
            }.let { FileItem(it) }
        }
    }

    private fun showImage(fileItem: FilePresModel) {
        if (fileItem.isImage) {
            screensManager.showScreen(FileImageScreen.newInstance(fileItem.id))
        }
    }

    fun applyFilter(filterPhrase: String) {
        // An unchanged phrase skips the rebuild.
        if (mSearchPhrase == filterPhrase) return

        mSearchPhrase = filterPhrase
        refreshFilesView()
    }

    private fun refreshFilesView() {
        // The title match ignores case. When a type code is set, a file whose type is null never
        // matches.
        val filesWithFilter = loadedFiles.filter { fileMetadata ->
            if (mSearchTypeCode.isEmpty()) {
                fileMetadata.title.contains(mSearchPhrase, true)
            } else {
                fileMetadata.title.contains(mSearchPhrase, true)
                        && fileMetadata.type?.code == mSearchTypeCode
            }
        }
        // Both orders sort on uploadedAt and are applied after filtering.
        val files = when (sorted) {
            SortType.DATE_ASC -> filesWithFilter.sortedBy { it.uploadedAt }
            SortType.DATE_DESC -> filesWithFilter.sortedByDescending { it.uploadedAt }
        }
        _screenState.postValue(ScreenState.Content(mapData(files)))
    }

    fun downloadFile(fileItem: FilePresModel) {
        try {
            // The saved name joins the name and extension, so "report" and "pdf" give
            // "report.pdf".
            downloadFileManager.startDownload(fileItem.url, "${fileItem.name}.${fileItem.extension}")
        } catch (exception: StartDownloadFileException) {
            // Only StartDownloadFileException is caught here; any other exception propagates to
            // the caller.
            dialogsManager.showNotification("Не удалось загрузить файл")
        }
    }

    fun showFileInfo(fileItem: FilePresModel) {
        screensManager.showScreen(FileInfoScreen.newInstance(fileItem.id, fileItem.name))
    }

    fun showConfirmDeleteFile(fileItem: FilePresModel) {
        dialogsManager.showBasicDialog(
            translationInteractor.findTranslationInCache("alert.delete.file.title"),
            translationInteractor.findTranslationInCache("alert.delete.file.description"),
            translationInteractor.findTranslationInCache("alert.delete.file.done"),
            translationInteractor.findTranslationInCache("alert.delete.file.cancel"),
        ) { itemInfo ->
            if (itemInfo.action == 1) {
                deleteFile(fileItem.id)
            }
        }
    }

    fun cameraPhoto() {
        cameraPhotoPicker.pickPhoto { file ->
            if (loadedFileTypes.isEmpty()) {
                loadFiles()
                return@pickPhoto
            }
            openFileAdditionScreen(createFileModel(file))
        }
    }

    fun galleryPhoto() {
        galleryPhotoPicker.pickGallery { file ->
            if (loadedFileTypes.isEmpty()) {
                loadFiles()
                return@pickGallery
            }
            // For example, a file of 52428799 bytes passes, while one of 52428800 bytes shows the
            // error snackbar.
            if (file.length() < FILE_MAX_SIZE) {
                openFileAdditionScreen(createFileModel(file))
            } else {
                dialogsManager.showMessageErrorSnackbar("Размер файла превышает 50Мб")
            }
        }
    }

    fun getFile() {
        filePicker.pickFile { file ->
            if (loadedFileTypes.isEmpty()) {
                loadFiles()
                return@pickFile
            }
            if (file.length() < FILE_MAX_SIZE) {
                openFileAdditionScreen(createFileModel(file))
            } else {
                // This path reports an oversized file with a notification, not a snackbar.
                dialogsManager.showNotification("Размер файла превышает 50Мб")
            }
        }
    }

    /**
     * Takes the first loaded file type as the default; the pickers reload instead when no types
     * have loaded yet.
     */
    private fun createFileModel(item: File) = FileModel(
        file = item,
        type = loadedFileTypes.first()
    )

    private fun openFileAdditionScreen(item: FileModel) {
        // The file is stored in the file manager before the event is posted, so it is saved by the
        // time the screen reacts to FileAddition.
        fileManager.saveFile(item)
        _screenEvent.postValue(ScreenEvent.FileAddition)
    }

    fun sort() {
        // Each call flips between ascending and descending date order and then rebuilds the list.
        sorted = if (sorted == SortType.DATE_ASC) {
            SortType.DATE_DESC
        } else {
            SortType.DATE_ASC
        }
        refreshFilesView()
    }

    fun showFileTypeFilter() {
        val selectPopup = SelectItemTypePopup.newInstance(
            translationInteractor.findTranslationInCache("filter.images.title"),
            translationInteractor.findTranslationInCache("filter.images.skip"),
            translationInteractor.findTranslationInCache("filter.images.enter"),
            SelectionMode.SINGLE
        )
        // The type matching the current code is preselected, and isLast marks the final entry.
        selectPopup.setDialogItemList(loadedFileTypes.mapIndexed { index, type ->
            DialogItemPresModel(
                id = type.id,
                title = type.title,
                select = type.code == mSearchTypeCode,
                isLast = loadedFileTypes.size - 1 == index
            )
        })
        selectPopup.onConfirm = { selectedItems ->
            mSearchTypeCode = selectedItems.firstOrNull()?.id?.let { id ->
                loadedFileTypes.first { it.id == id }.code
            }.orEmpty()
            refreshFilesView()
        }
        selectPopup.onReset = {
            mSearchTypeCode = ""
            refreshFilesView()
        }
        screensManager.showScreen(selectPopup)
    }

    private fun deleteFile(id: Long) {
        // The server delete runs first; on success, only the local cache is pruned and no reload
        // is started.
        viewModelScope.launch {
            flowHandler(
                userInteractor.deleteFile(id),
                {
                    dialogsManager.showNotification("Файл удален")
                    refreshFiles(id)
                },
                { e ->
                    dialogsManager.showThrowableSnackbar(e)
                }
            )
        }
    }

    private fun refreshFiles(id: Long) {
        // This removes every cached entry with the deleted id.
        loadedFiles.removeAll { it.id == id }
        // After a delete the list is rebuilt with the current sort order and the text and type
        // filters.
        refreshFilesView()
    }

    private fun subscribeOnFileSharedFlow() {
        viewModelScope.launch {
            // Each emission of the shared flow triggers a full loadFiles, which replaces both
            // caches.
            flowHandler(userInteractor.onFileChangedSharedFlow) {
                loadFiles()
            }
        }
    }

    private enum class SortType {
        DATE_ASC, DATE_DESC
    }
}
