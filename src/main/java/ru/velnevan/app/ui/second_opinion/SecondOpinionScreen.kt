/*
 * Screen for composing a second-opinion request for one EMC id, made of a free-text problem
 * description and a list of attached files. initView binds the views and forwards user input to
 * SecondOpinionViewModel (comment text, send, attach choices). It also subscribes to the view
 * model's streams: screen events drive navigation, and the file list, send-button state and
 * loading flag update the views. Attaching files and acting on an attached file both go through
 * ItemsPopup menus, whose item codes are matched in onItemSelected callbacks. Listeners and
 * observers exist only after initView has run.
 */
package ru.velnevan.app.ui.second_opinion

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.app.ui.file.file_addition.FileAdditionScreen
import ru.velnevan.app.ui.file.file_info.FileInfoScreen
import ru.velnevan.app.ui.file.image_viewer.FileImageScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.pick_my_files.PickMyFilesScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.file.FilePresModel
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class SecondOpinionScreen : MvvmScreen<SecondOpinionViewModel>(R.layout.s_second_opinion) {
    companion object {
        /**
         * Bundle key written by newInstance and read back by the lazy emcId property.
         */
        private const val ARG_EMC_ID = "ARG_EMC_ID"

        /**
         * Popup item codes; each menu's onItemSelected compares against them, so they must stay
         * distinct within one popup. ITEM_CODE_CANCEL matches no branch in either callback, so
         * choosing it starts no action from this screen.
         */
        private const val ITEM_CODE_ADD_FROM_PHOTO = "ITEM_CODE_ADD_FROM_PHOTO"
        private const val ITEM_CODE_ADD_FROM_GALLERY = "ITEM_CODE_ADD_FROM_GALLERY"
        private const val ITEM_CODE_ADD_FROM_FILE = "ITEM_CODE_ADD_FROM_FILE"
        private const val ITEM_CODE_ADD_MY_FILES = "ITEM_CODE_ADD_MY_FILES"
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"
        private const val ITEM_CODE_DELETE = "ITEM_CODE_DELETE"
        private const val ITEM_CODE_DOWNLOAD = "ITEM_CODE_DOWNLOAD"
        private const val ITEM_CODE_FILE_INFO = "ITEM_CODE_FILE_INFO"

        /**
         * Build the screen through this factory so the arguments bundle carries the id the view
         * model is created with.
         */
        fun newInstance(emcId: Long): SecondOpinionScreen {
            return SecondOpinionScreen().apply {
                arguments = bundleOf(
                    ARG_EMC_ID to emcId
                )
            }
        }
    }

    private val palettesInteractor: MobilePalettesInteractor by inject()
    private val translationInteractor: TranslationInteractor by inject()
    private val navigateManager: MainScreenNavigateManager by inject()
    private val dialogsManager: DialogsManager by inject()

    /**
     * Null only when no arguments were set; if the bundle exists but lacks the key, Bundle.getLong
     * returns 0.
     */
    private val emcId by lazy { arguments?.getLong(ARG_EMC_ID) }

    /**
     * Koin passes emcId as the view model's construction parameter, so the view model depends on
     * the arguments being in place when it is first accessed.
     */
    override val viewModel: SecondOpinionViewModel by viewModel { parametersOf(emcId) }

    /**
     * View references are filled in initView, and every use goes through ?., so a call made before
     * initView does nothing.
     */
    private var bBack: DrImageView? = null
    private var bInfo: DrImageView? = null
    private var lwFiles: ListWidget? = null
    private var bAttachFile: TranslatableTextDrView? = null
    private var etProblem: TranslatedEditTextDrView? = null
    private var bSend: TranslatableTextDrView? = null
    private var vInfo: LinearLayout? = null
    private var pbContent: LoaderDrView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bInfo = view.findViewById(R.id.bInfo)
        lwFiles = view.findViewById(R.id.lwFiles)
        bAttachFile = view.findViewById(R.id.bAttachFile)
        etProblem = view.findViewById(R.id.etProblem)
        bSend = view.findViewById(R.id.bSend)
        vInfo = view.findViewById(R.id.vInfo)
        pbContent = view.findViewById(R.id.pbContent)

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        bAttachFile?.setOnClickListener {
            addFile()
        }

        // Only afterTextChanged does work: the full current text is pushed on every edit, so the
        // view model always holds the latest comment.
        etProblem?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                viewModel.setComment(s.toString())
            }
        })

        bSend?.setOnClickListener {
            viewModel.sendSecondOpinion()
        }

        // The info panel opens from the info button and closes when the panel itself is tapped.
        bInfo?.setOnClickListener {
            vInfo?.visible()
        }

        vInfo?.setOnClickListener {
            vInfo?.gone()
        }

        // Success and Close both leave the screen, but Success also resets main navigation and
        // shows a dialog (see closeScreen), while Close only pops this screen.
        observe(this, viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.FileAddition -> showScreenFileAddition()
                is ScreenEvent.File -> showFile(it.item)
                is ScreenEvent.Image -> showImage(it.item)
                is ScreenEvent.Success -> closeScreen()
                is ScreenEvent.Close -> screensManager.closeTopScreen()
            }
        }
        // The method references below run on every emission: the file list, whether sending is
        // allowed, and whether a send is in progress.
        observe(this, viewModel.getFilesList, this::getFilesList)
        observe(this, viewModel.buttonEnable, this::buttonEnable)
        observe(this, viewModel.handleScreenStateLoading, this::handleScreenStateLoading)
    }

    /**
     * Swaps the send button and the loader. For example, handle = true hides bSend and shows
     * pbContent, and handle = false does the reverse, so exactly one of the two is meant to be
     * visible at a time.
     */
    private fun handleScreenStateLoading(handle: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(
                if (handle) bSend else pbContent
            ),
            visibleViews = listOf(
                if (handle) pbContent else bSend
            )
        )
    }

    /**
     * Order of steps: select the MY_NOTES menu, then pop screens back to MainScreen, then show the
     * success dialog on top of the result.
     */
    private fun closeScreen() {
        navigateManager.openMenu(Menu.MY_NOTES, true)
        screensManager.closeUntil(MainScreen::class.java)
        dialogsManager.showInfoSuccessDialog()
    }

    fun buttonEnable(enable: Boolean) {
        bSend?.isEnabled = enable
    }

    /**
     * Passes the items to the list and hides the list on an empty list. For example, after the
     * last file is removed, notes is empty and lwFiles becomes gone.
     */
    fun getFilesList(notes: List<WidgetItem>) {
        lwFiles?.setDataHideProgress(notes)
        lwFiles?.goneIf(notes.isEmpty())
    }

    /**
     * Non-image files are ignored here, so an Image event for a non-image file has no visible
     * effect.
     */
    private fun showImage(fileItem: FilePresModel) {
        if (fileItem.isImage) {
            screensManager.showScreen(FileImageScreen.newInstance(fileItem.id))
        }
    }

    private fun showFile(fileItem: FilePresModel) {
        screensManager.showScreen(createFileMenu(fileItem))
    }

    /**
     * Two groups: the file actions (save, about, delete) and a separate cancel group. isLast is
     * set on the final item of each group. The cancel title is a fixed literal, while the other
     * titles come from the translation cache.
     */
    private fun createFileMenu(fileItem: FilePresModel): ItemsPopup {
        return ItemsPopup().apply {
            setItems(listOf(
                DialogItemsGroup(
                    listOf(
                        DialogItemPresModel(
                            code = ITEM_CODE_DOWNLOAD,
                            title = translationInteractor.findTranslationInCache("menu.file.save"),
                            textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)
                        ),
                        DialogItemPresModel(
                            code = ITEM_CODE_FILE_INFO,
                            title = translationInteractor.findTranslationInCache("menu.file.about.file"),
                            textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)
                        ),
                        DialogItemPresModel(
                            code = ITEM_CODE_DELETE,
                            title = translationInteractor.findTranslationInCache("menu.file.delete"),
                            textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                            isLast = true,
                        )
                    )
                ),
                DialogItemsGroup(
                    listOf(
                        DialogItemPresModel(
                            code = ITEM_CODE_CANCEL,
                            title = "Отмена",
                            textColor = palettesInteractor.findColor(ColorCodes.POLLAR5),
                            isLast = true,
                        )
                    )
                ),
            ))

            onItemSelected = {
                when (it.code) {
                    // Deletion goes through the view model's confirmation step rather than
                    // removing the file directly. Save is also delegated, and only file info is
                    // opened from this screen.
                    ITEM_CODE_DELETE -> viewModel.showConfirmDeleteFile(fileItem)
                    ITEM_CODE_FILE_INFO -> showFileInfo(fileItem)
                    ITEM_CODE_DOWNLOAD -> viewModel.downloadFile(fileItem)
                }
            }
        }
    }

    /**
     * Opens the info screen with the file's id and name taken from the presentation model.
     */
    private fun showFileInfo(fileItem: FilePresModel) {
        screensManager.showScreen(FileInfoScreen.newInstance(fileItem.id, fileItem.name))
    }

    private fun addFile() {
        screensManager.showScreen(createAddFileMenu())
    }

    /**
     * Same two-group layout as the file menu. Here every title, including cancel, comes from the
     * translation cache.
     */
    private fun createAddFileMenu(): ItemsPopup {
        return ItemsPopup().apply {
            setItems(listOf(
                DialogItemsGroup(
                    listOf(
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
                        ),
                        DialogItemPresModel(
                            code = ITEM_CODE_ADD_MY_FILES,
                            title = translationInteractor.findTranslationInCache("photo.from.local.files"),
                            textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                            isLast = true,
                        )
                    )
                ),
                DialogItemsGroup(
                    listOf(
                        DialogItemPresModel(
                            code = ITEM_CODE_CANCEL,
                            title = translationInteractor.findTranslationInCache("photo.back.button"),
                            textColor = palettesInteractor.findColor(ColorCodes.POLLAR5),
                            isLast = true,
                        )
                    )
                )
            ))

            onItemSelected = {
                when (it.code) {
                    // The camera, gallery and file sources are started by the view model. This
                    // screen only forwards the choice.
                    ITEM_CODE_ADD_FROM_PHOTO -> viewModel.cameraPhoto()
                    // The app's own stored files are picked in PickMyFilesScreen, and its
                    // onAddFile result is handed to viewModel.addMyFiles.
                    ITEM_CODE_ADD_MY_FILES -> {
                        screensManager.showScreen(PickMyFilesScreen.newInstance(true).apply {
                            onAddFile = { viewModel.addMyFiles(it) }
                        })
                    }

                    ITEM_CODE_ADD_FROM_FILE -> viewModel.getFile()
                    ITEM_CODE_ADD_FROM_GALLERY -> viewModel.galleryPhoto()
                }
            }
        }
    }

    /**
     * Shown in response to a FileAddition event. Whatever FileAdditionScreen reports through
     * onAddFile is passed to viewModel.filesUploaded, which updates the attachment list stream
     * observed above.
     */
    private fun showScreenFileAddition() {
        screensManager.showScreen(FileAdditionScreen.newInstance().apply {
            onAddFile = { viewModel.filesUploaded(it) }
        })
    }
}
