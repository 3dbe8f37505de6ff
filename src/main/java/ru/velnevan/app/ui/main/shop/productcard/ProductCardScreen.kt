/*
 * Shows one shop product as a collapsing-header card and routes the user from it to buying,
 * specialists and offer documents. The view model gets the product id from the arguments bundle
 * that newInstance builds. initView wires the clicks, the header scroll effects and three
 * view-model streams. screenState swaps a loader for the filled content, and screenEvent opens the
 * follow-up screens. Buying runs as a chain of screens: login, medcard selection, then bank card.
 * Each of these feeds its result back through a view-model call until ScreenEvent.Close returns to
 * MainScreen with a purchase popup.
 */
package ru.velnevan.app.ui.main.shop.productcard

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.core.view.updateLayoutParams

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import kotlin.math.abs

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.documents.DocumentsScreen
import ru.velnevan.app.ui.documents.DocumentsSource
import ru.velnevan.app.ui.documents.details.DocumentDetailsScreen
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.main.shop.product_specialists.ProductSpecialistsScreen
import ru.velnevan.app.ui.product_bought_popup.ProductBoughtPopup
import ru.velnevan.app.ui.select_bank_card.PriceSource
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen
import ru.velnevan.app.ui.select_medcards_for_product.SelectMedcardsForProductScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProductDocumentsType
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.dp
import ru.velnevan.utils.getColorCompat
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.invisible
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.utils.setCrossLineEnabled
import ru.velnevan.utils.setHtmlText
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.ui.DrawableCornerRadius
import ru.velnevan.views.LoaderDrView

class ProductCardScreen : MvvmScreen<ProductCardViewModel>(R.layout.s_product_card) {

    companion object {
        private const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"
        private const val ARG_IMAGE_URL = "ARG_IMAGE_URL"

        fun newInstance(
            productId: Long,
            imageUrl: String?
        ): ProductCardScreen {
            // The arguments are only set when the new instance has none, so an existing bundle is
            // never overwritten.
            return ProductCardScreen().apply {
                if (arguments == null) {
                    val bundle = Bundle()
                    bundle.putLong(ARG_PRODUCT_ID, productId)
                    // ARG_IMAGE_URL is stored only for a non-null URL, which lets initView preload
                    // the picture before the product data arrives.
                    imageUrl?.let { imageUrl ->
                        bundle.putString(ARG_IMAGE_URL, imageUrl)
                    }
                    arguments = bundle
                }
            }
        }
    }

    private val translationInteractor by inject<TranslationInteractor>()
    private val mobilePalettesInteractor by inject<MobilePalettesInteractor>()

    /**
     * Evaluated once on first use. It is null when there are no arguments and 0 when the bundle
     * lacks the key.
     */
    private val productId: Long? by lazy {
        arguments?.getLong(ARG_PRODUCT_ID, 0)
    }
    /**
     * The product id is handed to the view model's constructor through the injection parameters.
     */
    override val viewModel by viewModel<ProductCardViewModel> {
        parametersOf(productId)
    }

    /**
     * The view fields start as null and are filled in initView. Every use goes through ?. so a
     * missing view is skipped rather than crashing.
     */
    var appbarLayout: AppBarLayout? = null
    var collapsingToolbar: CollapsingToolbarLayout? = null
    var vgLayoutContent: ViewGroup? = null
    var vgLayoutBottom: ViewGroup? = null
    var pbContent: LoaderDrView? = null
    var pbBuyProduct: LoaderDrView? = null
    var ivImage: ImageView? = null
    var vgContent: ViewGroup? = null
    var tvTitle: TextView? = null
    var tvToolbarTitle: TextView? = null
    var tvBadge: TextView? = null
    var tvToolbarBadge: TextView? = null
    var tvDuration: TextView? = null
    var vDescriptionDivider: View? = null
    var tvDescription: TextView? = null
    var tvPrice: TextView? = null
    var tvOldPrice: TextView? = null
    var tvPriceAdditionalInfo: TextView? = null
    var bBuy: TextView? = null
    var tvOfferAndProgram: TextView? = null
    var vgSpecialistsIconWrapper: ViewGroup? = null
    var vSpecialistsDivider: View? = null
    var vgToolbar: ViewGroup? = null
    var bSpecialists: View? = null
    var bBack: ImageView? = null

