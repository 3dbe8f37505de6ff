/*
 * Shows one image from a path passed in the arguments, loading it with Glide into a full view.
 * newInstance stores the path, the lazy url reads it back on first use, and initView binds the
 * views and starts the load.
 */
package ru.velnevan.app.ui.watch_image

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.utils.gone
import ru.velnevan.views.LoaderDrView

class WatchImageScreen: BaseFragment(R.layout.s_watch_image) {

    companion object {
        private const val ARG_PATH = "ARG_PATH"

        fun newInstance(
            path: String,
        ): WatchImageScreen {
            val screen = WatchImageScreen()
            screen.arguments = screen.arguments ?: Bundle().also {
                it.putString(ARG_PATH, path)
            }
            return screen
        }
    }

    // region Props
    private val url: String by lazy {
        // With no arguments or no path this gives an empty string, which is passed to Glide as is.
        arguments?.getString(ARG_PATH).orEmpty()
    }
    // endregion Props

    // region Views
    private var ivPhoto: ImageView? = null
    private var pbLoadPhoto: LoaderDrView? = null
    // endregion Views

    // region LifeCycle
    override fun initView(view: View, savedInstanceState: Bundle?) {
        ivPhoto = view.findViewById(R.id.ivPhoto)
        pbLoadPhoto = view.findViewById(R.id.pbLoadPhoto)
        // url is read for the first time here, after the arguments are set, so the lazy value
        // holds the stored path.
        startLoadPhoto(url)
    }
    // endregion LifeCycle

    // region Private / Protected Action
    private fun startLoadPhoto(url: String) {
        ivPhoto?.let {
            Glide.with(it.context).load(url).into(it)
            // The loader is hidden as soon as the request is made, not when the image has arrived.
            pbLoadPhoto?.gone()
        }
    }
    // endregion Private / Protected Action
}
