/*
 * Shows the details of one file, loaded by a view model that is created with the file id taken
 * from the screen's arguments, and offers a popup menu to edit or download that file. initView
 * binds the views, wires the clicks and observes screenState. Each Loading, Content or Error state
 * cross-fades between the loader, the scrolling content and the refresh view through
 * goneAndShowAnimation. Content first fills the image or icon and the texts, then reveals them.
 * The menu items take their titles from the translation cache and their colors from the palettes;
 * a selection either opens the editor screen or asks the view model to download the file.
 */
package ru.velnevan.app.ui.file.file_info

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.app.ui.file.file_editor.FileEditorScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class FileInfoScreen : MvvmScreen<FileInfoViewModel>(R.layout.s_file_info) {

    /**
     * Null only when the screen has no arguments; Bundle.getLong returns 0 when the key is missing
     * but a bundle exists.
     */
    private val fileId by lazy {
        arguments?.getLong(ARG_FILE_ID)
    }

    /**
     * The id is passed to the view model factory as it is, so the view model can receive a null.
     */
    override val viewModel by viewModel<FileInfoViewModel> { parametersOf(fileId) }
    private val palettesInteractor by inject<MobilePalettesInteractor>()
    private val translationInteractor by inject<TranslationInteractor>()

    private var bBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var bMore: ImageView? = null
    private var ivImage: ImageView? = null
    private var ivIcon: ImageView? = null
    private var tvFileName: TextView? = null
    private var tvUploadDate: TextView? = null
    private var tvFileType: TextView? = null
    private var nsvContent: NestedScrollView? = null
    private var pbLoader: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        with(view) {
            bBack = findViewById(R.id.bBack)
            tvTitle = findViewById(R.id.tvTitle)
            bMore = findViewById(R.id.bMore)
            ivImage = findViewById(R.id.ivImage)
            ivIcon = findViewById(R.id.ivIcon)
            tvFileName = findViewById(R.id.tvFileName)
            tvUploadDate = findViewById(R.id.tvUploadDate)
            tvFileType = findViewById(R.id.tvFileType)
            nsvContent = findViewById(R.id.nsvContent)
            pbLoader = findViewById(R.id.pbLoader)
            vRefresh = findViewById(R.id.vRefresh)
        }

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        bMore?.setOnClickListener {
            showMore()
        }

        // Swaps the refresh view back to the loader before reloading, so the Loading state that
        // follows finds the loader already shown.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadFileInfo()
        }

        // Error only swaps the loader for the refresh view and leaves the content views as they
        // were.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> {
                    setLoaderVisibility(true)
                }

                is ScreenState.Content -> {
                    showFileInfo(it.item)
                }

                is ScreenState.Error -> {
                    showError(true)
                }
            }
        }
    }

    /**
     * With true the loader fades out and the refresh view fades in; with false the roles are
     * reversed. Both timing arguments are 300L.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) pbLoader else vRefresh),
            listOf(if (value) vRefresh else pbLoader),
            300L,
            300L
        )
    }

    /**
     * Image files load their URL through Glide with a center crop and corners rounded by 5 dp,
     * converted for the view's context. The same placeholder drawable is shown while loading, on a
     * load error and for a null URL. Other files show their icon resource instead, and exactly one
     * of the two views stays visible.
     */
    private fun showFileInfo(file: FilePresModel) {
        if (file.isImage) {
            ivImage?.let {
                Glide.with(it.context)
                    .load(file.url)
                    .transform(CenterCrop(), RoundedCorners(dp(5, it.context)))
                    .placeholder(ru.velnevan.base.R.drawable.placeholder_file)
                    .error(ru.velnevan.base.R.drawable.placeholder_file)
                    .fallback(ru.velnevan.base.R.drawable.placeholder_file)
                    .into(it)
            }
            ivImage?.visible()
            ivIcon?.gone()
        } else {
            ivIcon?.setImageResource(file.iconRes)
            ivImage?.gone()
            ivIcon?.visible()
        }

        tvFileName?.text = file.name
        tvUploadDate?.text = file.date
        tvFileType?.text = file.type
        tvTitle?.text = file.name
        // Called last so that the content is filled before it fades in over the loader.
        setLoaderVisibility(false)
    }

    /**
     * True hides the content and the more button and shows the loader; false does the reverse. The
     * callback defaults to doing nothing.
     */
    private fun setLoaderVisibility(visibility: Boolean, callback: () -> Unit = {}) {
        goneAndShowAnimation(
            if (visibility) listOf(nsvContent, bMore)
            else listOf(pbLoader),
            if (visibility) listOf(pbLoader)
            else listOf(nsvContent, bMore),
            onAnimationEndCallback = callback
        )
    }

    private fun showMore() {
        val menu = createMenu()
        screensManager.showScreen(menu)
    }

    /**
     * Builds two groups, change and save in the first and cancel alone in the second; isLast marks
     * the final item of each group.
     */
    private fun createMenu(): ItemsPopup {
        val menu = ItemsPopup()
        val items: List<DialogItemsGroup> = listOf(
            DialogItemsGroup(
                listOf(
                    DialogItemPresModel(
                        code = ITEM_CODE_CHANGE,
                        title = translationInteractor.findTranslationInCache("menu.file.change"),
                        textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)
                    ),
                    DialogItemPresModel(
                        code = ITEM_CODE_DOWNLOAD,
                        title = translationInteractor.findTranslationInCache("menu.file.save"),
                        textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                        isLast = true
                    )
                )
            ),
            DialogItemsGroup(
                listOf(
                    DialogItemPresModel(
                        code = ITEM_CODE_CANCEL,
                        title = "Отмена",
                        isLast = true,
                        textColor = palettesInteractor.findColor(ColorCodes.POLLAR5)
                    )
                )
            )
        )
        menu.setItems(items)
        // ITEM_CODE_CANCEL has no branch here, so choosing it runs no action from this screen.
        menu.onItemSelected = {
            when (it.code) {
                ITEM_CODE_CHANGE -> {
                    showFileEditor()
                }

                ITEM_CODE_DOWNLOAD -> {
                    viewModel.downloadFile()
                }
            }
        }
        return menu
    }

    /**
     * Does nothing if the id is null. The editor gets the title from the view model's file
     * metadata.
     */
    private fun showFileEditor() {
        fileId?.let {
            screensManager.showScreen(
                FileEditorScreen.newInstance(it, viewModel.fileMetadata.title)
            )
        }
    }

    companion object {
        private const val ARG_FILE_ID = "ARG_FILE_ID"
        private const val ARG_FILE_TITLE = "ARG_FILE_TITLE"

        private const val ITEM_CODE_DOWNLOAD = "ITEM_CODE_DOWNLOAD"
        private const val ITEM_CODE_CHANGE = "ITEM_CODE_CHANGE"
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"

        /**
         * On a new instance the arguments are null, so the elvis branch always creates a fresh
         * bundle holding the id and the title.
         */
        fun newInstance(fileId: Long, fileTitle: String): FileInfoScreen {
            return FileInfoScreen().apply {
                arguments = arguments ?: Bundle().apply {
                    putLong(ARG_FILE_ID, fileId)
                    putString(ARG_FILE_TITLE, fileTitle)
                }
            }
        }
    }
}
