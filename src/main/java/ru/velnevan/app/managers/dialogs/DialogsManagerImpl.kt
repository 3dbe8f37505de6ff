/*
 * Routes dialog and snackbar requests to the activity given to init, holding it only through a
 * weak reference so a destroyed activity is not kept alive. Each method first reads that reference
 * and does nothing when the activity has been collected. Otherwise it passes its arguments to a
 * dialog's static show along with the activity's support fragment manager, or calls a snackbar
 * extension on the activity. The two throwable-based error paths build their text from a parsed
 * error response, then the raw message, then a string table entry. init must run before any other
 * method.
 */
package ru.velnevan.app.managers.dialogs

import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.ui.dialogs.basic.BasicDialog
import ru.velnevan.app.ui.dialogs.basic.BasicDialogFragment
import ru.velnevan.app.ui.dialogs.info_decline_review.InfoDeclineDialogFragment
import ru.velnevan.app.ui.dialogs.info_review_assistant.InfoReviewAssistantDialogFragment
import ru.velnevan.app.ui.dialogs.input.BasicDialogInputFragment
import ru.velnevan.app.ui.dialogs.rate.RateDialogFragment
import ru.velnevan.app.ui.dialogs.success.InfoSuccessDialogFragment
import ru.velnevan.data.api.doc.utils.toErrorResponse
import ru.velnevan.data.api.network.models.MESSAGE_STRINGS
import ru.velnevan.data.api.network.models.StringCodes
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.views.snackbar.showTopSnackbarError
import ru.velnevan.views.snackbar.showTopSnackbarWarning
import ru.velnevan.widgets.button.ButtonInfo
import ru.velnevan.widgets.dialog_button.MenuItemInfo

class DialogsManagerImpl: DialogsManager, KoinComponent {

    /**
     * lateinit means any show call made before init throws UninitializedPropertyAccessException
     * instead of being silently skipped.
     */
    private lateinit var mActivityWeakRef: WeakReference<AppCompatActivity>
    /**
     * Injected lazily through Koin, so the translation cache is resolved only on first use by the
     * error dialog.
     */
    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Calling this again replaces the reference, so later dialogs appear on the newest activity.
     */
    fun init(activity: AppCompatActivity) {
        mActivityWeakRef = WeakReference(activity)
    }

    override fun showNotification(text: String, duration: Int) {
        mActivityWeakRef.get()?.showTopSnackbarWarning(text)
    }

    override fun showInfoDialog(
        title: String,
        content: String,
        positiveActionTitle: String?,
        onMenuItemClickListener: ((MenuItemInfo) -> Unit)?
    ) {
        // No negative title or force flag is passed, so those are left to BasicDialogFragment's
        // own defaults.
        mActivityWeakRef.get()?.let {
            BasicDialogFragment.show(
                fragmentManager = it.supportFragmentManager,
                title = title,
                content = content,
                positiveActionTitle = positiveActionTitle,
                onMenuItemClickListener = onMenuItemClickListener
            )
        }
    }

    override fun showBasicDialog(
        title: String,
        content: String,
        positiveActionTitle: String?,
        negativeActionTitle: String?,
        force: Boolean,
        onMenuItemClickListener: ((MenuItemInfo) -> Unit)?
    ) {
        mActivityWeakRef.get()?.let {
            BasicDialogFragment.show(
                fragmentManager = it.supportFragmentManager,
                title = title,
                content = content,
                positiveActionTitle = positiveActionTitle,
                negativeActionTitle = negativeActionTitle,
                onMenuItemClickListener = onMenuItemClickListener,
                force = force
            )
        }
    }

    override fun showRateDialog(onMenuItemClickListener: ((Int) -> Unit)?) {
        mActivityWeakRef.get()?.let {
            RateDialogFragment.show(
                fragmentManager = it.supportFragmentManager,
                onMenuItemClickListener = onMenuItemClickListener
            )
        }
    }

