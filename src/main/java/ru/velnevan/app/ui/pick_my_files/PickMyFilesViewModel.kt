/*
 * Backs a screen where the user picks previously uploaded files to send into a chat or hand back
 * to the caller. On creation it loads file types and files together from the server and caches
 * both. It then filters them by title phrase and type code, sorts them by upload date and maps
 * them to widget items posted as screen content. Search, sort and type changes re-filter the
 * cached list without reloading. Selection is tracked by id through click callbacks on each item,
 * and sending either posts the selected files as an event or submits their ids to the server.
 */
package ru.velnevan.app.ui.pick_my_files

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.file.FilePresModel
import ru.velnevan.widgets.file.item.FileItem

class PickMyFilesViewModel(
    private val chatId: Long,
    private val secondOpinion: Boolean = false,
    private val userInteractor: UserInteractor,
    private val fileMetadataToPresModelMapper: FileMetadataToPresModelMapper
) : ViewModel() {

    /**
     * Starts in Loading so the screen shows progress until the first combined load posts content
     * or an error.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _refreshSelectedFilesCount = MutableLiveData("")
    val refreshSelectedFilesCount: LiveData<String> = _refreshSelectedFilesCount

    private val _setSendButtonVisibility = MutableLiveData(false)
    val setSendButtonVisibility: LiveData<Boolean> = _setSendButtonVisibility

    private val _setSelectedFilesCountViewVisibility = MutableLiveData(false)
    val setSelectedFilesCountViewVisibility: LiveData<Boolean> = _setSelectedFilesCountViewVisibility

    /**
     * Holds the last server result; refreshFilesView filters this cache rather than reloading, so
     * it stays empty until loadFiles emits.
     */
    private val loadedFiles = mutableListOf<FileMetadata>()
    private val loadedFileTypes = mutableListOf<FileType>()

    private var searchPhrase = ""
    private var sorted = SortType.DATE_DESC
    private var searchTypeCode = ""

    /**
     * Is passed to the mapper so that selections survive re-filtering and re-sorting, and is read
     * again when sending.
     */
    private val selectedFilesIds = mutableListOf<Long>()

    init {
        loadFiles()
    }

    /**
     * Each item's click passes its pres model with the new selected flag. removeAll drops every
     * copy of the id. The count text and both visibility flags follow the list size, so two
     * selected ids post "2" and true.
     */
    private fun onFileSelectionChanged(file: FilePresModel) {
        when (file.selected) {
            true -> {
                selectedFilesIds.add(file.id)
            }

            false -> {
                selectedFilesIds.removeAll { it == file.id }
            }
        }
        _refreshSelectedFilesCount.postValue(selectedFilesIds.size.toString())
        _setSendButtonVisibility.postValue(selectedFilesIds.isNotEmpty())
        _setSelectedFilesCountViewVisibility.postValue(selectedFilesIds.isNotEmpty())
    }

    fun changeSearchPhrase(newPhrase: String) {
        this.searchPhrase = newPhrase
        refreshFilesView()
    }

    fun toggleSort() {
        // Flips between the two orders; the starting value is newest first.
        sorted = if (sorted == SortType.DATE_ASC)
            SortType.DATE_DESC else
            SortType.DATE_ASC
        refreshFilesView()
    }

    fun loadFiles() {
        viewModelScope.launch {
            // combine waits for both the types and the files, replaces both caches, then filters
            // with the current search state before mapping; any failure posts the Error state.
            flowHandler(
                flow = combine(
                    userInteractor.loadFileTypesFromServer(),
                    userInteractor.loadFilesFromServer()
                ) { fileTypeList, filesList ->
                    loadedFileTypes.clear()
                    loadedFileTypes.addAll(fileTypeList)

                    loadedFiles.clear()
                    loadedFiles.addAll(filesList)
                    applyFiltersToFiles(filesList)
                }.map { mapData(it) },
                onSuccess = {
                    _screenState.postValue(ScreenState.Content(it))
                },
                onError = {
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }

    /**
     * Null keeps the current type code, while an empty string clears the type filter, because
     * applyFiltersToFiles skips it when empty.
     */
    fun refreshFilesView(typeCode: String? = null) {
        typeCode?.let {
            searchTypeCode = it
        }
        _screenState.postValue(
            ScreenState.Content(
                mapData(applyFiltersToFiles(loadedFiles))
            )
        )
    }

    private fun mapData(files: List<FileMetadata>): List<WidgetItem> {
        return mutableListOf<WidgetItem>().apply {
            files.forEachIndexed { index, file ->
                val lastFileInLine = if (files.size - 1 == index) true else false

                val presModel = fileMetadataToPresModelMapper.map(
                    from = file,
                    selectedFileIds = selectedFilesIds,
                    isLast = lastFileInLine
                ).apply {
                    onClick = { fileItem ->
                        onFileSelectionChanged(fileItem)
                    }
                    onImageClicked = {
                        showImage(it)
                    }
                }
                add(
                    FileItem(
                        itemData = presModel
                    )
                )
            }
        }
    }

    private fun showImage(fileItem: FilePresModel) {
        // Only image items produce a ShowImage event; for other files the image click does
        // nothing.
        if (fileItem.isImage) {
            _screenEvent.postValue(ScreenEvent.ShowImage(fileItem.id))
        }
    }

    private fun applyFiltersToFiles(files: List<FileMetadata>): List<FileMetadata> {
        // An empty phrase matches every title, since every string contains the empty string; files
        // with a null type never match a non-empty code.
        files.filter {
            it.title.contains(
                other = searchPhrase,
                ignoreCase = true
            )
        }.filter {
            if (searchTypeCode.isNotEmpty()) {
                it.type?.code == searchTypeCode
            } else {
                true
            }
        }.let {
            return when (sorted) {
                SortType.DATE_ASC -> it.sortedBy { it.uploadedAt }
                SortType.DATE_DESC -> it.sortedByDescending { it.uploadedAt }
            }
        }
    }

    fun sendFiles() {
        // In second-opinion mode the selected files return as an AddFile event in cached order;
        // otherwise their ids go to the server under chatId, and the screen closes on success.
        if (secondOpinion) {
            _screenEvent.postValue(
                ScreenEvent.AddFile(
                    loadedFiles.filter { file ->
                        selectedFilesIds.any { it == file.id }
                    }
                )
            )
        } else {
            sendFilesChat()
        }
    }

    private fun sendFilesChat() {
        viewModelScope.launch {
            flowHandler(
                flow = userInteractor.sendMyFiles(
                    orderId = chatId,
                    filesIds = selectedFilesIds
                ),
                onSuccess = { _screenEvent.postValue(ScreenEvent.Close) }
            )
        }
    }

    /**
     * Passes the full unfiltered cache and the current code, so the filter can show every type and
     * preselect the active one.
     */
    fun showFileTypeFilter() {
        _screenEvent.postValue(
            ScreenEvent.FileTypeFilter(
                loadedFiles,
                loadedFileTypes,
                searchTypeCode
            )
        )
    }

    private enum class SortType {
        DATE_ASC, DATE_DESC
    }
}
