/*
 * Asks the update interactor, on a background coroutine, whether this build needs updating for the
 * given profile, and shows a translated dialog if it does. The request carries the profile id,
 * fixed app version and platform strings, and the device's OS release and model. Dialog action 1
 * opens the returned update link in a browser tab, or the store page when the link is missing or
 * empty.
 */
package ru.velnevan.app.services.update

import android.content.Context
import android.content.Intent
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Profile
import ru.velnevan.data.api.network.models.UpdateData
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.update.UpdateInteractor
import ru.velnevan.utils.IntentUtils

internal class UpdateServiceImpl(
	private val context: Context,
	private val dialogsManager: DialogsManager,
	private val updateInteractor: UpdateInteractor,
	private val translationInteractor: TranslationInteractor
) : UpdateService {

	/**
	 * SupervisorJob keeps one failed check from cancelling the scope, so later checks can still
	 * launch.
	 */
	private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

	override fun checkUpdate(profile: Profile) {
		managerScope.launch {
			flowHandler(
				updateInteractor.getCheckUpdate(
					UpdateData(
						profile.id,
						"2.5.11",
						"android",
						Build.VERSION.RELEASE,
						"near",
						Build.MODEL,
					)
				),
				{ check ->
					if (check.needUpdate) {
						// For a forced update the skip button gets no title and force is set.
						dialogsManager.showBasicDialog(
							title = translationInteractor.findTranslationInCache("dialog.title"),
							content = translationInteractor.findTranslationInCache("dialog.android.description"),
							positiveActionTitle = translationInteractor.findTranslationInCache("dialog.update"),
							negativeActionTitle = if (!check.forceUpdate) translationInteractor.findTranslationInCache("dialog.skip") else null,
							force = check.forceUpdate,
							onMenuItemClickListener = {
								when (it.action) {
									1 -> onDeeplink(check.updateLink ?: "")
								}
							}
						)
					}
				},
			)
		}
	}

	private fun onDeeplink(url: String) {
		if (url.isNotEmpty()) {
			IntentUtils.openChromeTabsWith(context, url)
		} else {
			// FLAG_ACTIVITY_NEW_TASK lets the store page start from a context that is not an
			// Activity.
			context.startActivity(IntentUtils.openAppGooglePlayIntent("ru.velnevan.app.docnear").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
		}
	}
}
