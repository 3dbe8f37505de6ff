/*
 * Shows a file list that the user can search, sort and filter by file type, and select files from
 * to hand back to the caller. Chat id and second-opinion flag come from the fragment arguments and
 * are passed to the view model when it is created. initView binds the views and sends every user
 * action to the view model. It then observes the view model's state, one-off events and counters.
 * An AddFile event passes the chosen files to onAddFile and closes the screen.
 */
package ru.velnevan.app.ui.pick_my_files

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.dialogs.select_item_popup.SelectItemTypePopup
import ru.velnevan.app.ui.dialogs.select_item_popup.SelectionMode
import ru.velnevan.app.ui.file.image_viewer.FileImageScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.SearchInputFileView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemPresModel

class PickMyFilesScreen : MvvmScreen<PickMyFilesViewModel>(R.layout.s_pick_my_files) {

    private var tvCancel: TextView? = null
    private var etSearch: SearchInputFileView? = null
    private var bSort: ImageView? = null
    private var bTypeFilter: ImageView? = null
    private var bSend: TextView? = null
    private var vButtonGroup: LinearLayout? = null
    private var vRefresh: RefreshView? = null
    private var rvFiles: ListWidget? = null
    private var tvSelectedCount: TextView? = null
    private var bBack: DrImageView? = null

    private val translationInteractor: TranslationInteractor by inject()

    /**
     * The default does nothing, so the caller must set this before an AddFile event arrives, or
     * the chosen files are dropped without notice.
     */
    var onAddFile: (List<FileMetadata>) -> Unit = {}

    /**
     * Falls back to 0L when arguments or the key are missing, which is the case for the
     * secondOpinion newInstance.
     */
    private val chatId by lazy { arguments?.getLong(ARG_CHAT_ID) ?: 0L }
    /**
     * Falls back to false when secondOpinion was not given, because that newInstance leaves the
     * key out.
     */
    private val secondOpinion by lazy { arguments?.getBoolean(ARG_SECOND_OPINION) ?: false }

    /**
     * Reads the lazy arguments on first use, so arguments must be set before the view model is
     * first accessed.
     */
    override val viewModel: PickMyFilesViewModel by viewModel { parametersOf(chatId, secondOpinion) }

