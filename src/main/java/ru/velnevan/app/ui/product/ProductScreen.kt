/*
 * Shows a bought product's details and lets the user share it, open its documents and open
 * telecheckup steps. A fragment made by newInstance stores the product id and an optional order id
 * in its arguments. Those values are read lazily and passed to the Koin-built ProductViewModel.
 * initView binds the views, styles some of them from the theme palette, wires clicks to view-model
 * calls and then observes the view model's streams. Screen state switches between loader, content
 * and retry view, while screen events open other screens through screensManager.
 */
package ru.velnevan.app.ui.product

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.app.ui.product_document.ProductDocumentsScreen
import ru.velnevan.app.ui.select_medcards_for_product.SelectMedcardsForProductScreen
import ru.velnevan.app.ui.telecheckup.TelecheckupScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ProductDocument
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.product.doctor.ProductDoctorItemWidget
import ru.velnevan.widgets.product.doctor.ProductDoctorPresModel
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup
import ru.velnevan.widgets.specialist.SpecialistItemWidget
import ru.velnevan.widgets.specialist.SpecialistPresModel
import ru.velnevan.widgets.tree_title.ThreeTitleItemWidget
import ru.velnevan.widgets.tree_title.ThreeTitlePresModel

/**
 * Implements KoinComponent because the inject delegates below, from org.koin.core.component, need
 * it to resolve FlavorsProvider, MobilePalettesInteractor and TranslationInteractor.
 */
class ProductScreen : MvvmScreen<ProductViewModel>(R.layout.s_product), KoinComponent {

    companion object {
        /**
         * newInstance and the productId reader both use this constant, so the key's string only
         * has to differ from ARG_ORDER_ID.
         */
        private const val ARG_PRODUCT_ID: String = "ARG_DOCTOR_ID"
        private const val ARG_ORDER_ID: String = "ARG_ORDER_ID"
        /**
         * Codes stored on the share popup items and matched in onItemSelected to tell which one
         * was tapped.
         */
        private const val ITEM_CODE_SHARE: String = "ITEM_CODE_SHARE"
        private const val ITEM_CODE_CANCEL: String = "ITEM_CODE_CANCEL"

        /**
         * A new fragment has no arguments, so a fresh bundle is built. The order id is stored only
         * when non-null, so for a null orderId its key is simply absent.
         */
        fun newInstance(productId: Long, orderId: Long?): ProductScreen {
            return ProductScreen().apply {
                val args = arguments ?: Bundle().apply {
                    putLong(ARG_PRODUCT_ID, productId)
                    orderId?.let { putLong(ARG_ORDER_ID, it) }
                }
                arguments = args
            }
        }
    }

    /**
     * Bundle.getLong returns 0 for a missing key, so this is null only when the fragment has no
     * arguments at all.
     */
    private val productId by lazy { arguments?.getLong(ARG_PRODUCT_ID) }
    /**
     * A missing key reads as 0, and takeIf turns 0 or any negative id into null. For example,
     * newInstance(5, null) gives productId 5 and orderId null here.
     */
    private val orderId by lazy { arguments?.getLong(ARG_ORDER_ID)?.takeIf { it > 0 } }

    /**
     * Koin hands productId and orderId to the ProductViewModel definition in this order. Both
     * lazies are first read here, so arguments must already be set, which newInstance does.
     */
    override val viewModel by viewModel<ProductViewModel> {
        parametersOf(productId, orderId)
    }
    private val flavorsProvider by inject<FlavorsProvider>()
    /**
     * Used only to pick text colors for the items of the share popup.
     */
    private val themeRepository by inject<MobilePalettesInteractor>()
    private val translationInteractor by inject<TranslationInteractor>()

    /**
     * View references start as null and are assigned in initView. Every use goes through ?., so a
     * call made before binding does nothing instead of throwing.
     */
    private var svContent: FrameLayout? = null

