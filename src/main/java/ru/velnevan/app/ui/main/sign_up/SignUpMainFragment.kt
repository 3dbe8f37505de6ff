/*
 * Runs the main sign-up screen: initView binds the views, wires their listeners and subscribes to
 * the SignUpViewModel streams, which then drive all later rendering. Screen states go to the
 * widget list: loading shows progress, content fills the list and error swaps the swipe-refresh
 * container for a retry view. One-shot events are routed to other screens through screensManager,
 * or to an activity or browser tab. A pull-to-refresh hides the widget list before reloading, and
 * showScreenData brings it back once new content arrives. View fields stay null until initView
 * runs, so every later use goes through a safe call.
 */
package ru.velnevan.app.ui.main.sign_up

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.util.HashMap
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.activate_product.ActivateProductScreen
import ru.velnevan.app.ui.chat.ChatScreen
import ru.velnevan.app.ui.consultation_evaluation.EvaluationPopup
import ru.velnevan.app.ui.consultation_info.ConsultationInfoPopup
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.app.ui.main.stories.StoriesActivity
import ru.velnevan.app.ui.main.stories.Story
import ru.velnevan.app.ui.notifications.NotificationsScreen
import ru.velnevan.app.ui.order_document.ConsultationDocumentScreen
import ru.velnevan.app.ui.select_medcard.SelectMedcardPopup
import ru.velnevan.app.ui.simptom.SymptomScreen
import ru.velnevan.app.ui.webview_screen.WebViewScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConsultationResults
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.addOnStartListener
import ru.velnevan.utils.dp
import ru.velnevan.utils.formatTo
import ru.velnevan.utils.getColorCompat
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

/**
 * Renders whatever the view model publishes and forwards user actions back to it through
 * loadScreenData and createUrl.
 */
class SignUpMainFragment : MvvmScreen<SignUpViewModel>(R.layout.f_main_sign_up_widgets) {

    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var bNotification: DrImageView? = null
    private var vNotificationExists: View? = null
    private var rwWidget: ListWidget? = null
    private var rwCard: ListWidget? = null
    private var flCard: FrameLayout? = null
    private var srlRefresh: SwipeRefreshLayout? = null
    private var vRefresh: RefreshView? = null

    private val translationInteractor: TranslationInteractor by inject()
    private val dateTimeFormatter: DateTimeFormatterManager by inject()

    override val viewModel: SignUpViewModel by viewModel()