    override fun initView(view: View) {
        tvCancel = view.findViewById(R.id.tvCancel)
        etSearch = view.findViewById(R.id.etSearch)
        bSort = view.findViewById(R.id.bSort)
        bTypeFilter = view.findViewById(R.id.bTypeFilter)
        bSend = view.findViewById(R.id.bSend)
        rvFiles = view.findViewById(R.id.rvFiles)
        tvSelectedCount = view.findViewById(R.id.tvSelectedCount)
        vRefresh = view.findViewById(R.id.vRefresh)
        vButtonGroup = view.findViewById(R.id.vButtonGroup)
        bBack = view.findViewById(R.id.bBack)

        tvCancel?.setOnClickListener { closeScreen() }
        etSearch?.input?.apply {
            // The hint text comes from the translation cache under a fixed key.
            changeHintTranslationCode(translationInteractor.findTranslationInCache("chat.pick.file.search"))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Every edit sends the whole current text to the view model right away, with no
                // debounce.
                override fun afterTextChanged(s: Editable?) {
                    viewModel.changeSearchPhrase(s.toString())
                }
            })
        }
        bSort?.setOnClickListener { viewModel.toggleSort() }
        bTypeFilter?.setOnClickListener { viewModel.showFileTypeFilter() }
        bSend?.setOnClickListener { viewModel.sendFiles() }
        // The retry view hides itself and brings back the list and its controls before the reload
        // starts.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadFiles()
        }
        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        // Loading shows the list's progress, Content swaps in the items with the progress hidden,
        // and Error replaces the list with the retry view.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> refreshFilesView(it.items)
                is ScreenState.Error -> showError(true)
            }
        }

        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.FileTypeFilter -> showFileTypeFilter(it.loadedFiles, it.loadedFileTypes, it.searchTypeCode)
                is ScreenEvent.ShowImage -> showImage(it.id)
                is ScreenEvent.AddFile -> addNewFile(it.items)
                is ScreenEvent.Close -> closeScreen()
            }
        }
        // Count text and visibility of the count and send views are driven by separate streams, so
        // each one updates on its own.
        observe(viewModel.refreshSelectedFilesCount, ::refreshSelectedFilesCount)
        observe(viewModel.setSelectedFilesCountViewVisibility, ::setSelectedFilesCountViewVisibility)
        observe(viewModel.setSendButtonVisibility, ::setSendButtonVisibility)
    }

    /**
     * The callback gets the items before the screen is closed, so it runs while this screen is
     * still on top.
     */
    private fun addNewFile(items: List<FileMetadata>) {
        onAddFile.invoke(items)
        screensManager.closeTopScreen()
    }

    private fun showImage(id: Long) {
        val fragment = FileImageScreen.newInstance(id)
        screensManager.showScreen(fragment)
    }

    /**
     * true hides the list, button group, sort, filter and search, and shows the retry view; false
     * does the reverse. Both durations are 300.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            if (value) listOf(rvFiles, vButtonGroup, bSort, bTypeFilter, etSearch) else listOf(vRefresh),
            if (value) listOf(vRefresh) else listOf(rvFiles, vButtonGroup, bSort, bTypeFilter, etSearch),
            300,
            300
        )
    }

    private fun refreshFilesView(list: List<WidgetItem>) {
        rvFiles?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvFiles?.setProgressAndItems(true)
    }

    private fun refreshSelectedFilesCount(value: String) {
        tvSelectedCount?.text = value
    }

    private fun setSelectedFilesCountViewVisibility(value: Boolean) {
        // goneIf takes the inverse, so true shows the view.
        tvSelectedCount?.goneIf(!value)
    }

    private fun setSendButtonVisibility(value: Boolean) {
        bSend?.goneIf(!value)
    }

    private fun showFileTypeFilter(
        loadedFiles: List<FileMetadata>,
        loadedFileTypes: List<FileType>,
        searchTypeCode: String
    ) {
        val fileTypeFilterDialog = SelectItemTypePopup.newInstance(
            title = translationInteractor.findTranslationInCache("chat.files.filter.title"),
            neutralButtonText = translationInteractor.findTranslationInCache("chat.files.filter.skip"),
            accentButtonText = translationInteractor.findTranslationInCache("chat.files.filter.enter"),
            selectionMode = SelectionMode.SINGLE
        )
        // Items come from the types found in the loaded files, not from loadedFileTypes. The type
        // whose code equals searchTypeCode is preselected, and the final index is marked isLast.
        fileTypeFilterDialog.setDialogItemList(getFileTypes(loadedFiles).mapIndexed { index, fileType ->
            DialogItemPresModel(
                id = fileType.id,
                title = fileType.title,
                select = fileType.code == searchTypeCode,
                isLast = getFileTypes(loadedFiles).lastIndex == index
            )
        })
        // it holds the confirmed items; with single selection only the first one matters.
        fileTypeFilterDialog.onConfirm = {
            // No selection (or no id) resets the type filter
            val selectedId = it.firstOrNull()?.id
            val code = if (selectedId != null) {
                // The selected id must exist in loadedFileTypes, because first throws otherwise; a
                // null code turns into an empty filter.
                loadedFileTypes.first { type -> type.id == selectedId }.code ?: ""
            } else {
                ""
            }
            viewModel.refreshFilesView(code)
        }
        // Reset clears the type filter, then closes screens back to the popup, passing true.
        fileTypeFilterDialog.onReset = {
            viewModel.refreshFilesView("")
            screensManager.closeUntil(SelectItemTypePopup::class.java, true)
        }
        screensManager.showScreen(fileTypeFilterDialog)
    }

    /**
     * Drops files without a type, keeps one entry per id and sorts by id; for example, ids 3, 1, 3
     * and a missing type give 1, 3.
     */
    private fun getFileTypes(list: List<FileMetadata>): List<FileType> {
        return list.mapNotNull { it.type }.distinctBy { it.id }.sortedBy { it.id }
    }

    private fun closeScreen() {
        // Closes back to this screen's class, passing true, the same call the filter reset makes
        // for its popup.
        screensManager.closeUntil(PickMyFilesScreen::class.java, true)
    }

    companion object {
        private const val ARG_CHAT_ID = "ARG_CHAT_ID"
        private const val ARG_SECOND_OPINION = "ARG_SECOND_OPINION"

        fun newInstance(chatId: Long) = PickMyFilesScreen().apply {
            // A new fragment has null arguments, so a fresh Bundle is always built here.
            arguments = arguments ?: Bundle().apply {
                putLong(ARG_CHAT_ID, chatId)
            }
        }

        fun newInstance(secondOpinion: Boolean? = null) = PickMyFilesScreen().apply {
            arguments = arguments ?: Bundle().apply {
                // A null flag leaves the key unset, which chatId and secondOpinion then read as
                // their defaults.
                secondOpinion?.let { putBoolean(ARG_SECOND_OPINION, it) }
            }
        }
    }
}
