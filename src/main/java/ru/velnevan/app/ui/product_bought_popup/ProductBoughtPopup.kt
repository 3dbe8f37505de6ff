/*
 * Shows a bottom sheet for a purchased product and lets the user open that product's screen. The
 * Product travels in the fragment arguments. It is read back lazily and handed to
 * ProductBoughtViewModel as a Koin parameter. The view model posts the mapped model as screen
 * state, which refreshProduct binds to the image and texts. Tapping OK makes the view model emit
 * an event, and the event handler unwinds the screen stack and opens ProductScreen with the
 * product and order ids.
 */
package ru.velnevan.app.ui.product_bought_popup

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.product.ProductScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp

class ProductBoughtPopup : MvvmBottomSheetFragment<ProductBoughtViewModel>() {

    companion object {
        private const val ARG_PRODUCT = "ARG_PRODUCT"

        /**
         * A freshly constructed fragment has no arguments, so the elvis branch attaches a new
         * Bundle that carries the serialized product.
         */
        fun newInstance(product: Product) = ProductBoughtPopup()
            .apply {
                arguments = arguments ?: Bundle()
                    .apply {
                        putSerializable(ARG_PRODUCT, product)
                    }
            }
    }

    private var bClose: ImageView? = null
    private var bOk: TextView? = null
    private var ivImage: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvDescription: TextView? = null

    /**
     * Lazy, so the arguments are read only when the view model is first created; the value is null
     * when the key is absent or holds something that is not a Product.
     */
    private val product by lazy {
        arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getSerializable(ARG_PRODUCT, Product::class.java)
            } else {
                args.getSerializable(ARG_PRODUCT) as? Product
            }
        }
    }

    override val viewModel by viewModel<ProductBoughtViewModel> { parametersOf(product) }
    override val contentLayoutId: Int = R.layout.p_product_bought

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        bOk = view.findViewById(R.id.bOk)
        ivImage = view.findViewById(R.id.ivImage)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvDescription = view.findViewById(R.id.tvDescription)

        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        bOk?.setOnClickListener {
            viewModel.onOkClicked()
        }

        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> {
                }
                is ScreenState.Content -> {
                    refreshProduct(state.item)
                }
            }
        }

        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.Product -> {
                    showProductScreen(event.productId, event.orderId)
                }
            }
        }
    }

    override fun applyTheme() {
        bOk?.setThemeBackground(
            ColorCodes.LEAD2,
            ColorCodes.COAL2,
        )
    }

    private fun refreshProduct(model: ProductPresModel) {
        ivImage?.let {
            // The image is circle-cropped at 88 dp, and the same placeholder is used while
            // loading, on failure and when the URL is null.
            Glide.with(requireContext())
                .load(model.url)
                .override(88.dp(it.context))
                .circleCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(ru.velnevan.base.R.drawable.placeholder_bought_product)
                .error(ru.velnevan.base.R.drawable.placeholder_bought_product)
                .fallback(ru.velnevan.base.R.drawable.placeholder_bought_product)
                .into(it)
        }

        tvTitle?.text = model.title
        tvDescription?.text = model.description

        // Called only after the image request and both texts are bound, so the peek height is
        // recalculated against the new content.
        refreshPeekHeight()
    }

    private fun showProductScreen(productId: Long, orderId: Long) {
        // The stack is unwound relative to this popup's class before ProductScreen is pushed with
        // both ids taken from the event.
        screensManager.closeUntil(ProductBoughtPopup::class.java, true)
        screensManager.showScreen(
            ProductScreen.newInstance(
                productId = productId,
                orderId = orderId
            )
        )
    }

}
