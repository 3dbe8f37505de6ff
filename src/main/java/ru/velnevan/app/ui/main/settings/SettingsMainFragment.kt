/*
 * Builds the main settings screen. It wires its rows to navigation, browser links and view-model
 * actions, then observes the view model's screen state and several single-value streams to fill in
 * and show or hide sections. Screen state switches between a full-screen loader, the content and a
 * retry view. Pull-to-refresh takes its own path: it fades only the content out and back. The
 * profile payload fills in the phone and email, the product list, the partner clinic, medcards,
 * region and newsletter switch, and both medcard display and navigation depend on the flavor and
 * FlavorConfig.ABSOLUTE.
 */
package ru.velnevan.app.ui.main.settings

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.material.materialswitch.MaterialSwitch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.ui.about_us.AboutUsScreen
import ru.velnevan.app.ui.activate_product.ActivateProductScreen
import ru.velnevan.app.ui.bank_cards.BankCardsScreen
import ru.velnevan.app.ui.change_email.ChangeEmailScreen
import ru.velnevan.app.ui.change_phone_number.ChangeNumberScreen
import ru.velnevan.app.ui.main.files.FilesMainScreen
import ru.velnevan.app.ui.main.medcard.MedcardScreen
import ru.velnevan.app.ui.main.medcards.MedcardsScreen
import ru.velnevan.app.ui.product.ProductScreen
import ru.velnevan.app.ui.select_host.SelectHostDebugScreen
import ru.velnevan.app.ui.select_partner.SelectPartnerPopup
import ru.velnevan.app.ui.select_timezone_region.SelectTimezoneRegionScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.addOnStartListener
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.DrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget

/**
 * Settings tab screen whose layout is f_main_settings; all behaviour is driven from initView and
 * the view model's observed streams.
 */
internal class SettingsMainFragment : MvvmScreen<SettingsMainViewModel>(R.layout.f_main_settings) {

    /**
     * Read only in showMedcardsScreen to choose between the single-medcard and medcard-list
     * screens.
     */
    private val flavorsProvider: FlavorsProvider by inject()
    /**
     * Opens the fixed FAQ and documents URLs in a browser.
     */
    private val startActivitiesManager: StartActivitiesManager by inject()

    override val viewModel: SettingsMainViewModel by viewModel()

    /**
     * findViewsByIds is called with the root view at the start of initView, before any of the view
     * fields below are read there.
     */
    private val findViewsDelegate = FindViewsDelegate(this)

    /**
     * View fields are nullable and every use goes through a safe call, so a missing view makes
     * that step do nothing instead of throwing.
     */
    var tvToolbarTitle: TextView? = null
    var tvPaymentsTitle: TextView? = null
    var tvProductsTitle: TextView? = null
    var tvNewsletterTitle: TextView? = null
    var vRefresh: RefreshView? = null
    var vFullScreenLoader: View? = null
    var vgContent: ViewGroup? = null
    var srlRefresh: SwipeRefreshLayout? = null
    var tvPhone: TextView? = null
    var tvEmail: TextView? = null
    var rvProductList: RecyclerView? = null
    var ivClinicIcon: ImageView? = null
    var vgClinic: ViewGroup? = null
    var tvClinicName: TextView? = null
    var tvMedcardName: TextView? = null
    var vgDocuments: LinearLayout? = null
    var vDividerDoc: DrView? = null
    var tvAllMedcards: TextView? = null
    var lwMedcards: ListWidget? = null
    var tvHost: TextView? = null
    var tvRegion: TextView? = null
    var vgAboutUs: ViewGroup? = null
    var tvNumber: TextView? = null
    var vgBankCards: ViewGroup? = null
    var tvApplicationVersion: TextView? = null
    var bContacts: DrImageView? = null
    var bLogout: ImageView? = null
    var vgConnect: ViewGroup? = null
    var vgPhone: ViewGroup? = null
    var vgEmail: ViewGroup? = null
    var vgRegion: ViewGroup? = null
    var swNewsletter: MaterialSwitch? = null
    var vgHost: ViewGroup? = null
    var vgDebug: ViewGroup? = null
    var vgFiles: ViewGroup? = null
    var vgNewsletter: ViewGroup? = null
    var llClinics: LinearLayout? = null
    var vAboutUsTitle: View? = null
    var vgMedcars: ViewGroup? = null

    /**
     * Created with the fragment and reused across content loads; each load replaces its data
     * through setData.
     */
    private val productItemsAdapter = ProductItemsAdapter()

    var vgFaq: LinearLayout? = null