    private var bBack: DrImageView? = null
    private var tvTitle: TranslatableTextDrView? = null
    private var bShare: DrImageView? = null
    private var ivProductImage: AppCompatImageView? = null
    private var tvName: TranslatableTextDrView? = null
    private var tvPrice: TranslatableTextDrView? = null
    private var tvProductInfo: TranslatableTextDrView? = null
    private var tvPurchaseDate: TranslatableTextDrView? = null
    private var tvExpireDate: TranslatableTextDrView? = null
    private var vgServices: LinearLayout? = null
    private var tvServices: TranslatableTextDrView? = null
    private var rvServices: ListWidget? = null
    private var vgAvailableSpecializations: LinearLayout? = null
    private var tvAvailableSpecializations: TranslatableTextDrView? = null
    private var rvAvailableSpecializations: ListWidget? = null
    private var vgAvailableDoctors: LinearLayout? = null
    private var tvAvailableDoctors: TranslatableTextDrView? = null
    private var rvAvailableDoctors: ListWidget? = null
    private var vgTelecheckupShowSteps: FrameLayout? = null
    private var bTelecheckShowStep: TranslatableTextDrView? = null
    private var pbLoadProduct: LoaderDrView? = null
    private var vgDocumentWrapper: FrameLayout? = null
    private var vcDocument: LinearLayout? = null
    private var ivImageIcon: AppCompatImageView? = null
    private var tvSpecializations: TranslatableTextDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        tvTitle = view.findViewById(R.id.tvTitle)
        bShare = view.findViewById(R.id.bShare)
        svContent = view.findViewById(R.id.svContent)
        ivProductImage = view.findViewById(R.id.ivProductImage)
        tvName = view.findViewById(R.id.tvName)
        tvPrice = view.findViewById(R.id.tvPrice)
        tvProductInfo = view.findViewById(R.id.tvProductInfo)
        tvPurchaseDate = view.findViewById(R.id.tvPurchaseDate)
        tvExpireDate = view.findViewById(R.id.tvExpireDate)
        vgServices = view.findViewById(R.id.vgServices)
        tvServices = view.findViewById(R.id.tvServices)
        rvServices = view.findViewById(R.id.rvServices)
        vgAvailableSpecializations = view.findViewById(R.id.vgAvailableSpecializations)
        tvAvailableSpecializations = view.findViewById(R.id.tvAvailableSpecializations)
        rvAvailableSpecializations = view.findViewById(R.id.rvAvailableSpecializations)
        vgAvailableDoctors = view.findViewById(R.id.vgAvailableDoctors)
        tvAvailableDoctors = view.findViewById(R.id.tvAvailableDoctors)
        rvAvailableDoctors = view.findViewById(R.id.rvAvailableDoctors)
        vgTelecheckupShowSteps = view.findViewById(R.id.vgTelecheckupShowSteps)
        bTelecheckShowStep = view.findViewById(R.id.bTelecheckShowStep)
        pbLoadProduct = view.findViewById(R.id.pbLoadProduct)
        vgDocumentWrapper = view.findViewById(R.id.vgDocumentWrapper)
        vcDocument = view.findViewById(R.id.vcDocument)
        ivImageIcon = view.findViewById(R.id.ivImageIcon)
        tvSpecializations = view.findViewById(R.id.tvSpecializations)
        vRefresh = view.findViewById(R.id.vRefresh)

        // Gives the document wrapper an oval background in the palette's LEAD1 color.
        vgDocumentWrapper?.apply {
            background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        }
        bTelecheckShowStep?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        // The share button gets a rounded drawable with a 24dp corner radius. Its fill color is
        // set only when the fragment has a context; otherwise the drawable keeps its default fill.
        bShare?.apply {
            val backgroundDrawable = GradientDrawable().apply {
                cornerRadius = dp(24, this@ProductScreen.context).toFloat()
                this@ProductScreen.context?.let {
                    setColor(PaletteUtils.findColor(it, ColorCodes.LEAD1))
                }
            }
            background = backgroundDrawable
        }

        ivImageIcon?.apply {
            setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        }

