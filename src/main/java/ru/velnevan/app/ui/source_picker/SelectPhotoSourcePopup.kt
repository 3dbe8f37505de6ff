/*
 * Bottom sheet that offers camera, gallery or cancel. The caller sets onPhotoSourceSelected before
 * the sheet is shown. The camera and gallery buttons pass the matching PhotoSource to that
 * callback, and cancel closes the top screen through screensManager.
 */
package ru.velnevan.app.ui.source_picker

import android.os.Bundle
import android.view.View
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment

class SelectPhotoSourcePopup : MvvmBottomSheetFragment<SelectPhotoSourceViewModel>() {

    override val viewModel: SelectPhotoSourceViewModel by viewModel()
    override val contentLayoutId: Int = R.layout.p_select_photo_source

    private var bCamera: TextView? = null
    private var bGallery: TextView? = null
    private var bCancel: TextView? = null

    /**
     * The default does nothing, so taps on camera or gallery have no effect if this is never set.
     * Choosing a source does not close the sheet here.
     */
    var onPhotoSourceSelected: (PhotoSource) -> Unit = {}

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bCamera = view.findViewById(R.id.bCamera)
        bGallery = view.findViewById(R.id.bGallery)
        bCancel = view.findViewById(R.id.bCancel)

        bCamera?.setOnClickListener { onPhotoSourceSelected(PhotoSource.CAMERA) }
        bGallery?.setOnClickListener { onPhotoSourceSelected(PhotoSource.GALLERY) }
        bCancel?.setOnClickListener { screensManager.closeTopScreen() }
    }
}