    /**
     * Callbacks are set at construction, before any view exists, so they are in place before the
     * adapter is attached in refreshProfileInfo.
     */
    init {
        // Passes the item's id and its orderId, which may be null, straight to
        // ProductScreen.newInstance.
        productItemsAdapter.onProductClicked = {
            showProductScreen(it.id, it.orderId)
        }
        productItemsAdapter.onAddProductClicked = { showActivateProductScreen() }
    }

    override fun initView(view: View) {
        // Must run first; every following line reads the view fields.
        findViewsDelegate.findViewsByIds(view)

        // Plays the title entrance only when the title starts out hidden, so an already visible
        // title is left alone.
        tvToolbarTitle?.let { tv ->
            if (!tv.isVisible) {
                val animator = ValueAnimator.ofFloat(0f, 1f)
                // Alpha follows the animated value while the offset shrinks from 16dp to 0; at
                // 0.25, alpha is 0.25 and translationX is 0.75 × 16dp = 12dp.
                animator.addUpdateListener {
                    tvToolbarTitle?.alpha = it.animatedValue as Float
                    tvToolbarTitle?.run {
                        translationX =
                            ((1 - (it.animatedValue as Float)) * dp(16, tv.context))
                    }
                }
                // Alpha is set to 0 before the view is made visible, so the title does not appear
                // at full opacity for a frame.
                animator.addOnStartListener {
                    tv.alpha = 0f
                    tv.visible()
                }
                animator.interpolator = DecelerateInterpolator()
                animator.duration = 450
                animator.start()
            }
        }

        srlRefresh?.apply {
            // The spinner uses one palette colour, LEAD2, resolved from this context.
            setColorSchemeColors(*intArrayOf(PaletteUtils.findColor(context, ColorCodes.LEAD2)))
            // Fades the content out, then asks for a reload; showContent later sees isRefreshing
            // and fades the content back in.
            setOnRefreshListener {
                refreshContent(true)
                viewModel.updateView()
            }
        }
        bLogout?.setOnClickListener { viewModel.startLogout() }

        vgConnect?.setOnClickListener { viewModel.showContactsScreen() }

        bContacts?.setOnClickListener { viewModel.showContactsScreen() }

        vgAboutUs?.setOnClickListener { showAboutUsScreen() }
        vgBankCards?.setOnClickListener { showBankCardsScreen() }
        vgPhone?.setOnClickListener { changeUserPhone() }
        vgEmail?.setOnClickListener { changeUserEmail() }
        vgFiles?.setOnClickListener { showFiles() }
        vgRegion?.setOnClickListener { changeRegion() }
        vgMedcars?.setOnClickListener { showMedcardsScreen() }
        vgHost?.setOnClickListener { changeHost() }

        // Calling setOnClickListener makes a view clickable, so these lines must stay after the
        // listener registration for the flag to hold.
        vgPhone?.isClickable = false
        vgEmail?.isClickable = false
        // The debug group is hidden every time the view is set up, whatever the state.
        vgDebug?.goneIf(true)

        // The retry view first swaps back to the loader through showError(false), then asks for a
        // reload.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.updateView()
        }

        vgDocuments?.setOnClickListener {
            startActivitiesManager.openBrowser(URL_DOCUMENTS)
        }
        vgFaq?.setOnClickListener {
            startActivitiesManager.openBrowser(URL_FAQ)
        }

