/*
 * Shows a bottom sheet saying access was refused, with buttons to dismiss it or to open this app's
 * page in the system settings. bClose and bAccessibly both just close the top screen. bSetting
 * builds an application-details intent for the current package and launches it through the result
 * launcher that is registered when the fragment is built.
 */
package ru.velnevan.app.ui.access_denied

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView

class AccessDeniedPopup : MvvmBottomSheetFragment<AccessDeniedViewModel>() {

    override val viewModel: AccessDeniedViewModel by viewModel()
    override val contentLayoutId = R.layout.p_access_denied

    private var bClose: DrImageView? = null
    private var bSetting: TranslatableTextDrView? = null
    private var bAccessibly: TranslatableTextDrView? = null

    /**
     * Registered as a property initializer so it exists before the fragment starts, as the
     * activity result API requires. The empty callback means the result from settings is ignored.
     */
    private val getPermissionManually =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

        }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        with(view) {
            bClose = findViewById(R.id.bClose)
            bSetting = findViewById(R.id.bSetting)
            bAccessibly = findViewById(R.id.bAccessibly)

            bClose?.setOnClickListener { screensManager.closeTopScreen() }
            bAccessibly?.setOnClickListener { screensManager.closeTopScreen() }

            bSetting?.setOnClickListener {
                val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                // The "package" scheme plus the app's own package name makes the settings screen
                // open on this app's details page rather than a generic list.
                intent.data = Uri.fromParts("package", this@AccessDeniedPopup.context?.packageName, null)
                getPermissionManually.launch(intent)
            }
        }
    }
}
