/*
 * Shows the user's file list and turns user actions into FilesMainViewModel calls. initView looks
 * up the views, wires search, sort, type-filter, back, add and retry controls, then observes two
 * streams. screenState sets what the screen shows: loading, the list content, or an error view.
 * screenEvent opens a source-choice popup, a per-file action popup, the file addition screen, or
 * closes this screen. Each popup is built fresh on every event, and it maps the chosen row's code
 * back to a view model call.
 */
package ru.velnevan.app.ui.main.files

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.app.ui.file.file_addition.FileAdditionScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.views.RefreshView
import ru.velnevan.views.SearchInputFileView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.file.FilePresModel
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class FilesMainScreen : MvvmScreen<FilesMainViewModel>(R.layout.s_main_files) {

    /**
     * Both are injected lazily through Koin and are only read while building popups, for row
     * titles and text colours.
     */
    private val palettesInteractor by inject<MobilePalettesInteractor>()
    private val translationInteractor by inject<TranslationInteractor>()

    /**
     * These stay null until initView runs, and every use goes through a safe call, so a call made
     * earlier does nothing instead of crashing.
     */
    private var bBack: ImageView? = null
    private var rvFileList: ListWidget? = null
    private var bAddFile: TextView? = null
    private var etSearch: SearchInputFileView? = null
    private var bSort: ImageView? = null
    private var bTypeFilter: ImageView? = null
    private var vRefresh: RefreshView? = null

    companion object {
        /**
         * Bundle key for whether the back button shows; when newInstance gets null the key is
         * never written and initView treats it as false.
         */
        private const val ARG_BACK_BUTTON_VISIBLE = "ARG_BACK_BUTTON_VISIBLE"

        /**
         * Row codes for the add-file popup; ITEM_CODE_CANCEL matches no branch in either
         * onItemSelected, so choosing it makes no view model call.
         */
        private const val ITEM_CODE_ADD_FROM_PHOTO = "ITEM_CODE_ADD_FROM_PHOTO"
        private const val ITEM_CODE_ADD_FROM_GALLERY = "ITEM_CODE_ADD_FROM_GALLERY"
        private const val ITEM_CODE_ADD_FROM_FILE = "ITEM_CODE_ADD_FROM_FILE"
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"

        /**
         * Row codes for the per-file popup, handled in createFileMenu.
         */
        private const val ITEM_CODE_DOWNLOAD = "ITEM_CODE_DOWNLOAD"
        private const val ITEM_CODE_FILE_INFO = "ITEM_CODE_FILE_INFO"
        private const val ITEM_CODE_DELETE = "ITEM_CODE_DELETE"

        fun newInstance(
            isBackButtonAvailable: Boolean? = null,
        ): FilesMainScreen {

            val fragment = FilesMainScreen()
            // A freshly constructed fragment has null arguments, so a new Bundle is built; with
            // isBackButtonAvailable null it stays empty.
            val arguments = fragment.arguments ?: Bundle().apply {
                isBackButtonAvailable?.let {
                    putBoolean(ARG_BACK_BUTTON_VISIBLE, it)
                }
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * The view model comes from Koin and is the target of every control handler and both observers
     * below.
     */
    override val viewModel by viewModel<FilesMainViewModel>()

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        rvFileList = view.findViewById(R.id.rvFileList)
        bAddFile = view.findViewById(R.id.bAddFile)
        etSearch = view.findViewById(R.id.etSearch)
        bSort = view.findViewById(R.id.bSort)
        bTypeFilter = view.findViewById(R.id.bTypeFilter)
        vRefresh = view.findViewById(R.id.vRefresh)

        // The add button uses LEAD1 when enabled and COAL2 when disabled.
        bAddFile?.setThemeBackground(
            enabledColorCode = ColorCodes.LEAD1,
            disabledColorCode = ColorCodes.COAL2
        )
        // The back button is hidden unless the argument is true: newInstance(true) shows it, while
        // newInstance() or newInstance(false) leave it gone.
        bBack?.goneIf((arguments?.getBoolean(ARG_BACK_BUTTON_VISIBLE, false) ?: false).not())
        // Back closes screens through screensManager down to FilesMainScreen instead of popping
        // only the top one as closeScreen does.
        bBack?.setOnClickListener {
            screensManager.closeUntil(FilesMainScreen::class.java, true)
        }
        bAddFile?.setOnClickListener {
            addFile()
        }

        // Поиск по файлам
        etSearch?.input?.apply {
            changeHintTranslationCode("files.list.search.placeholder")
            // Every edit sends the whole current text to applyFilter, so the view model refilters
            // on each keystroke, not only on submit.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    viewModel.applyFilter(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            // Enter or Done only hides the keyboard; returning false leaves the event unconsumed
            // so default editor handling still runs.
            setOnEditorActionListener { _, actionId, event ->
                if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftwareKeyboard()
                }
                false
            }
        }

        // Сортировка недоступна до загрузки списка
        bSort?.isEnabled = false
        // The sort button is enabled only in refreshFiles, so taps can reach sort() only after the
        // first content state.
        bSort?.setOnClickListener { viewModel.sort() }

        // Вешаем обработчики кнопок
        bTypeFilter?.isEnabled = false
        // The filter button follows the same rule as sort: disabled here and enabled once content
        // arrives.
        bTypeFilter?.setOnClickListener { viewModel.showFileTypeFilter() }
        vRefresh?.setOnItemClickedCallback {
            // showError(false) runs first because the loading state does not hide the error view,
            // so without it the retry view would stay on screen during the reload.
            showError(false)
            viewModel.loadFiles()
        }

        // Вешаем обсерверы
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> refreshFiles(state.items)
                is ScreenState.Error -> showError(true)
            }
        }

        // Вешаем обсервер событий
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.FileAddition -> showScreenFileAddition()
                is ScreenEvent.File -> showFile(fileItem = event.item)
                is ScreenEvent.CloseScreen -> closeScreen()
            }
        }
    }

    // Показать или скрыть ошибку
    private fun showError(value: Boolean) {
        // Swaps two groups of views: with value true the list, search, add, filter and sort views
        // hide and vRefresh shows; with false the same swap runs in reverse. Both timing arguments
        // are 300.
        goneAndShowAnimation(
            if (value) listOf(
                rvFileList, etSearch, bAddFile, bTypeFilter, bSort,
            ) else listOf(vRefresh),
            if (value) listOf(vRefresh) else listOf(
                rvFileList, etSearch, bAddFile, bTypeFilter, bSort,
            ),
            300,
            300
        )
    }

    private fun closeScreen() {
        // Handles ScreenEvent.CloseScreen by removing only the top screen.
        screensManager.closeTopScreen()
    }

    private fun refreshFiles(items: List<WidgetItem>) {
        // Content fills the list and enables sort and filter; nothing later disables them again,
        // so they stay enabled through later loading or error states.
        rvFileList?.setDataHideProgress(items)
        bSort?.isEnabled = true
        bTypeFilter?.isEnabled = true
    }

    private fun handleScreenStateLoading() {
        // Loading changes only the list widget; the search, buttons and error view keep their
        // current visibility.
        rvFileList?.setProgressAndItems(true)
    }

    private fun addFile() {
        // Each tap builds a new popup, so titles and colours are read from the caches at that
        // moment.
        screensManager.showScreen(createAddFileMenu())
    }

    // Создание шторки выбора источника файла
    private fun createAddFileMenu(): ItemsPopup {
        // Two groups: three source rows, the last with isLast set, then a separate group with only
        // the cancel row.
        return ItemsPopup().apply {
            // Создаем список
            setItems(
                listOf(
                    DialogItemsGroup(
                        items = listOf(
                            DialogItemPresModel(
                                code = ITEM_CODE_ADD_FROM_PHOTO,
                                title = translationInteractor.findTranslationInCache("photo.from.camera"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                            ),
                            DialogItemPresModel(
                                code = ITEM_CODE_ADD_FROM_GALLERY,
                                title = translationInteractor.findTranslationInCache("photo.from.galery"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                            ),
                            DialogItemPresModel(
                                code = ITEM_CODE_ADD_FROM_FILE,
                                title = translationInteractor.findTranslationInCache("photo.from.file"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                                isLast = true,
                            ),
                        )
                    ),
                    DialogItemsGroup(
                        items = listOf(
                            DialogItemPresModel(
                                code = ITEM_CODE_CANCEL,
                                title = translationInteractor.findTranslationInCache("photo.back.button"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR5),
                                isLast = true,
                            ),
                        )
                    )
                )
            )
            // Only the three source codes lead to view model calls; any other code, including
            // cancel, falls through the when with no effect.
            onItemSelected = {
                when (it.code) {
                    ITEM_CODE_ADD_FROM_PHOTO -> viewModel.cameraPhoto()
                    ITEM_CODE_ADD_FROM_GALLERY -> viewModel.galleryPhoto()
                    ITEM_CODE_ADD_FROM_FILE -> viewModel.getFile()
                }
            }
        }
    }

    /**
     * Handles ScreenEvent.File by opening the action popup for the file carried in that event.
     */
    private fun showFile(fileItem: FilePresModel) {
        screensManager.showScreen(
            createFileMenu(
                fileItem = fileItem,
            )
        )
    }

    private fun createFileMenu(fileItem: FilePresModel): ItemsPopup {
        // Same layout as the add-file popup, but the cancel title here is a fixed string rather
        // than a cached translation.
        return ItemsPopup().apply {
            setItems(
                listOf(
                    DialogItemsGroup(
                        items = listOf(
                            DialogItemPresModel(
                                code = ITEM_CODE_DOWNLOAD,
                                title = translationInteractor.findTranslationInCache("menu.file.save"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                            ),
                            DialogItemPresModel(
                                code = ITEM_CODE_FILE_INFO,
                                title = translationInteractor.findTranslationInCache("menu.file.about.file"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                            ),
                            DialogItemPresModel(
                                code = ITEM_CODE_DELETE,
                                title = translationInteractor.findTranslationInCache("menu.file.delete"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                                isLast = true,
                            ),
                        ),
                    ),
                    DialogItemsGroup(
                        items = listOf(
                            DialogItemPresModel(
                                code = ITEM_CODE_CANCEL,
                                title = "Отмена",
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR5),
                                isLast = true,
                            ),
                        ),
                    )
                )
            )
            // fileItem is captured by this lambda, so each action targets the file whose event
            // opened this popup, even if the list changes meanwhile.
            onItemSelected = {
                when (it.code) {
                    ITEM_CODE_DOWNLOAD -> viewModel.downloadFile(fileItem = fileItem)
                    ITEM_CODE_FILE_INFO -> viewModel.showFileInfo(fileItem = fileItem)
                    ITEM_CODE_DELETE -> viewModel.showConfirmDeleteFile(fileItem = fileItem)
                }
            }
        }
    }

    private fun showScreenFileAddition() {
        // The onAddFile callback is set before the screen is shown. When it fires, the list goes
        // to the loading state and loadFiles fetches the list again, so the new file appears.
        screensManager.showScreen(
            FileAdditionScreen.newInstance().also { screen ->
                screen.onAddFile = {
                    handleScreenStateLoading()
                    viewModel.loadFiles()
                }
            }
        )
    }
}
