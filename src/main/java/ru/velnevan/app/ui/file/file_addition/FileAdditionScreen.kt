/*
 * Collects files for attachment and hands them back to whoever opened the screen. A popup offers
 * camera, gallery or file picker as sources, and the view model does the actual fetching. initView
 * binds the views, styles the buttons and routes clicks to the view model. It then subscribes to
 * four view-model streams: screenState fills the two lists, screenEvent closes the screen or
 * delivers the files, the loader flag swaps the confirm button for a progress view, and the
 * selected-file stream drives the preview. Delivery calls onAddFile and then closes the screen, so
 * the caller must set onAddFile before an AddFile event can arrive.
 */
package ru.velnevan.app.ui.file.file_addition

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.image.ImageMiniPresModel
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class FileAdditionScreen : MvvmScreen<FileAdditionViewModel>(R.layout.s_file_addition) {
    override val viewModel: FileAdditionViewModel by viewModel()

    /**
     * Receives the final file list just before the screen closes. The default does nothing, so the
     * files are dropped unless the caller replaces it.
     */
    var onAddFile: (items: List<FileModel>) -> Unit = {
    }

    /**
     * View references stay null until initView binds them, and every use goes through a safe call,
     * so updates made before binding are silently skipped.
     */
    private var bClose: ImageView? = null
    private var bDelete: ImageView? = null
    private var bAddFile: ImageView? = null
    private var bFileNameEdit: ImageView? = null
    private var bConfirm: TextView? = null
    private var ivImage: ImageView? = null
    private var ivIcon: ImageView? = null
    private var tvFileName: TextView? = null
    private var rvFiles: ListWidget? = null
    private var rvFileTypes: ListWidget? = null
    private var pbSaveFiles: LoaderDrView? = null

    private val translationInteractor by inject<TranslationInteractor>()
    private val palettesInteractor by inject<MobilePalettesInteractor>()

    companion object {

        fun newInstance(): FileAdditionScreen {
            val instance = FileAdditionScreen()
            // Keeps any arguments already set and otherwise attaches an empty Bundle, so arguments
            // is non-null after construction.
            instance.arguments = instance.arguments ?: Bundle()
            return instance
        }

        // These codes tag the popup entries and are matched only in onItemSelected, so each
        // entry's code must equal one of these constants for its branch to run.
        private const val ITEM_CODE_ADD_FROM_PHOTO = "ITEM_CODE_ADD_FROM_PHOTO"
        private const val ITEM_CODE_ADD_FROM_GALLERY = "ITEM_CODE_ADD_FROM_GALLERY"
        private const val ITEM_CODE_ADD_FROM_FILE = "ITEM_CODE_ADD_FROM_FILE"
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"
    }

    override fun initView(v: View) {
        rvFiles = v.findViewById(R.id.rvFiles)
        rvFileTypes = v.findViewById(R.id.rvFileTypes)
        bClose = v.findViewById(R.id.bClose)
        bDelete = v.findViewById(R.id.bDelete)
        bAddFile = v.findViewById(R.id.bAddFile)
        bFileNameEdit = v.findViewById(R.id.bFileNameEdit)
        bConfirm = v.findViewById(R.id.bConfirm)
        ivImage = v.findViewById(R.id.ivImage)
        ivIcon = v.findViewById(R.id.ivIcon)
        tvFileName = v.findViewById(R.id.tvFileName)
        pbSaveFiles = v.findViewById(R.id.pbSaveFiles)

        // The confirm button takes one palette color when enabled and another when disabled.
        bConfirm?.setThemeBackground(
            enabledColorCode = ColorCodes.LEAD2,
            disabledColorCode = ColorCodes.COAL2
        )

        bAddFile?.apply {
            setTintColor(
                PaletteUtils.findColor(
                    context,
                    ColorCodes.LEAD2
                )
            )
            // Draws a filled oval in LEAD1 behind the icon, which is tinted LEAD2, so the add
            // button shows as a round badge.
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(PaletteUtils.findColor(context, ColorCodes.LEAD1))
            }
        }

        // The chosen files are laid out as a horizontal strip, while the file-type list keeps its
        // default orientation.
        rvFiles?.toHorizontal()

        bClose?.setOnClickListener {
            // Closing here does not call onAddFile, so no files reach the caller.
            screensManager.closeTopScreen()
        }

        bDelete?.setOnClickListener {
            viewModel.deleteFile()
        }

        bAddFile?.setOnClickListener {
            addFile()
        }

        bFileNameEdit?.setOnClickListener {
            viewModel.renameFile()
        }

        bConfirm?.setOnClickListener {
            viewModel.sendFiles()
        }

        // Loading only shows progress in the files list. Content fills the file-type list. Refresh
        // replaces the files list and updates the count on the confirm button.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> setFileTypes(it.items)
                is ScreenState.Refresh -> refreshFilesView(it.items)
            }
        }

        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Close -> screensManager.closeTopScreen()
                is ScreenEvent.AddFile -> addNewFile(it.items)
            }
        }

        observe(viewModel.setSaveFilesLoaderVisibility) {
            setSaveFilesLoaderVisibility(it)
        }

        observe(viewModel.refreshSelectedFileView) {
            refreshSelectedFileView(it)
        }

    }

    private fun handleScreenStateLoading() {
        rvFiles?.setProgressAndItems(true)
    }

    private fun refreshFilesView(items: List<WidgetItem>) {
        rvFiles?.setDataHideProgress(items)

        // The label is the cached translation followed by the item count in parentheses. For
        // example, three items with the translation "Add" give "Add (3)".
        bConfirm?.text =
            String.format(
                "%s (${items.size})",
                translationInteractor.findTranslationInCache("add.file.button.add")
            )
    }

    private fun refreshSelectedFileView(item: ImageMiniPresModel) {
        // Images are loaded with Glide from item.file; anything else shows iconRes. Each branch
        // hides the other view, so exactly one preview view is visible after the call, and the
        // title is updated in both cases.
        if (item.isImage) {
            ivImage?.let {
                Glide.with(it.context).load(item.file).into(it)
            }
            ivImage?.visible()
            ivIcon?.gone()
        } else {
            ivIcon?.setImageResource(item.iconRes)
            ivImage?.gone()
            ivIcon?.visible()
        }
        tvFileName?.text = item.title
    }

    private fun setFileTypes(item: List<WidgetItem>) {
        rvFileTypes?.setDataHideProgress(item)
    }

    private fun setSaveFilesLoaderVisibility(isVisible: Boolean, end: () -> Unit = {}) {
        // When isVisible is true, the confirm button fades out and the loader fades in, each over
        // 150 ms; false reverses the swap. The observer passes no end callback, so the default
        // no-op runs.
        goneAndShowAnimation(
            goneViews = listOf(if (isVisible) bConfirm else pbSaveFiles),
            visibleViews = listOf(if (isVisible) pbSaveFiles else bConfirm),
            goneDuration = 150,
            visibleDuration = 150,
            onAnimationEndCallback = end
        )
    }

    private fun addFile() {
        screensManager.showScreen(createAddFileMenu())
    }

    /**
     * The callback runs before the screen closes, so the caller receives the list while this
     * screen is still on top.
     */
    private fun addNewFile(items: List<FileModel>) {
        onAddFile(items)
        screensManager.closeTopScreen()
    }

    /**
     * Builds a two-group popup: the three file sources in POLLAR6, with isLast on the third, and a
     * separate cancel group in POLLAR5. Titles are read from the translation cache each time the
     * menu is created.
     */
    private fun createAddFileMenu(): ItemsPopup {
        return ItemsPopup().apply {
            this.setItems(
                listOf(
                    DialogItemsGroup(
                        listOf(
                            DialogItemPresModel(
                                code = ITEM_CODE_ADD_FROM_PHOTO,
                                title = translationInteractor.findTranslationInCache("photo.from.camera"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)
                            ),
                            DialogItemPresModel(
                                code = ITEM_CODE_ADD_FROM_GALLERY,
                                title = translationInteractor.findTranslationInCache("photo.from.galery"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)
                            ),
                            DialogItemPresModel(
                                code = ITEM_CODE_ADD_FROM_FILE,
                                title = translationInteractor.findTranslationInCache("photo.from.file"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                                isLast = true
                            )
                        )
                    ),
                    DialogItemsGroup(
                        listOf(
                            DialogItemPresModel(
                                code = ITEM_CODE_CANCEL,
                                title = translationInteractor.findTranslationInCache("photo.back.button"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR5),
                                isLast = true
                            )
                        )
                    )
                )
            )
            // Only the three source codes start an action on the view model. Cancel, or any other
            // code, falls through to the empty branch.
            this.onItemSelected = {
                when (it.code) {
                    ITEM_CODE_ADD_FROM_PHOTO -> viewModel.cameraPhoto()
                    ITEM_CODE_ADD_FROM_GALLERY -> viewModel.galleryPhoto()
                    ITEM_CODE_ADD_FROM_FILE -> viewModel.getFile()
                    else -> {
                        // cancel
                    }
                }
            }
        }
    }
}
