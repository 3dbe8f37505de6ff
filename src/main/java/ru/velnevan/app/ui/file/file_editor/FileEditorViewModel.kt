/*
 * Backs a screen for editing one file's title and type. It loads the file's metadata and the list
 * of available types together, then exposes the screen state, title, type and a save loader
 * through LiveData. An input dialog and a type popup fill pending values for the new title and
 * type, and the shown title and type follow them at once. done() sends the pending values, falling
 * back to the loaded ones; on success it announces the changed file id and asks the screen to
 * close. The edit and save methods read the loaded metadata, so they rely on a successful load
 * first.
 */
package ru.velnevan.app.ui.file.file_editor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.dialogs.select_item_popup.SelectItemTypePopup
import ru.velnevan.app.ui.dialogs.select_item_popup.SelectionMode
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.widgets.select_title.DialogItemPresModel

class FileEditorViewModel(
    private val fileId: Long,
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager,
    private val translationInteractor: TranslationInteractor,
    private val screensManager: ScreensManager,
    private val fileMetadataToPresModelMapper: FileMetadataToPresModelMapper
) : ViewModel() {

    /**
     * Set only inside the combine transform in loadFileInfo; reading it before a load succeeds
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var fileMetadata: FileMetadata

    /**
     * Null means the title is unchanged, and done() then sends the loaded title instead.
     */
    private var newTitleName: String? = null
    /**
     * Null means no type was picked, and done() then sends the loaded type.
     */
    private var newFileType: FileType? = null

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _fileTitle = MutableLiveData<String>("")
    val fileTitle: LiveData<String> = _fileTitle

    private val _fileType = MutableLiveData<String>("")
    val fileType: LiveData<String> = _fileType

    private val _updateFileLoaderVisibility = MutableLiveData<Boolean>(false)
    val updateFileLoaderVisibility: LiveData<Boolean> = _updateFileLoaderVisibility

    /**
     * Filled on each load; it supplies the popup entries in editType and the lookup of the
     * confirmed entry.
     */
    private val loadedFileTypes = mutableListOf<FileType>()

    init {
        loadFileInfo()
    }

    fun loadFileInfo() {
        viewModelScope.launch {
            // combine emits only once both server flows have produced a value. The transform
            // stores its results as side effects and returns Unit, so onSuccess reads the fields
            // rather than an emitted value.
            val flow = combine(
                userInteractor.loadFileFromServer(fileId),
                userInteractor.loadFileTypesFromServer()
            ) { resultFileMetadata, resultFileTypes ->
                fileMetadata = resultFileMetadata
                // Cleared before refilling, so a reload replaces the list instead of appending
                // duplicates.
                loadedFileTypes.clear()
                loadedFileTypes.addAll(resultFileTypes)
            }

            // A failure switches the whole screen to Error; on success the content, title and type
            // all come from the freshly stored metadata.
            flowHandler(
                flow = flow,
                onSuccess = {
                    _screenState.postValue(ScreenState.Content(fileMetadataToPresModelMapper.map(fileMetadata)))
                    _fileTitle.postValue(fileMetadata.title)
                    _fileType.postValue(fileMetadata.type?.title ?: "")
                },
                onError = {
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }

    fun done() {
        // The loader is shown before the type check and is hidden again when the save is skipped
        // or fails.
        _updateFileLoaderVisibility.postValue(true)

        // Saving needs a file type, either newly chosen or the current one
        if ((newFileType ?: fileMetadata.type) != null) {
            viewModelScope.launch {
                val flow = userInteractor.editFile(
                    id = fileId,
                    name = newTitleName ?: fileMetadata.title,
                    type = newFileType ?: fileMetadata.type!!
                )

                // On success the loader is left visible because the screen closes. On error it is
                // hidden so the user can retry after the snackbar.
                flowHandler(
                    flow = flow,
                    onSuccess = {
                        updateFiles()
                        _screenEvent.postValue(ScreenEvent.Close)
                    },
                    onError = {
                        _updateFileLoaderVisibility.postValue(false)
                        dialogsManager.showThrowableSnackbar(throwable = it)
                    }
                )
            }
        } else {
            _updateFileLoaderVisibility.postValue(false)
        }
    }

    /**
     * Emitting the file id on the interactor's shared flow lets collectors elsewhere react to the
     * edit; it runs in its own coroutine because emit is a suspending call.
     */
    private fun updateFiles() {
        viewModelScope.launch {
            userInteractor.onFileChangedSharedFlow.emit(fileId)
        }
    }

    fun editName() {
        // The dialog is prefilled with the loaded title, not with a pending new name.
        dialogsManager.showInputDialog(
            title = translationInteractor.findTranslationInCache("file.change.name.title"),
            inputText = fileMetadata.title,
            positiveActionTitle = translationInteractor.findTranslationInCache("file.change.name.save"),
            negativeActionTitle = translationInteractor.findTranslationInCache("file.change.name.cancel"),
            onMenuItemClickListener = { menuItemInfo, newName ->
                if (menuItemInfo.action == 1) {
                    // Only the save action (1) keeps the name for saving and shows it.
                    newTitleName = newName
                    _fileTitle.postValue(newName)
                }
            }
        )
    }

    fun editType() {
        val popup = SelectItemTypePopup.newInstance(
            title = translationInteractor.findTranslationInCache("select.file.type.title"),
            accentButtonText = translationInteractor.findTranslationInCache("select.file.type.save"),
            selectionMode = SelectionMode.SINGLE,
            cancelButtonVisible = false
        )

        // Example: with three types, only index 2 gets isLast. select marks the entry whose code
        // equals the loaded type's code, not the pending one.
        val items = loadedFileTypes.mapIndexed { index, fileType ->
            DialogItemPresModel(
                id = fileType.id,
                title = fileType.title,
                select = fileMetadata.type?.code == fileType.code,
                isLast = loadedFileTypes.size - 1 == index
            )
        }

        popup.setDialogItemList(items)
        // The first confirmed item's id picks the type; single expects exactly one loaded type
        // with that id.
        popup.onConfirm = {
            updateType(
                loadedFileTypes.single { fileType ->
                    val id = it.firstOrNull()?.id
                    id != null && id == fileType.id
                }
            )
        }

        screensManager.showScreen(popup)
    }

    private fun updateType(fileType: FileType) {

        // FileType has no equals, so this never matches a picked entry, and a reselected type
        // simply replaces newFileType.
        if (fileMetadata.type == fileType) return

        // A pending type only changes the shown title; it is sent to the server only by done().
        newFileType = fileType
        _fileType.postValue(fileType.title)
    }
}