    /**
     * Each palette color falls back to the app resource color when the palette has no entry. It
     * falls back to 0 (fully transparent) when there is also no context.
     */
    private val colorLead2: Int = mobilePalettesInteractor.findColor(ColorCodes.LEAD2)
        ?: context?.let { getColorCompat(it, ru.velnevan.base.R.color.lead_2) } ?: 0
    private val colorTransparent: Int = context?.let { getColorCompat(it, android.R.color.transparent) } ?: 0
    private val colorWhite: Int = Color.WHITE
    private val colorCoal1: Int = mobilePalettesInteractor.findColor(ColorCodes.COAL1)
        ?: context?.let { getColorCompat(it, ru.velnevan.base.R.color.coal_1) } ?: 0
    private val colorPolarr6: Int = mobilePalettesInteractor.findColor(ColorCodes.POLLAR6)
        ?: context?.let { getColorCompat(it, ru.velnevan.base.R.color.polarr_6) } ?: 0

    private val findViewsDelegate = FindViewsDelegate(this)

    @SuppressLint("NewApi")
    override fun initView(v: View) {
        // This must run before any view field below is used, since those fields are null until
        // then.
        findViewsDelegate.findViewsByIds(v)
        // The buy button uses LEAD2 when enabled and COAL2 when disabled.
        bBuy?.setThemeBackground(
            enabledColorCode = ColorCodes.LEAD2,
            disabledColorCode = ColorCodes.COAL2
        )
        context?.let { context ->
            vgSpecialistsIconWrapper?.let {
                // mutate() gives this view its own drawable state, so the LEAD1 tint does not leak
                // to other users of the same resource.
                it.background =
                    getDrawableCompat(
                        context = context,
                        resourceId = ru.velnevan.base.R.drawable.ic_specialists_background
                    )
                        .mutate()
                        .apply {
                            setTint(PaletteUtils.findColor(context, ColorCodes.LEAD1))
                        }
            }
            vgContent?.let {
                it.background = GradientDrawable().apply {
                    setColor(getColorCompat(context, android.R.color.white))
                    cornerRadii = DrawableCornerRadius(16, 16).getArray(context)
                }
            }
        }
        // Shows the image passed by the caller right away. refreshProducts loads the product's own
        // image later.
        arguments?.getString(ARG_IMAGE_URL)?.let {
            preloadImage(imageUrl = it)
        }

        tvOldPrice?.setCrossLineEnabled(true)
        // The description2 text is the plain lead-in, and description1 becomes the tappable link.
        tvOfferAndProgram?.customTextView(
            translationInteractor.findTranslationInCache("product.legal.description2"),
            translationInteractor.findTranslationInCache("product.legal.description1")
        )

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        bSpecialists?.setOnClickListener { showSpecialists() }
        bBuy?.setOnClickListener { viewModel.onBuyClicked() }

        // Interpolates the header layout and colors while the toolbar collapses
        appbarLayout?.addOnOffsetChangedListener { _, verticalOffset ->
            val absoluteOffset = abs(verticalOffset).toFloat()
            // verticalOffset is 0 when expanded and negative while collapsing. This gives a 0..1
            // progress: with a 300 px toolbar and offset -150, offsetHeight is 0.5. The 1.0
            // fallback avoids a null height but not a zero one.
            val offsetHeight = (absoluteOffset) / (collapsingToolbar?.height?.toFloat() ?: 1.0F)

            tvTitle?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // At 0.5 progress, marginStart is 16+28 = 44 dp and topMargin is 24-4 = 20 dp.
                // This slides the title right of the back button and up toward the toolbar.
                marginStart = (16.dp(context) + (56.dp(context) * offsetHeight)).toInt()
                topMargin = (24.dp(context) - (8.dp(context) * offsetHeight)).toInt()
            }

            tvBadge?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // The badge top margin shrinks from 16 dp to 12 dp over the collapse (14 dp at
                // 0.5).
                topMargin = (16.dp(context) - (4.dp(context) * offsetHeight)).toInt()
            }

            // The size is in sp and drops only from 24 to 23 at full collapse.
            tvTitle?.setTextSize(24 - offsetHeight)