        with(viewModel) {
            // Loading shows the loader; Content fills every section before revealing it; Error
            // swaps in the retry view.
            observe(this@SettingsMainFragment, screenState) {
                when (it) {
                    is ScreenState.Loading -> handleScreenStateLoading(true)
                    is ScreenState.Content -> {
                        screenContent(it.item)
                        showContent()
                    }
                    is ScreenState.Error -> showError(true)
                }
            }
            // Each remaining stream is bound to exactly one setter below; the observer is tied to
            // this fragment.
            observe(this@SettingsMainFragment, setPaymentsBlockVisibility, ::setPaymentsBlockVisibility)
            observe(this@SettingsMainFragment, setProductsBlockVisibility, ::setProductsBlockVisibility)
            observe(this@SettingsMainFragment, setClinicsBlockVisibility, ::setClinicsBlockVisibility)
            observe(this@SettingsMainFragment, setNewsAgreementsVisible, ::setNewsAgreementsVisible)
            observe(this@SettingsMainFragment, refreshCurrentHost, ::refreshCurrentHost)
            observe(this@SettingsMainFragment, refreshRegion, ::refreshRegion)
            observe(this@SettingsMainFragment, refreshAppVersionView, ::refreshAppVersionView)
        }
    }

    /**
     * Stops any refresh spinner first. With true, the loader is hidden and the retry view shown;
     * with false, the reverse. Each half takes 300ms.
     */
    private fun showError(value: Boolean) {
        if (srlRefresh?.isRefreshing == true) srlRefresh?.isRefreshing = false
        goneAndShowAnimation(
            listOf(if (value) vFullScreenLoader else vRefresh),
            listOf(if (value) vRefresh else vFullScreenLoader),
            goneDuration = 300,
            visibleDuration = 300,
        )
    }

    private fun setAboutUsVisible(visible: Boolean) {
        vgAboutUs?.goneIf(!visible)
    }

    /**
     * Both endings are needed because pull-to-refresh never shows the full-screen loader: it only
     * fades out the content, which must be faded back in.
     */
    private fun showContent() {
        if (srlRefresh?.isRefreshing == true) {
            srlRefresh?.isRefreshing = false
            refreshContent(false)
        } else handleScreenStateLoading(false)
    }

    /**
     * A null available flag counts as false, so the About Us row is hidden.
     */
    private fun screenContent(profile: ProfilePresModel) {
        setAboutUsVisible(profile.available ?: false)

        refreshProfileInfo(profile.profileBlock)
        refreshProfileProducts(profile.productItems)
        refreshProfilePartner(profile.partner)
        refreshMedcard(profile.medcards)
        refreshRegion(profile.timezone)
        refreshSwitchNewsletter(profile.newsletter)
    }

    private fun refreshProfileInfo(profile: ProfilePresModel.ProfileBlock) {
        tvPhone?.text = profile.phone
        tvEmail?.text = profile.email

        // The adapter is reattached on every content load, not once at setup.
        rvProductList?.run { tuneVertical(productItemsAdapter) }
    }

    private fun refreshProfileProducts(products: List<ProfilePresModel.ProductListItem>) {
        productItemsAdapter.setData(products)
    }

    /**
     * A null partner leaves the previous icon and name in place; a partner without an avatar
     * clears the icon.
     */
    private fun refreshProfilePartner(partner: ProfilePresModel.PartnerBlock?) {
        partner?.run {
            if (avatar != null) {
                // Loads the avatar at 48dp, cropped to a circle, with the clinic placeholder used
                // while loading, on error and for a null model.
                ivClinicIcon?.let { iv ->
                    Glide.with(iv.context)
                        .load(avatar)
                        .override(dp(48, iv.context))
                        .circleCrop()
                        .placeholder(ru.velnevan.base.R.drawable.placeholder_clinic_icon)
                        .error(ru.velnevan.base.R.drawable.placeholder_clinic_icon)
                        .fallback(ru.velnevan.base.R.drawable.placeholder_clinic_icon)
                        .into(iv)
                }
            } else ivClinicIcon?.setImageDrawable(null)
        }
        partner?.run {
            tvClinicName?.text = name
        }
        // The partner picker is wired even when partner is null.
        vgClinic?.setOnClickListener { changePartner() }
    }

    private fun refreshAppVersionView(version: String) {
        tvApplicationVersion?.text = version
    }

    /**
     * With the "near" config, only the first medcard is shown, and an empty list shows none.
     * The name text is forced on and the documents row hidden. In other
     * configs the documents row is shown and the single-name text appears only when there is
     * exactly one medcard.
     */
    private fun refreshMedcard(medcard: ProfilePresModel.Medcard) {
        // The first name is always written; visibleTextMedcard decides whether it is shown.
        tvMedcardName?.text = medcard.firstMedcardName
        lwMedcards?.toHorizontalMedcard()

        // Compares the config value with the literal "near"; any other value, including null,
        // takes the else branch.
        if ("near" == FlavorConfig.ABSOLUTE.value) {
            visibleTextMedcard(true)
            visibleDocuments(true)
            // For example, three medcards give a one-item list holding only the first.
            lwMedcards?.setDataHideProgress(medcard.medcards.take(1).toMutableList())
        } else {
            visibleDocuments(false)
            // For example, one medcard shows its name and hides the all-medcards text; two or zero
            // do the opposite.
            visibleTextMedcard(medcard.medcards.size == 1)
            lwMedcards?.setDataHideProgress(medcard.medcards)
        }
    }

    /**
     * True hides the all-medcards text and shows the single name; false swaps them.
     */
    private fun visibleTextMedcard(value: Boolean) {
        tvAllMedcards?.goneIf(value)
        tvMedcardName?.goneIf(!value)
    }

    /**
     * Inverted flag: true hides the documents row and its divider, false shows them.
     */
    private fun visibleDocuments(value: Boolean) {
        vDividerDoc?.goneIf(value)
        vgDocuments?.goneIf(value)
    }

    /**
     * Title and bank-cards row are shown or hidden together.
     */
    private fun setPaymentsBlockVisibility(visible: Boolean) {
        tvPaymentsTitle?.goneIf(!visible)
        vgBankCards?.goneIf(!visible)
    }

    private fun setClinicsBlockVisibility(visible: Boolean) {
        llClinics?.goneIf(!visible)
    }

    /**
     * Title and product list are shown or hidden together.
     */
    private fun setProductsBlockVisibility(visible: Boolean) {
        tvProductsTitle?.goneIf(!visible)
        rvProductList?.goneIf(!visible)
    }

    /**
     * Swaps content and loader in 150ms, faster than the 300ms error and refresh fades; true hides
     * content and shows the loader.
     */
    private fun handleScreenStateLoading(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) vgContent else vFullScreenLoader),
            listOf(if (value) vFullScreenLoader else vgContent),
            goneDuration = 150,
            visibleDuration = 150,
        )
    }

    /**
     * True only hides the content and false only shows it, so no other view is swapped in; used
     * around pull-to-refresh.
     */
    private fun refreshContent(value: Boolean) {
        goneAndShowAnimation(
            if (value) listOf(vgContent) else emptyList(),
            if (value) emptyList() else listOf(vgContent),
            goneDuration = 300,
            visibleDuration = 300,
        )
    }

    private fun refreshCurrentHost(host: String) {
        tvHost?.text = host
    }

    private fun refreshRegion(region: ProfilePresModel.CurrentTimezone) {
        tvRegion?.text = region.name
    }

    /**
     * Inverted flag: true hides the newsletter row and its title.
     */
    private fun setNewsAgreementsVisible(value: Boolean) {
        vgNewsletter?.goneIf(value)
        tvNewsletterTitle?.goneIf(value)
    }

    /**
     * The listener is attached after isChecked is set, so restoring the saved value does not call
     * setNewslatter; each content load replaces the previous listener.
     */
    private fun refreshSwitchNewsletter(value: ProfilePresModel.Newsletter) {
        swNewsletter?.isChecked = value.isEnable
        swNewsletter?.setOnCheckedChangeListener { _, pBoolean ->
            viewModel.setNewslatter(pBoolean)
        }
    }

    private fun showAboutUsScreen() {
        screensManager.showScreen(AboutUsScreen())
    }

    private fun showBankCardsScreen() {
        // The analytics event is sent before navigation, on each tap.
        AnalyticalService.trackEvent(MetricType.CARDS.value)
        screensManager.showScreen(BankCardsScreen())
    }

    private fun changeUserPhone() {
        screensManager.showScreen(ChangeNumberScreen())
    }

    private fun changeUserEmail() {
        screensManager.showScreen(ChangeEmailScreen())
    }

    private fun showFiles() {
        // The event is tracked, then the files screen is opened with newInstance(true).
        AnalyticalService.trackEvent(MetricType.FILES.value)
        screensManager.showScreen(FilesMainScreen.newInstance(true))
    }

    private fun changeRegion() {
        screensManager.showScreen(SelectTimezoneRegionScreen())
    }

    private fun changePartner() {
        screensManager.showScreen(SelectPartnerPopup())
    }

    private fun changeHost() {
        screensManager.showScreen(SelectHostDebugScreen())
    }

    private fun showProductScreen(productId: Long, orderId: Long?) {
        screensManager.showScreen(ProductScreen.newInstance(productId, orderId))
    }

    /**
     * OMS always opens the single medcard. DOCTOR_NEAR always opens the list. FRANCHISE opens the
     * single medcard only under the "near" config, matching refreshMedcard, which then lists just
     * one medcard.
     */
    private fun showMedcardsScreen() {
        when (flavorsProvider.getFlavor()) {
            Flavor.OMS -> screensManager.showScreen(MedcardScreen.newInstance())
            Flavor.FRANCHISE -> {
                if ("near" == FlavorConfig.ABSOLUTE.value) {
                    screensManager.showScreen(MedcardScreen.newInstance())
                } else screensManager.showScreen(MedcardsScreen())
            }
            Flavor.DOCTOR_NEAR -> screensManager.showScreen(MedcardsScreen())
        }
    }

    private fun showActivateProductScreen() {
        screensManager.showScreen(ActivateProductScreen())
    }

    /**
     * Fixed browser targets for the FAQ and documents rows.
     */
    companion object {
        private const val URL_FAQ = "https://clinic.example/about?tab=faq"
        private const val URL_DOCUMENTS = "https://clinic.example/about?tab=documents"
    }
}
