/*
 * Shows one file's details for editing. The file id and title come from the fragment arguments,
 * and the id is passed to the view model. Button clicks call view-model actions. The view model's
 * screen state decides whether the loader, the refresh view or the content is shown. Separate
 * streams update the name text, the type text and a full-screen loader that swaps places with the
 * done button. Views are found once in initView and held as nullable fields, so every use goes
 * through a safe call.
 */
package ru.velnevan.app.ui.file.file_editor

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView

class FileEditorScreen : MvvmScreen<FileEditorViewModel>(R.layout.s_file_editor) {

    companion object {
        private const val ARG_FILE_ID = "ARG_FILE_ID"
        private const val ARG_FILE_TITLE = "ARG_FILE_TITLE"

        /**
         * A new fragment has no arguments, so the elvis branch always creates the bundle that
         * holds both the id and the title.
         */
        fun newInstance(fileId: Long, title: String): FileEditorScreen {
            return FileEditorScreen().apply {
                arguments = arguments ?: Bundle().also { bundle ->
                    bundle.putLong(ARG_FILE_ID, fileId)
                    bundle.putString(ARG_FILE_TITLE, title)
                }
            }
        }
    }

    /* Arguments */

    private val fileId: Long? by lazy { arguments?.getLong(ARG_FILE_ID) }

    /* ViewModel */

    override val viewModel: FileEditorViewModel by viewModel { parametersOf(fileId) }

    /* Views */

    private var tvTitle: TextView? = null
    private var bBack: ImageView? = null
    private var bDone: ImageView? = null
    private var ivImage: ImageView? = null
    private var ivIcon: ImageView? = null
    private var tvFileSize: TextView? = null
    private var tvFileAddedDate: TextView? = null
    private var bFileNameEdit: ImageView? = null
    private var bFileTypeEdit: ImageView? = null
    private var tvFileName: TextView? = null
    private var tvFileType: TextView? = null
    private var pbLoader: LoaderDrView? = null
    private var nsvContent: NestedScrollView? = null
    private var vgFullScreenLoader: ViewGroup? = null
    private var vRefresh: RefreshView? = null


    /* Init */

    override fun initView(view: View) {
        tvTitle = view.findViewById(R.id.tvTitle)
        bBack = view.findViewById(R.id.bBack)
        bDone = view.findViewById(R.id.bDone)
        bFileNameEdit = view.findViewById(R.id.bFileNameEdit)
        bFileTypeEdit = view.findViewById(R.id.bFileTypeEdit)
        ivImage = view.findViewById(R.id.ivImage)
        ivIcon = view.findViewById(R.id.ivIcon)
        tvFileSize = view.findViewById(R.id.tvFileSize)
        tvFileAddedDate = view.findViewById(R.id.tvFileAddedDate)
        pbLoader = view.findViewById(R.id.pbLoader)
        nsvContent = view.findViewById(R.id.nsvContent)
        tvFileName = view.findViewById(R.id.tvFileName)
        tvFileType = view.findViewById(R.id.tvFileType)
        vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        // The header title comes straight from the arguments and never changes. The editable name
        // shown in tvFileName comes from the view model's fileTitle stream.
        tvTitle?.text = arguments?.getString(ARG_FILE_TITLE)

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        bDone?.setOnClickListener {
            viewModel.done()
        }

        bFileNameEdit?.setOnClickListener {
            viewModel.editName()
        }

        bFileTypeEdit?.setOnClickListener {
            viewModel.editType()
        }

        // The refresh view is swapped back for the loader before reloading. This matters because
        // the Loading state only reveals pbLoader and does not hide vRefresh.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadFileInfo()
        }

        // Loading shows the loader without hiding anything. Content fills in the views and then
        // swaps the loader for the content. Error swaps the loader for the refresh view.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> showLoader()
                is ScreenState.Content -> refreshFileInfo(state.item)
                is ScreenState.Error -> showError(true)
            }
        }

        // A Close event does the same as the back button and pops this screen.
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.Close -> screensManager.closeTopScreen()
            }
        }

        observe(viewModel.fileTitle, ::refreshFileTitle)

        observe(viewModel.fileType, ::refreshFileType)

        observe(viewModel.updateFileLoaderVisibility, ::setUpdateFileLoaderVisibility)
    }

    /* Internal */

    private fun showError(error: Boolean) {
        // With true, pbLoader fades out and vRefresh fades in. With false the two swap the other
        // way. Both directions use 300 for each animation duration.
        goneAndShowAnimation(
            listOf(if (error) pbLoader else vRefresh),
            listOf(if (error) vRefresh else pbLoader),
            300,
            300,
        )
    }

    private fun refreshFileInfo(file: FilePresModel) {
        // An image file is loaded from its url by Glide, center-cropped with corners rounded to 5
        // dp. The same placeholder drawable covers loading, a failed load and a null url. Any
        // other file shows its iconRes, and only one of the two image views stays visible.
        if (file.isImage) {
            ivImage?.let { image ->
                Glide.with(image.context)
                    .load(file.url)
                    .transform(CenterCrop(), RoundedCorners(5.dp(image.context)))
                    .placeholder(ru.velnevan.base.R.drawable.placeholder_file)
                    .error(ru.velnevan.base.R.drawable.placeholder_file)
                    .fallback(ru.velnevan.base.R.drawable.placeholder_file)
                    .into(image)
            }
            ivImage?.visible()
            ivIcon?.gone()
        } else {
            ivIcon?.setImageResource(file.iconRes)
            ivImage?.gone()
            ivIcon?.visible()
        }
        tvFileSize?.text = file.size
        tvFileAddedDate?.text = file.date
        showContent()
    }

    private fun showContent() {
        // Reveals the scroll content and the done button together, so done is only shown once file
        // info has loaded. It uses the helper's default durations.
        goneAndShowAnimation(listOf(pbLoader), listOf(nsvContent, bDone))
    }

    private fun showLoader() {
        goneAndShowAnimation(emptyList(), listOf(pbLoader))
    }

    private fun refreshFileTitle(title: String) {
        tvFileName?.text = title
    }

    private fun refreshFileType(type: String) {
        tvFileType?.text = type
    }

    /**
     * With true, bDone is hidden and the full-screen loader is shown. With false, the loader gives
     * way to bDone. The observer passes only the flag, so onAnimationComplete stays the empty
     * default there.
     */
    private fun setUpdateFileLoaderVisibility(visible: Boolean, onAnimationComplete: () -> Unit = {}) {
        goneAndShowAnimation(
            listOf(if (visible) bDone else vgFullScreenLoader),
            listOf(if (visible) vgFullScreenLoader else bDone),
            150,
            150,
            onAnimationComplete,
        )
    }
}
