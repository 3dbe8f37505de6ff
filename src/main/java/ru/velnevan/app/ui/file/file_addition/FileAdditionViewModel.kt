/*
 * Builds a screen where the user collects several files, gives each a type from a list loaded from
 * the server, renames them and uploads them together. The list starts with the file from
 * fileManager, and each file picked from the camera, gallery or file picker is appended. A single
 * mutable selectFile is shared by rename, delete and type changes. Every change re-maps the list
 * into widgets. The view observes LiveData: Refresh carries the thumbnails, Content carries the
 * type rows, and screenEvent reports closing or a finished upload.
 */
package ru.velnevan.app.ui.file.file_addition

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.file.FileManager
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPicker
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPicker
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.files.FilePickerManager
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.image.ImageMiniPresModel
import ru.velnevan.widgets.image.ImageMiniSquareItemWidget
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.item.SelectTitleItemWidget
import java.io.File

class FileAdditionViewModel(
    private val userInteractor: UserInteractor,
    private val fileManager: FileManager,
    private val cameraPhotoPicker: CameraPhotoPicker,
    private val galleryPhotoPicker: GalleryPhotoPicker,
    private val filePicker: FilePickerManager,
    private val dialogsManager: DialogsManager,
    private val translationInteractor: TranslationInteractor,
    private val fileTypeToPresModelMapper: FileTypeToPresModelMapper,
    private val fileModelToPresModelMapper: FileModelToPresModelMapper,
) : ViewModel() {

    companion object {
        /**
         * Equals 52,428,800 bytes and is checked only for gallery and file-picker picks, not for
         * camera photos.
         */
        private const val FILE_MAX_SIZE = 50 * 1024 * 1024 //50MB
    }

    private val _screenState: MutableLiveData<ScreenState> = MutableLiveData(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent: MutableLiveData<ScreenEvent> = MutableLiveData()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _refreshSelectedFileView: MutableLiveData<ImageMiniPresModel> = MutableLiveData()
    val refreshSelectedFileView: LiveData<ImageMiniPresModel> = _refreshSelectedFileView

    private val _setSaveFilesLoaderVisibility: MutableLiveData<Boolean> = MutableLiveData(false)
    val setSaveFilesLoaderVisibility: LiveData<Boolean> = _setSaveFilesLoaderVisibility

    private val fileModelList = mutableListOf<FileModel>()
    /**
     * Holds a cached copy of the server types and stays empty until the load emits, so new files
     * inherit the previous selection's type until then.
     */
    private val loadedFileTypes: MutableList<FileType> = mutableListOf()
    private var selectFile: FileModel

    /**
     * selectFile must be assigned before updateFilesView maps it. The type cache is still empty
     * here, so the first Content has no type rows.
     */
    init {
        selectFile = fileManager.getFile()
        fileModelList.clear()
        fileModelList.add(selectFile)
        updateFilesView()
        loadedFiles()
    }

    private fun loadedFiles() {
        viewModelScope.launch {
            // The cache is refilled inside map, before the rows are built, so setFileType later
            // looks codes up in the latest list. On error only a snackbar is shown and screenState
            // keeps its value.
            flowHandler(
                userInteractor.loadFileTypesFromServer().map { files ->
                    loadedFileTypes.clear()
                    loadedFileTypes.addAll(files)
                    mapDataFileType(files)
                },
                {
                    _screenState.postValue(ScreenState.Content(it))
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                },
            )
        }
    }

    private fun mapDataFileType(files: List<FileType>): List<WidgetItem> {
        val list: MutableList<WidgetItem> = mutableListOf()
        files.forEachIndexed { index, fileType ->
            val presModel = fileTypeToPresModelMapper.map(selectFile, fileType, files.size - 1 == index).apply {
                onClick = { setFileType(it) }
            }
            list.add(
                SelectTitleItemWidget(
                    itemData = presModel
                )
            )
        }
        return list
    }

    fun cameraPhoto() {
        cameraPhotoPicker.pickPhoto { file ->
            fileModelList.add(createFileModel(file))
            updateFilesView()
        }
    }

    private fun createFileModel(item: File): FileModel {
        selectFile = FileModel(
            file = item,
            type = loadedFileTypes.firstOrNull() ?: selectFile.type
        )
        return selectFile
    }

    fun galleryPhoto() {
        galleryPhotoPicker.pickGallery { file ->
            if (file.length() >= FILE_MAX_SIZE) {
                dialogsManager.showMessageErrorSnackbar("Размер файла превышает 50Мб")
                return@pickGallery
            }
            fileModelList.add(createFileModel(file))
            updateFilesView()
        }
    }

    fun getFile() {
        filePicker.pickFile { file ->
            if (file.length() >= FILE_MAX_SIZE) {
                dialogsManager.showMessageErrorSnackbar("Размер файла превышает 50Мб")
                return@pickFile
            }
            fileModelList.add(createFileModel(file))
            updateFilesView()
        }
    }

    fun deleteFile() {
        // After a delete the last remaining file in the list becomes the selected one.
        fileModelList.remove(selectFile)
        if (fileModelList.isEmpty())
            _screenEvent.postValue(ScreenEvent.Close)
        else {
            selectFile = fileModelList.last()
            updateFilesView()
        }
    }

    private fun selectFile(file: ImageMiniPresModel) {
        // Matching is by absolute path, so the first entry with that path wins. first throws if no
        // entry matches.
        selectFile = fileModelList.first { it.file.absolutePath == file.file.absolutePath }
        refreshSelectedFileView()
    }

    fun renameFile() {
        dialogsManager.showInputDialog(
            title = translationInteractor.findTranslationInCache("file.change.name.title"),
            inputText = selectFile.name,
            positiveActionTitle = translationInteractor.findTranslationInCache("file.change.name.save"),
            negativeActionTitle = translationInteractor.findTranslationInCache("file.change.name.cancel"),
            onMenuItemClickListener = { menuItemInfo, text ->
                if (menuItemInfo.action == 1){
                    selectFile.name = text
                }
                refreshSelectedFileView()
            },
        )
    }

    private fun setFileType(fileType: DialogItemPresModel) {
        // This throws if the code is missing from the cache. The type is set on the shared
        // FileModel itself, so the uploaded list already carries the change.
        val type = loadedFileTypes.first { it.code == fileType.code }
        selectFile.type = type
        _screenState.postValue(ScreenState.Content(mapDataFileType(loadedFileTypes)))
    }

    fun sendFiles() {
        // The loader is shown before the request starts. onCompletion hides it after both success
        // and failure.
        _setSaveFilesLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(
                userInteractor.saveBasketFiles(fileModelList).onCompletion {
                    _setSaveFilesLoaderVisibility.postValue(false)
                },
                {
                    AnalyticalService.trackEvent(MetricType.FILE_UPLOAD.value, "true", "")
                    // This passes the same mutable list the view model keeps editing.
                    _screenEvent.postValue(ScreenEvent.AddFile(fileModelList))
                },
                {
                    AnalyticalService.trackEvent(MetricType.FILE_UPLOAD.value, "false", "")
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    private fun updateFilesView() {
        refreshSelectedFileView()
        // setValue must run on the main thread. The Content posted just before by
        // refreshSelectedFileView is delivered after this Refresh.
        _screenState.value = ScreenState.Refresh(mapDataImageFile(fileModelList))
    }

    private fun mapDataImageFile(files: MutableList<FileModel>) =
        mutableListOf<WidgetItem>().apply {
            files.forEach { fileModel ->
                val imagePres = fileModelToPresModelMapper.map(fileModel).apply {
                    onClick = { selectFile(it) }
                }
                add(
                    ImageMiniSquareItemWidget(
                        itemData = imagePres
                    )
                )
            }
        }

    private fun refreshSelectedFileView() {
        // The type rows are rebuilt from the cache on every refresh, so the mapper sees the
        // current selection and its type.
        _refreshSelectedFileView.postValue(fileModelToPresModelMapper.map(selectFile))
        _screenState.postValue(ScreenState.Content(mapDataFileType(loadedFileTypes)))
    }
}
