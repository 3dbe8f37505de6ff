/*
 * Shows full-screen images in a swipeable ViewPager2 that opens at a chosen index. newInstance
 * packs the URLs and start index into arguments, and the lazy fields read them back once. initView
 * builds the adapter from those URLs and keeps the title counter in step with the selected page.
 * The back button closes the top screen through screensManager.
 */
package ru.velnevan.app.ui.image_page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.BaseFragment

class ImagePageScreen : BaseFragment(R.layout.s_image_pager) {
    companion object {
        private const val ARG_URLS = "ARG_URLS"
        private const val ARG_INDEX = "ARG_INDEX"
        fun newInstance(startPosition: Int, urls: Array<String>): ImagePageScreen {
            return ImagePageScreen().apply {
                // A fresh fragment has null arguments, so a new Bundle is built; an existing
                // Bundle would be kept without the new values.
                arguments = arguments ?: Bundle().apply {
                    putInt(ARG_INDEX, startPosition)
                    putStringArray(ARG_URLS, urls)
                }
            }
        }
    }

    private val urls: Array<String> by lazy {
        arguments?.getStringArray(ImagePageScreen.ARG_URLS) ?: emptyArray()
    }

    private val selectedPosition: Int by lazy {
        // A missing key makes getInt return 0, so the pager then opens on the first image.
        arguments?.getInt(ARG_INDEX) ?: 0
    }

    private var vpImages: ViewPager2? = null
    private var pageAdapter: ImagePageAdapter? = null
    private var bBack: ImageView? = null
    private var tvTitle: TextView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        vpImages = view.findViewById(R.id.vpImages)
        bBack = view.findViewById(R.id.bBack)
        tvTitle = view.findViewById(R.id.tvTitle)
        pageAdapter = ImagePageAdapter(childFragmentManager, lifecycle, urls)
        vpImages?.apply {
            adapter = pageAdapter
            setCurrentItem(selectedPosition)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    changePageNumber(position)
                }
            })
        }
        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        // The page callback is registered after setCurrentItem, so the starting title is set
        // directly here.
        changePageNumber(selectedPosition)
    }

    private fun changePageNumber(selectPosition: Int) {
        // For example, position 2 of 5 URLs gives "3 из 5".
        resetTitle("${selectPosition + 1} из ${urls.size}")
    }

    private fun resetTitle(newTitle: String) {
        tvTitle?.apply {
            text = newTitle
        }
    }
}