        // Asks screensManager to close screens back to this class, with true passed through
        // unchanged.
        bBack?.setOnClickListener { screensManager.closeUntil(ProductScreen::class.java, true) }
        bShare?.setOnClickListener { viewModel.onShareProduct() }
        vcDocument?.setOnClickListener { viewModel.showDocumentScreen() }
        bTelecheckShowStep?.setOnClickListener { viewModel.showTelecheckupSteps() }

        // On retry, the refresh view is swapped back to the loader before reloading, so the state
        // that follows starts with the loader visible.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadProductInfo()
        }

        // Loading hides the content and shows the loader, Content fills and reveals the sections,
        // and Error replaces the loader with the retry view.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showProductInfo(it.item)
                is ScreenState.Error -> showError(true)
            }
        }
        // Each event carries the data its target screen needs: an order id for sharing and for the
        // telecheckup steps, a document list for the documents screen.
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Share -> onShareProduct(it.orderId)
                is ScreenEvent.TelecheckupSteps -> showTelecheckupSteps(it.orderId)
                is ScreenEvent.Document -> showDocumentScreen(it.documents)
            }
        }
        // These three streams update single parts of the screen apart from screenState: the doctor
        // list, the steps block and the document card.
        observe(viewModel.refreshDoctors, ::refreshDoctors)
        observe(viewModel.setShowStepsViewVisibility, ::setShowStepsViewVisibility)
        observe(viewModel.showCardDocuments, ::showCardDocuments)
    }

    /**
     * With true, the loader and refresh view are passed to goneAndShowAnimation in one order; with
     * false, in the reverse order. Both calls pass 300 twice.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) pbLoadProduct else vRefresh),
            listOf(if (value) vRefresh else pbLoadProduct),
            300,
            300,
        )
    }

    /**
     * Fills every section from one model, then swaps the loader for the scroll content.
     */
    private fun showProductInfo(product: ProductPresModel) {
        ivProductImage?.apply {
            // Loads a circle-cropped image sized to 128dp. The same placeholder is used while
            // loading, on failure and for a null URL, and a null URL also hides the view just
            // below.
            Glide.with(this)
                .load(product.imageUrl)
                .override(dp(128, context))
                .circleCrop()
                .placeholder(ru.velnevan.base.R.drawable.placeholder_bought_product)
                .error(ru.velnevan.base.R.drawable.placeholder_bought_product)
                .fallback(ru.velnevan.base.R.drawable.placeholder_bought_product)
                .into(this)

        }
        ivProductImage?.goneIf(product.imageUrl == null)

        tvName?.text = product.description
        tvPrice?.text = product.price
        // Each section is hidden when its list is empty, but its list is still filled either way.
        vgServices?.goneIf(product.services.isEmpty())
        rvServices?.setDataHideProgress(mapDataServices(product.services))
        vgAvailableSpecializations?.goneIf(product.allowedSpecializations.isEmpty())

        // When the KAPLIFE config value is "near", specializations show as one comma-joined text
        // instead of a list. The two goneIf conditions are opposites, so exactly one of the two
        // views stays visible.
        rvAvailableSpecializations?.goneIf(FlavorConfig.KAPLIFE.value == "near")
        rvAvailableSpecializations?.setDataHideProgress(mapDataSpecialization(product.allowedSpecializations))
        tvSpecializations?.goneIf(FlavorConfig.KAPLIFE.value != "near")
        tvSpecializations?.text = getSpecializations(product.allowedSpecializations)

        // The doctors block is also hidden for the FRANCHISE flavor, yet the list is filled in
        // every case.
        vgAvailableDoctors?.goneIf(product.allowedDoctors.isEmpty() || flavorsProvider.getFlavor() == Flavor.FRANCHISE)
        rvAvailableDoctors?.setDataHideProgress(mapDataDoctors(product.allowedDoctors))

        tvPurchaseDate?.text = product.purchaseDateTime
        tvExpireDate?.text = product.expireDateTime

        goneAndShowAnimation(listOf(pbLoadProduct), listOf(svContent))
    }

    /**
     * Joins the titles with ", ". For example, titles "A" and "B" give "A, B", and an empty list
     * gives "".
     */
    private fun getSpecializations(items: List<SpecialistPresModel>): String {
        return items.joinToString(", ") { it.title }
    }

    /**
     * Rebuilds the whole doctor list through mapDataDoctors, which sets the like callbacks again
     * on the new models.
     */
    private fun refreshDoctors(doctors: List<ProductDoctorPresModel>) {
        rvAvailableDoctors?.setDataHideProgress(mapDataDoctors(doctors))
    }

    private fun handleScreenStateLoading() {
        goneAndShowAnimation(listOf(svContent), listOf(pbLoadProduct))
    }

    private fun setShowStepsViewVisibility(visible: Boolean) {
        vgTelecheckupShowSteps?.goneIf(!visible)
    }

    private fun showCardDocuments(visible: Boolean) {
        vcDocument?.goneIf(!visible)
    }

    private fun showTelecheckupSteps(orderId: Long) {
        screensManager.showScreen(TelecheckupScreen.newInstance(orderId))
    }

    private fun showDocumentScreen(documents: List<ProductDocument>) {
        screensManager.showScreen(ProductDocumentsScreen.newInstance(documents))
    }

    /**
     * The screen's own orderId, read from its arguments, takes priority. eventOrderId is used only
     * when the screen was opened without an order id.
     */
    private fun onShareProduct(eventOrderId: Long) {
        screensManager.showScreen(ItemsPopup().apply {
            setItems(listOf(
                generateShareButtonGroup(),
                generateCancelButtonGroup(),
            ))
            // Share opens medcard selection for the chosen order id. The cancel code is matched
            // but takes no action here.
            onItemSelected = {
                when(it.code) {
                    ITEM_CODE_SHARE -> screensManager.showScreen(SelectMedcardsForProductScreen.newInstanceForOrder(orderId ?: eventOrderId))
                    ITEM_CODE_CANCEL -> {}
                }
            }
        })
    }

    /**
     * Share and cancel are each built as a separate one-item group. Titles come from the
     * translation cache, and text colors come from POLLAR6 here and POLLAR5 for cancel.
     */
    private fun generateShareButtonGroup(): DialogItemsGroup {
        return DialogItemsGroup(
            listOf(DialogItemPresModel(
                code = ITEM_CODE_SHARE,
                title = translationInteractor.findTranslationInCache("product.share"),
                textColor = themeRepository.findColor(ColorCodes.POLLAR6)
            ))
        )
    }

    private fun generateCancelButtonGroup(): DialogItemsGroup {
        return DialogItemsGroup(
            listOf(DialogItemPresModel(
                code = ITEM_CODE_CANCEL,
                title = translationInteractor.findTranslationInCache("product.share.cancel"),
                textColor = themeRepository.findColor(ColorCodes.POLLAR5)
            ))
        )
    }

    /**
     * Wraps each model in a ThreeTitleItemWidget and keeps the input order; an empty input gives
     * an empty list.
     */
    private fun mapDataServices(titles: List<ThreeTitlePresModel>): List<WidgetItem> {
        return arrayListOf<WidgetItem>().apply {
            titles.forEach { title ->
                add(
                    ThreeTitleItemWidget(title)
                )
            }
        }
    }

    /**
     * Wraps each specialization in a SpecialistItemWidget and keeps the input order.
     */
    private fun mapDataSpecialization(specialization: List<SpecialistPresModel>): List<WidgetItem> {
        return arrayListOf<WidgetItem>().apply {
            specialization.forEach { specialist ->
                add(
                    SpecialistItemWidget(specialist)
                )
            }
        }
    }

    /**
     * Sets onLikeClicked on each passed model before wrapping it, so the models themselves are
     * changed. A like tap on a row then calls viewModel.likeDoctor with whatever value the widget
     * passes.
     */
    private fun mapDataDoctors(doctors: List<ProductDoctorPresModel>): List<WidgetItem> {
        return arrayListOf<WidgetItem>().apply {
            doctors.forEach { model ->
                model.onLikeClicked = {
                    viewModel.likeDoctor(it)
                }
                add(
                    ProductDoctorItemWidget(model)
                )
            }
        }
    }
}
