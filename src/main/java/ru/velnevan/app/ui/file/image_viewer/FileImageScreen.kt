/*
 * Shows one file's image by its id. The id goes from the fragment arguments into the view model as
 * a Koin parameter, and the view model's state stream decides which views are visible. Loading
 * shows the loader. Content sets the title, loads the URL with Glide and then reveals the download
 * and delete buttons. An error swaps the loader for a refresh view that retries. A close event
 * pops screens back to the main screen.
 */
package ru.velnevan.app.ui.file.image_viewer

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.file.FilePresModel

class FileImageScreen : MvvmScreen<FileImageViewModel>(R.layout.s_file_image) {

    companion object {
        private const val ARG_FILE_ID = "ARG_FILE_ID"

        fun newInstance(fileId: Long) =
            FileImageScreen().apply {
                // Existing arguments are kept as they are. A new bundle holding the id is created
                // only when none are set, which is the case for a just-built instance.
                arguments = this.arguments ?: Bundle().apply {
                    putLong(ARG_FILE_ID, fileId)
                }
            }
    }

    // region --- Views

    private var bBack: DrImageView? = null
    private var bDownload: DrImageView? = null
    private var bDelete: DrImageView? = null
    private var tvTitle: TranslatableTextDrView? = null
    private var ivImage: ImageView? = null
    private var pbLoadPhoto: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    // endregion

    private val fileId: Long? by lazy {
        // Bundle.getLong returns 0 when the key is missing, so this is null only when there are no
        // arguments at all.
        arguments?.getLong(ARG_FILE_ID)
    }

    override val viewModel: FileImageViewModel by viewModel {
        parametersOf(fileId)
    }


    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bDownload = view.findViewById(R.id.bDownload)
        bDelete = view.findViewById(R.id.bDelete)
        tvTitle = view.findViewById(R.id.tvTitle)
        ivImage = view.findViewById(R.id.ivImage)
        pbLoadPhoto = view.findViewById(R.id.pbLoadPhoto)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        bDownload?.setOnClickListener { viewModel.downloadImage() }
        // Both action buttons are enabled only by showLoader(false), which runs once content
        // arrives.
        bDownload?.isEnabled = false
        bDelete?.setOnClickListener { viewModel.deleteImage() }
        bDelete?.isEnabled = false
        vRefresh?.setOnItemClickedCallback {
            // Hides the refresh view and shows the loader again before the retry.
            showError(false)
            viewModel.loadFileInfo()
        }

        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> showLoader(true)
                is ScreenState.Content -> showFileImage(state.item)
                is ScreenState.Error -> showError(true)
            }
        }

        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.Close -> showMainScreen()
            }
        }
    }

    private fun showError(value: Boolean) {
        // With true the loader goes and the refresh view appears, and with false the reverse
        // happens, each over 300 ms.
        goneAndShowAnimation(
            goneViews = listOf(
                if (value) pbLoadPhoto
                else vRefresh
            ),
            visibleViews = listOf(
                if (!value) pbLoadPhoto
                else vRefresh
            ),
            goneDuration = 300,
            visibleDuration = 300
        )
    }

    private fun showFileImage(file: FilePresModel) {
        tvTitle?.setText(file.name)

        ivImage?.let {
            Glide.with(it)
                .load(file.url)
                .into(it)
        }

        showLoader(false)
    }

    private fun showLoader(visible: Boolean) {
        // Showing adds the loader without hiding anything, while hiding removes the loader and
        // reveals both action buttons.
        val goneViews = if (visible) emptyList()
        else listOf(pbLoadPhoto)

        val showViews = if (visible) listOf(pbLoadPhoto)
        else listOf(bDownload, bDelete)

        goneAndShowAnimation(
            goneViews = goneViews,
            visibleViews = showViews,
            goneDuration = 150,
            visibleDuration = 150
        ) {
            // The enabled state mirrors the loader, so the buttons work only while it is hidden.
            bDownload?.isEnabled = !visible
            bDelete?.isEnabled = !visible
        }
    }

    private fun showMainScreen() {
        screensManager.closeUntil(MainScreen::class.java)
    }

}