    override fun initView(view: View) {
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        bNotification = view.findViewById(R.id.bNotification)
        vNotificationExists = view.findViewById(R.id.vNotificationExists)
        rwWidget = view.findViewById(R.id.rwWidget)
        rwCard = view.findViewById(R.id.rwCard)
        flCard = view.findViewById(R.id.flCard)
        srlRefresh = view.findViewById(R.id.srlRefresh)
        vRefresh = view.findViewById(R.id.vRefresh)
        // Pull-to-refresh hides rwWidget through refreshContent(true) before reloading. This works
        // as a pair with showScreenData, which fades the list back in only while isRefreshing is
        // still true.
        srlRefresh?.apply {
            setColorSchemeColors(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            setOnRefreshListener {
                refreshContent(true)
                viewModel.loadScreenData()
            }
        }
        // Builds the notification dot as an oval. The ACCENT2 fill is set only when the fragment
        // has a context. A 2 dp white stroke uses the dot view's own context.
        vNotificationExists?.let {
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                context?.let { setColor(PaletteUtils.findColor(it, ColorCodes.ACCENT2)) }
                vNotificationExists?.context?.let {
                    setStroke(
                        2.dp(vNotificationExists?.context),
                        it.getColorCompat(android.R.color.white)
                    )
                }
            }
            vNotificationExists?.background = drawable
        }
        bNotification?.setOnClickListener { showNotifications() }
        // The retry view first hands the screen back to the refresh container and then reloads, so
        // a failed load can be retried repeatedly.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadScreenData()
        }
        // Every ScreenState maps to one rendering path. Error only swaps containers and leaves the
        // widget list as it was.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showScreenData(it.items)
                is ScreenState.Error -> showError(true)
            }
        }
        // Each ScreenEvent is a one-off navigation request, and its fields are passed straight to
        // the matching opener below.
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Stories -> openStoryContent(it.story, it.index)
                is ScreenEvent.PromoCode -> showActivateProductScreen()
                is ScreenEvent.WebView -> openWebViewScreen(it.title, it.link, it.newHeaders)
                is ScreenEvent.Document -> showDocumentScreen(it.documentId, it.consultationId, it.chatId)
                is ScreenEvent.SelectMedcard -> selectMedcardSymptom(it.title, it.link)
                is ScreenEvent.Deeplink -> openDeeplink(it.link)
                is ScreenEvent.Chat -> showChatScreen(it.chatId, it.orderId)
                is ScreenEvent.ConsultationResult -> showConsultationResult(it.consultationId)
                is ScreenEvent.InfoPopup -> showInfoPopup(it.imageUrl, it.orderId)
                is ScreenEvent.Symptom -> showSymptomScreen(it.title, it.link)
                is ScreenEvent.Review -> showEvaluationScreen(it.item)
            }
        }
        observe(viewModel.refreshToolbarTitle, ::refreshToolbarTitle)
        observe(viewModel.changeNotificationDotVisible, ::changeNotificationDotVisible)
        observe(viewModel.removeWidget, ::removeWidget)
        observe(viewModel.consultationVisibleCards, ::consultationVisibleCards)
        // A null card list is turned into an empty one, so the cards are cleared rather than left
        // stale.
        observe(viewModel.consultationCards) { consultationCards(it.orEmpty()) }
        observe(viewModel.removeWidgetCard, ::removeWidgetCard)
    }

    /**
     * With true, the refresh container and the retry view trade places using 300 ms animation
     * values. With false, they swap back. The error state and the retry callback use this method
     * from opposite sides.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            listOf(if (value) srlRefresh else vRefresh),
            listOf(if (value) vRefresh else srlRefresh),
            300,
            300
        )
    }

    /**
     * The popup subtitle joins the human-readable slot date and timeFrom formatted as HH:mm with
     * ", ". For a 14:30 slot this gives "<readable date>, 14:30".
     */
    private fun showEvaluationScreen(it: ConsultationResults) {
        screensManager.showScreen(
            EvaluationPopup.newInstance(
                it.id,
                it.doctor.photo,
                "${dateTimeFormatter.toHumanReadableFormat(it.slot.date)}, ${
                    it
                        .slot.timeFrom.formatTo("HH:mm")
                }",
                it.doctor.fio,
                it.specialization.name
            )
        )
    }

    /**
     * The class name is used as the tag, so this popup can be found or closed by name later.
     */
    private fun showInfoPopup(imageUrl: String?, orderId: Long) {
        screensManager.showScreen(
            ConsultationInfoPopup.newInstance(imageUrl, orderId),
            tag = ConsultationInfoPopup::class.java.name
        )
    }

    private fun showConsultationResult(consultationId: Long) {
        screensManager.showScreen(
            ConsultationResultsScreen.newInstance(consultationId),
            tag = ConsultationResultsScreen::class.java.name
        )
    }

    /**
     * The order id from the Chat event arrives here as consultationId and is passed on to
     * ChatScreen.
     */
    private fun showChatScreen(chatId: Long, consultationId: Long) {
        screensManager.showScreen(
            ChatScreen.newInstance(chatId, consultationId),
            tag = ChatScreen::class.java.name
        )
    }

    private fun removeWidget(item: WidgetItem) {
        rwWidget?.remove(item)
    }

    private fun removeWidgetCard(item: WidgetItem) {
        rwCard?.remove(item)
    }

    /**
     * Data is always delivered to the list. The spinner is stopped and the list faded back in only
     * after a pull-to-refresh. Initial loads and retries never hid the list, so they skip this
     * step.
     */
    private fun showScreenData(list: List<WidgetItem>) {
        rwWidget?.setDataHideProgress(list)
        srlRefresh?.let {
            if (it.isRefreshing) {
                it.isRefreshing = false
                refreshContent(false)
            }
        }
    }

    private fun handleScreenStateLoading() {
        rwWidget?.setProgressAndItems(true)
    }

    /**
     * With true, rwWidget is hidden while a refresh runs. With false, it is shown again.
     */
    private fun refreshContent(value: Boolean) {
        goneAndShowAnimation(if (value) listOf(rwWidget) else emptyList(), if (value) emptyList() else listOf(
            rwWidget
        ), 300, 300
        )
    }

    /**
     * The text is updated on every call. The entrance animation runs only while the title is not
     * visible, which in practice means the first time it appears.
     */
    private fun refreshToolbarTitle(title: String) {
        tvToolbarTitle?.setText(title)
        if (tvToolbarTitle?.isVisible != true) {
            // Over 450 ms with deceleration, alpha goes from 0 to 1 and translationX from 16 dp to
            // 0. At value 0.5 the title is half transparent and offset by 8 dp.
            val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
            animator.addUpdateListener {
                val value = it.animatedValue as Float
                tvToolbarTitle?.alpha = value
                tvToolbarTitle?.translationX = (1 - value) * 16.dp(context)
            }
            // Alpha is set to zero before the view becomes visible, so the title fades in rather
            // than flashing at full opacity.
            animator.addOnStartListener {
                tvToolbarTitle?.alpha = 0f
                tvToolbarTitle?.visible()
            }
            animator.interpolator = DecelerateInterpolator()
            animator.duration = 450
            animator.start()
        }
    }

    /**
     * Stories open in a separate activity, starting at the story the user tapped.
     */
    private fun openStoryContent(story: List<Story>, position: Int) {
        startActivity(StoriesActivity.newIntent(requireContext(), story, position))
    }

    /**
     * While notifications exist, the dot is shown and the bell is tilted by -15 degrees. Otherwise
     * the dot is hidden and the bell is upright.
     */
    private fun changeNotificationDotVisible(visible: Boolean) {
        vNotificationExists?.goneIf(!visible)
        bNotification?.let {
            it.rotation = (if (visible) -15f else 0f)
        }
    }

    /**
     * The link opens only while the fragment is attached. A detached fragment drops the event
     * silently.
     */
    private fun openDeeplink(value: String) {
        context?.let {
            IntentUtils.openChromeTabsWith(it, value)
        }
    }

    private fun showNotifications() {
        // The analytics event is sent before navigation, so every tap is counted even if the
        // screen fails to open.
        AnalyticalService.trackEvent(MetricType.NOTIFICATIONS.value)
        screensManager.showScreen(NotificationsScreen())
    }

    private fun showActivateProductScreen() {
        screensManager.showScreen(ActivateProductScreen())
    }

    /**
     * The card container is hidden when value is false. Its contents arrive separately through
     * consultationCards.
     */
    private fun consultationVisibleCards(value: Boolean) {
        flCard?.goneIf(!value)
    }

    private fun consultationCards(value: List<WidgetItem>) {
        rwCard?.setDataHideProgress(value)
    }

    /**
     * Headers default to null, so links without extra headers can omit them.
     */
    private fun openWebViewScreen(title: String?, link: String, headers: HashMap<String, String>? = null) {
        screensManager.showScreen(WebViewScreen.newInstance(title, link, headers))
    }

    private fun selectMedcardSymptom(title: String?, link: String) {
        // The popup title is read from the translation cache under a fixed key.
        val popup = SelectMedcardPopup.newInstance(
            translationInteractor.findTranslationInCache("select.medcard.title")
        )
        // When a medcard is chosen, the original title and link are passed to createUrl together
        // with that medcard.
        popup.onMedcardChanged = {
            viewModel.createUrl(title, link, it)
        }
        screensManager.showScreen(popup)
    }

    private fun showSymptomScreen(title: String?, link: String) {
        // The stack is first trimmed with closeUntil on SelectMedcardPopup, the popup that
        // selectMedcardSymptom opens. Only then is the symptom screen shown, tagged by its class
        // name.
        screensManager.closeUntil(SelectMedcardPopup::class.java, true)
        screensManager.showScreen(
            SymptomScreen.newInstance(title, link),
            tag = SymptomScreen::class.java.name
        )
    }

    private fun showDocumentScreen(documentId: String, consultationId: Long, chatId: Long) {
        val documentScreen = ConsultationDocumentScreen.newInstance(documentId, consultationId, chatId)
        // When "next" is pressed in the document screen, the widget list returns to its loading
        // state and the screen data is fetched again.
        documentScreen.setOnNextClickedAction {
            handleScreenStateLoading()
            viewModel.loadScreenData()
        }
        screensManager.showScreen(documentScreen)
    }
}
