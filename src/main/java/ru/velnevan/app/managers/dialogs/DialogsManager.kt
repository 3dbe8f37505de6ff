/*
 * Defines the single entry point that presentation code uses for user-facing messages. These cover
 * top snackbars, informational and confirm dialogs, a rating dialog, an input dialog, and error
 * reporting built from a Throwable. Default parameter values let callers pass only the texts and
 * listeners they need. The listener types differ by method and are not interchangeable.
 */
package ru.velnevan.app.managers.dialogs

import ru.velnevan.analytics.MetricType
import ru.velnevan.data.api.network.models.StringCodes
import ru.velnevan.widgets.button.ButtonInfo
import ru.velnevan.widgets.dialog_button.MenuItemInfo

interface DialogsManager {

    /**
     * duration defaults to 0 when the caller omits it.
     */
    fun showNotification(text: String, duration: Int = 0)

    fun showInfoSuccessDialog()
    fun showInfoDeclineDialog()
    fun showInfoDialog(
        title: String = "",
        content: String = "",
        positiveActionTitle: String? = null,
        onMenuItemClickListener: ((MenuItemInfo) -> Unit)? = null
    )

    /**
     * Unlike showInfoDialog, this adds a negative action title and a force flag, and both are
     * passed on to the dialog.
     */
    fun showBasicDialog(
        title: String = "",
        content: String = "",
        positiveActionTitle: String? = null,
        negativeActionTitle: String? = null,
        force: Boolean = false,
        onMenuItemClickListener: ((MenuItemInfo) -> Unit)? = null
    )

    /**
     * The listener receives a ButtonInfo rather than the MenuItemInfo used by the other dialogs,
     * and an optional image resource can be supplied.
     */
    fun showMessage(
        title: String = "",
        content: String = "",
        positiveActionTitle: String? = null,
        negativeActionTitle: String? = null,
        force: Boolean = false,
        imageRes: Int? = null,
        onMenuItemClickListener: ((ButtonInfo) -> Unit)? = null
    )

    /**
     * The click listener receives an Int instead of a menu item.
     */
    fun showRateDialog(
        onMenuItemClickListener: ((Int) -> Unit)? = null
    )

    /**
     * The listener receives a String alongside the clicked MenuItemInfo, and inputMask and
     * inputType are forwarded to the input dialog.
     */
    fun showInputDialog(
        title: String = "",
        content: String = "",
        inputText: String = "",
        inputMask: String = "",
        inputType: Int = 0,
        positiveActionTitle: String? = null,
        negativeActionTitle: String? = null,
        onMenuItemClickListener: ((MenuItemInfo, String) -> Unit)? = null
    )

    /**
     * code selects the fallback text when the throwable yields none. The default duration here is
     * 1, not 0.
     */
    fun showMessageErrorDialog(
        throwable: Throwable,
        code: StringCodes,
        duration: Int = 1,
        type: MetricType? = null,
        onMenuItemClickListener: ((MenuItemInfo) -> Unit)? = null,
        force: Boolean = false
    )

    fun showThrowableSnackbar(throwable: Throwable)

    fun showInfoReviewDialog()

    fun showMessageErrorSnackbar(message: String)
}
