/*
 * Runs a form screen for a new card: it binds the layout's views, sends every text edit and picker
 * click to the view model, and redraws the photo, the ready button and the three picker fields
 * from the view model's observed values. Birthday, gender and relationship are never typed here. A
 * click asks the view model for a choice, and the chosen text comes back through an observer.
 * Pressing ready asks the view model to confirm. Its Confirm event then opens a popup that carries
 * the assembled data.
 */
package ru.velnevan.app.ui.create_medcard

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.widget.addTextChangedListener
import com.bumptech.glide.Glide
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.create_medcard.confirm.ConfirmCreateMedcardPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.setTintColor
import ru.velnevan.views.EditTextWithTitleDrView
import ru.velnevan.views.TextViewWithTitleDrView

class CreateMedcardScreen : MvvmScreen<CreateMedcardViewModel>(R.layout.s_create_medcard) {

    /**
     * Koin's viewModel delegate creates this lazily on first access, which happens inside
     * initView.
     */
    override val viewModel: CreateMedcardViewModel by viewModel()

    /**
     * Every view field stays null until initView assigns it, and each later use goes through a
     * safe call.
     */
    private var bBack: ImageView? = null
    private var bReady: TextView? = null
    private var vgPhotoContainer: ViewGroup? = null

    private var etSurname: EditTextWithTitleDrView? = null
    private var etName: EditTextWithTitleDrView? = null
    private var etLastName: EditTextWithTitleDrView? = null
    private var tvBirthday: TextViewWithTitleDrView? = null
    private var tvGender: TextViewWithTitleDrView? = null
    private var tvRelationship: TextViewWithTitleDrView? = null
    private var etAddress: EditTextWithTitleDrView? = null

    private var ivPhotoIcon: ImageView? = null
    private var ivPhoto: ImageView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bReady = view.findViewById(R.id.bReady)
        vgPhotoContainer = view.findViewById(R.id.vgPhotoContainer)

        etSurname = view.findViewById(R.id.etSurname)
        etName = view.findViewById(R.id.etName)
        etLastName = view.findViewById(R.id.etLastName)
        tvBirthday = view.findViewById(R.id.tvBirthday)
        tvGender = view.findViewById(R.id.tvGender)
        tvRelationship = view.findViewById(R.id.tvRelationship)
        etAddress = view.findViewById(R.id.etAddress)

        ivPhotoIcon = view.findViewById(R.id.ivPhotoIcon)
        ivPhoto = view.findViewById(R.id.ivPhoto)

        // The ripple has no mask layer, so it is clipped to the oval LEAD1 content drawable and
        // stays inside the round photo area.
        vgPhotoContainer?.let { container ->
            container.background = RippleDrawable(
                // ripple uses the accent color at 20% alpha
                ColorStateList.valueOf(
                    ColorUtils.setAlphaComponent(
                        PaletteUtils.findColor(container.context, ColorCodes.LEAD2),
                        51
                    )
                ),
                GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(PaletteUtils.findColor(container.context, ColorCodes.LEAD1))
                },
                null
            )
        }

        // The icon uses the same LEAD2 colour as the ripple, so the empty photo slot matches its
        // touch feedback.
        ivPhotoIcon?.setTintColor(PaletteUtils.findColor(requireContext(),
            ColorCodes.LEAD2
        ))

        bReady?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        // The keyboard is closed before confirmation is requested. The result does not come back
        // here; it arrives later as a ScreenEvent.Confirm through the screenEvent observer.
        bReady?.setOnClickListener {
            hideSoftwareKeyboard()
            viewModel.sendConfirmation()
        }
        vgPhotoContainer?.setOnClickListener { viewModel.changePhoto() }
        // Each afterTextChanged callback passes the field's whole current text, not the change, so
        // the view model always holds the latest full value.
        etSurname?.input?.addTextChangedListener(
            afterTextChanged = {
                viewModel.onSurnameChanged(it.toString())
            }
        )
        etName?.input?.addTextChangedListener(
            afterTextChanged = {
                viewModel.onNameChanged(it.toString())
            }
        )
        etLastName?.input?.addTextChangedListener(
            afterTextChanged = {
                viewModel.onLastNameChanged(it.toString())
            }
        )
        // These three fields only report clicks; the view model decides how the value is picked.
        tvBirthday?.setOnClickListener {
            viewModel.onSelectBirthdayClicked()
        }
        tvGender?.setOnClickListener {
            viewModel.onSelectGenderClicked()
        }
        tvRelationship?.setOnClickListener {
            viewModel.onSelectRelationshipsClicked()
        }
        etAddress?.input?.addTextChangedListener(
            afterTextChanged = {
                viewModel.onAddressChanged(it.toString())
            }
        )

        // The observers are registered after the listeners, and all view lookups are done by then,
        // so each refresh callback finds its view already assigned.
        viewModel.apply {
            observe(emcPhoto, ::refreshPhoto)
            observe(readyButtonEnabled, ::setReadyButtonEnabled)
            observe(birthdayDate, ::refreshBirthdayDate)
            observe(gender, ::refreshGender)
            observe(relationships, ::refreshRelationships)
            // Confirm is the only event this screen reacts to.
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.Confirm -> showConfirmScreen(it.data)
                }
            }
        }

    }

    /**
     * The ready button's enabled state comes only from readyButtonEnabled; this screen never
     * decides it.
     */
    fun setReadyButtonEnabled(enabled: Boolean) {
        bReady?.isEnabled = enabled
    }

    /**
     * The old request on this view is cleared before the new load starts, so an earlier, slower
     * load cannot overwrite a newer photo. The image is decoded at the view's current width and
     * height and cropped to a circle.
     */
    fun refreshPhoto(photo: File?) {
        if (ivPhoto != null) {
            Glide.with(ivPhoto!!.context).clear(ivPhoto!!)
            Glide.with(ivPhoto!!.context)
                .load(photo)
                .override(ivPhoto!!.width, ivPhoto!!.height)
                .circleCrop()
                .into(ivPhoto!!)
        }
    }

    /**
     * The text shown is whatever string the view model emits; no formatting happens here.
     */
    fun refreshRelationships(relationship: String) {
        tvRelationship?.setText(relationship)
    }

    fun refreshBirthdayDate(birthday: String) {
        tvBirthday?.setText(birthday)
    }

    fun refreshGender(gender: String) {
        tvGender?.setText(gender)
    }

    /**
     * The popup gets the CreateMedcard built by the view model and is pushed on top, so closing it
     * returns to this form.
     */
    private fun showConfirmScreen(data: CreateMedcard) {
        screensManager.showScreen(ConfirmCreateMedcardPopup.newInstance(data))
    }

}