            // Once fully collapsed, the header title and badge are hidden (keeping their space)
            // and the toolbar copies are shown. Below 1.0 the reverse holds.
            if (offsetHeight >= 1.0F) {
                tvTitle?.invisible()
                tvBadge?.invisible()
                tvToolbarTitle?.visible()
                tvToolbarBadge?.visible()
                changeStatusBarColor(true)
            } else {
                tvTitle?.visible()
                tvBadge?.visible()
                tvToolbarTitle?.gone()
                tvToolbarBadge?.gone()
                changeStatusBarColor(false)
            }
            // This runs after the boolean call above, so the blended color replaces the white
            // status bar set in the not-collapsed branch. At 0.5 it is half-way from transparent
            // to LEAD2.
            val color = ColorUtils.blendARGB(colorTransparent, colorLead2, offsetHeight)
            changeStatusBarColor(color)
            // The back icon goes from white to COAL1 and the title from POLLAR6 to white, in step
            // with the toolbar background.
            bBack?.setTintColor(ColorUtils.blendARGB(colorWhite, colorCoal1, offsetHeight))
            vgToolbar?.setBackgroundColor(color)
            tvTitle?.setTextColor(
                ColorUtils.blendARGB(colorPolarr6, colorWhite, offsetHeight)
            )
        }

        // Loading hides the content and shows the loader. Content fills every view and then shows
        // them.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> {
                    showProductsContent(isVisible = false)
                }
                is ScreenState.Content -> {
                    refreshProducts(it.item)
                }
            }
        }

        // Each event opens a screen. SelectMedcards and BankCard attach callbacks that report back
        // to the view model and continue the purchase chain.
        observe(viewModel.screenEvent) {

            when (it) {
                is ScreenEvent.Login -> showLoginScreen()
                is ScreenEvent.SelectMedcards -> showSelectEmcForProduct(it.productId)
                is ScreenEvent.BankCard -> showSelectBankCard(it.emc)
                is ScreenEvent.Close -> screenClose(it.item)
                is ScreenEvent.Document -> showDocument(it.id, it.title)
                is ScreenEvent.Documents -> showScreenDocuments(it.partnerId)
            }
        }

        // true swaps the buy button for its loader, and false swaps it back.
        observe(viewModel.setBuyProductLoaderVisibility) {
            setBuyProductLoaderVisibility(it)
        }
    }

    private fun changeStatusBarColor(color: Int) {
        activity?.window?.statusBarColor = color
    }

    /**
     * Only status bar icon contrast and window fitting change here. The color is set by the other
     * overload, except for the white set in the else branch.
     */
    private fun changeStatusBarColor(isTransparent: Boolean) {
        if (isTransparent) {
            changeStatusBarText(isDark = false)
        } else {
            activity?.window?.apply {
                // Makes the content lay out below the status bar again while it is drawn white
                // with dark icons.
                WindowCompat.setDecorFitsSystemWindows(this, true)
                changeStatusBarText(isDark = true)
                statusBarColor = Color.WHITE
            }
        }
    }

    private fun changeStatusBarText(isDark: Boolean) {
        // isDark goes straight into isAppearanceLightStatusBars, so true gives dark icons meant
        // for a light background.
        activity?.window?.let { window ->
            WindowCompat.getInsetsController(window, window.decorView)
                .isAppearanceLightStatusBars = isDark
        }
    }

    private fun refreshProducts(product: ProductPresModel) {
        // Reloads with the same crop and 8 dp rounding as preloadImage, so the picture does not
        // change shape when the product's URL replaces the preloaded one.
        product.imageUrl?.let {
            ivImage?.run {
                Glide.with(this)
                    .load(product.imageUrl)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(8.dp(context))
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(this)
            }
        }
        tvTitle?.text = product.title
        tvToolbarTitle?.text = product.title
        tvBadge?.run {
            // The header and toolbar badges follow the same rule: shown only with non-empty text,
            // on a 4 dp rounded background in the badge's own color, and gone otherwise.
            if (product.badge != null && product.badge.text.isNotEmpty()) {
                text = product.badge.text
                background = GradientDrawable().apply {
                    setColor(product.badge.backgroundColor)
                    cornerRadius = 4.dp(context).toFloat()
                }
                visible()
            } else {
                gone()
            }
        }
        tvToolbarBadge?.run {
            if (product.badge != null && product.badge.text.isNotEmpty()) {
                text = product.badge.text
                background = GradientDrawable().apply {
                    setColor(product.badge.backgroundColor)
                    cornerRadius = 4.dp(context).toFloat()
                }
                visible()
            } else {
                gone()
            }
        }

        tvDuration?.text = product.duration
        tvDescription?.setHtmlText(product.shortDescription)
        tvPrice?.text = product.price
        tvOldPrice?.run {
            // A null or blank old price removes the crossed-out field entirely.
            text = product.oldPrice
            goneIf(product.oldPrice.isNullOrBlank())
        }
        tvPriceAdditionalInfo?.text = product.priceAdditionalInfo
        // The buy button shows the final price as its label.
        bBuy?.text = product.finalPrice

        // All three specialist views share one flag, so the divider never shows without the
        // button.
        vDescriptionDivider?.goneIf(!product.hasSpecialists)
        bSpecialists?.goneIf(!product.hasSpecialists)
        vSpecialistsDivider?.goneIf(!product.hasSpecialists)

        // This runs last, so the content appears only after all fields are filled.
        showProductsContent(isVisible = true)
    }

    private fun showProductsContent(isVisible: Boolean) {
        // When showing, the loader goes away and both content groups appear. When hiding, the
        // reverse happens. Each fade takes 150 ms.
        goneAndShowAnimation(
            if (isVisible) listOf(pbContent) else listOf(vgLayoutContent, vgLayoutBottom),
            if (isVisible) listOf(vgLayoutContent, vgLayoutBottom) else listOf(pbContent),
            goneDuration = 150,
            visibleDuration = 150
        )
    }

    private fun setBuyProductLoaderVisibility(
        isVisible: Boolean,
        onAnimationComplete: () -> Unit = {}
    ) {
        // The button and its loader trade places. onAnimationComplete runs after the swap and
        // defaults to doing nothing.
        goneAndShowAnimation(
            listOf(if (isVisible) bBuy else pbBuyProduct),
            listOf(if (isVisible) pbBuyProduct else bBuy),
            goneDuration = 150,
            visibleDuration = 150,
            onAnimationEndCallback = onAnimationComplete
        )
    }

    private fun preloadImage(imageUrl: String?) {
        imageUrl?.let {
            ivImage?.run {
                Glide.with(this)
                    .load(imageUrl)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(8.dp(context))
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(this)
            }
        }
    }

    private fun TextView.customTextView(firstLink: String, secondLink: String) {
        // The result is "first second". A trailing space separates the two parts.
        val spannableString = SpannableStringBuilder("$firstLink ")
        spannableString.append(secondLink)

        val clickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                // The color is looked up on every draw. It is 0 when the screen has no context.
                ds.color = this@ProductCardScreen.context?.let { PaletteUtils.findColor(it, ColorCodes.LEAD2) } ?: 0
            }

            override fun onClick(widget: View) {
                // The offer and program document types are requested together as one comma-joined
                // value.
                viewModel.showScreenDocument(
                    "${ProductDocumentsType.OFFER.value},${ProductDocumentsType.PROGRAM.value}"
                )
            }
        }

        // The span covers only the second part. With a 5-character first part and a 6-character
        // second, the text is 12 long and the span runs from 6 to 12.
        spannableString.setSpan(
            clickableSpan,
            spannableString.length - secondLink.length,
            spannableString.length,
            0
        )

        // Without this movement method the ClickableSpan would not receive taps.
        movementMethod = LinkMovementMethod.getInstance()
        setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores a white status bar with dark icons when the screen goes away, whatever collapse
        // state it was left in.
        changeStatusBarColor(false)
    }

    private fun showLoginScreen() {
        screensManager.showScreen(
            LoginPhoneScreen.newInstance(
                showBackButton = true
            )
        )
    }

    private fun showSelectEmcForProduct(productId: Long) {
        screensManager.showScreen(
            SelectMedcardsForProductScreen
                .newInstanceForProduct(
                    productId = productId
                )
                .apply {
                    // The medcard selection is passed back to the view model, which decides the
                    // next step.
                    onEmcSelected = {
                        viewModel.emcSelected(it)
                    }
                }
        )
    }

    private fun showSpecialists() {
        // Nothing opens when no arguments were set.
        productId?.let {
            screensManager.showScreen(
                ProductSpecialistsScreen.newInstance(it)
            )
        }
    }

    private fun showSelectBankCard(listEmc: List<Long>) {
        screensManager.showScreen(
            SelectBankCardScreen
                .newInstance(
                    PriceSource.PRODUCT,
                    productId
                ).apply {
                    // Closes the bank card screen first, then starts the purchase with this
                    // screen's product. The callback's two values go in as bankCardId and
                    // promoCode, and the medcards come from the earlier step.
                    onNextClickedAction = { price, bankCard ->
                        screensManager.closeTopScreen()
                        productId?.let {
                            viewModel.buyProduct(
                                productId = it,
                                bankCardId = price,
                                promoCode = bankCard,
                                emcIdList = listEmc
                            )
                        }
                    }
                }
        )
    }

    private fun screenClose(item: Product) {
        // Removes every screen above MainScreen, including this one, before the purchase popup is
        // shown on top.
        screensManager.closeUntil(MainScreen::class.java)
        screensManager.showScreen(ProductBoughtPopup.newInstance(product = item))
    }

    private fun showDocument(id: String, title: String) {
        screensManager.showScreen(
            screen = DocumentDetailsScreen.newInstance(id, title)
        )
    }

    private fun showScreenDocuments(partnerId: Long) {
        screensManager.showScreen(
            screen = DocumentsScreen.typeOfferOrProgram(
                productId = productId,
                partnerId = partnerId,
                type = "${ProductDocumentsType.OFFER.value},${ProductDocumentsType.PROGRAM.value}",
                source = DocumentsSource.PRODUCT.value
            )
        )
    }
}