    override fun showInputDialog(
        title: String,
        content: String,
        inputText: String,
        inputMask: String,
        inputType: Int,
        positiveActionTitle: String?,
        negativeActionTitle: String?,
        onMenuItemClickListener: ((MenuItemInfo, String) -> Unit)?
    ) {
        mActivityWeakRef.get()?.let {
            BasicDialogInputFragment.show(
                fragmentManager = it.supportFragmentManager,
                title = title,
                content = content,
                inputText = inputText,
                inputMask = inputMask,
                inputType = inputType,
                positiveActionTitle = positiveActionTitle,
                negativeActionTitle = negativeActionTitle,
                onMenuItemClickListener = onMenuItemClickListener
            )
        }
    }

    override fun showMessageErrorDialog(
        throwable: Throwable,
        code: StringCodes,
        duration: Int,
        type: MetricType?,
        onMenuItemClickListener: ((MenuItemInfo) -> Unit)?,
        force: Boolean
    ) {
        // A null message becomes the text "null" through toString, so toErrorResponse always
        // receives a string. The parsed response is used only if its data.error.message chain is
        // non-null.
        val response = throwable.message.toString().toErrorResponse()
        // Text is chosen in this order: the server error message, then the raw throwable message,
        // then the table entry for code. For example, a message that does not parse but reads
        // "timeout" is shown as "timeout".
        val message = response?.data?.error?.message ?: throwable.message ?: MESSAGE_STRINGS[code]

        mActivityWeakRef.get()?.let {
            BasicDialogFragment.show(
                fragmentManager = it.supportFragmentManager,
                title = "",
                content = message.toString(),
                positiveActionTitle = translationInteractor.findTranslationInCache("dialog.error.close"),
                onMenuItemClickListener = onMenuItemClickListener,
                force = force
            )
        }

        // This sits outside the let block, so the phone-entry error event is still tracked when
        // the activity is gone and no dialog was shown.
        if (type == MetricType.SCREEN_ENTER_PHONE) {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_ENTER_PHONE.value,
                MetricType.KEY_ERROR_ENTER_PHONE.value,
                message.toString()
            )
        }
    }

    /**
     * Uses BasicDialog, not BasicDialogFragment, because this variant takes ButtonInfo listeners
     * and an optional image resource.
     */
    override fun showMessage(
        title: String,
        content: String,
        positiveActionTitle: String?,
        negativeActionTitle: String?,
        force: Boolean,
        imageRes: Int?,
        onMenuItemClickListener: ((ButtonInfo) -> Unit)?
    ) {
        mActivityWeakRef.get()?.let {
            BasicDialog.show(
                fragmentManager = it.supportFragmentManager,
                title = title,
                content = content,
                positiveActionTitle = positiveActionTitle,
                negativeActionTitle = negativeActionTitle,
                onMenuItemClickListener = onMenuItemClickListener,
                force = force,
                imageRes = imageRes
            )
        }
    }

    /**
     * Applies the same fallback chain as showMessageErrorDialog, but with the fixed ERROR_REQUEST
     * code, and shows the result in a top error snackbar.
     */
    override fun showThrowableSnackbar(throwable: Throwable) {
        val response = throwable.message.toString().toErrorResponse()
        val message =
            response?.data?.error?.message ?: throwable.message ?: MESSAGE_STRINGS[StringCodes.ERROR_REQUEST]

        mActivityWeakRef.get()?.showTopSnackbarError(message.toString())
    }

    /**
     * Shows the given text as it is, with no parsing or fallback.
     */
    override fun showMessageErrorSnackbar(message: String) {
        mActivityWeakRef.get()?.showTopSnackbarError(message)
    }

    /**
     * Takes no arguments, and the fragment supplies all its own content. Nothing is shown if the
     * activity has been collected.
     */
    override fun showInfoDeclineDialog() {
        mActivityWeakRef.get()?.let {
            InfoDeclineDialogFragment.show(
                fragmentManager = it.supportFragmentManager
            )
        }
    }

    override fun showInfoReviewDialog() {
        mActivityWeakRef.get()?.let {
            InfoReviewAssistantDialogFragment.show(
                fragmentManager = it.supportFragmentManager
            )
        }
    }

    override fun showInfoSuccessDialog() {
        mActivityWeakRef.get()?.let {
            InfoSuccessDialogFragment.show(
                fragmentManager = it.supportFragmentManager
            )
        }
    }
}
