/*
 * Bottom sheet that shows a consultation's doctor: the avatar, the name, the specialization line
 * and a small image whose URL comes from the fragment arguments. newInstance puts the image URL
 * and order id into the arguments, and the order id is passed to ConsultationInfoViewModel through
 * Koin parameters. initView binds the views and observes screenState. Loading fades the loader in,
 * and Content fills the views and then fades the loader out. When that animation ends the peek
 * height is refreshed and the content layout is shown, so the sheet's height follows the loaded
 * content.
 */
package ru.velnevan.app.ui.consultation_info

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

class ConsultationInfoPopup : MvvmBottomSheetFragment<ConsultationInfoViewModel>() {
    companion object {
        private const val ARG_IMAGE_URL = "ARG_IMAGE_URL"
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"

        fun newInstance(imageUrl: String?, orderId: Long) =
            ConsultationInfoPopup().apply {
                // A newly built fragment has no arguments, so a new Bundle is created here; an
                // existing Bundle would be left as it is.
                arguments = arguments ?: Bundle().apply {
                    putString(ARG_IMAGE_URL, imageUrl)
                    putLong(ARG_ORDER_ID, orderId)
                }
            }
    }

    /**
     * The lambda runs when the view model is first resolved, and it reads orderId from the
     * arguments at that moment.
     */
    override val viewModel: ConsultationInfoViewModel by viewModel {
        parametersOf(orderId)
    }

    override val contentLayoutId: Int = R.layout.p_consultation_info

    /**
     * Views stay null until initView runs, so every access uses safe calls and does nothing before
     * the views are bound.
     */
    private var lvContent: LinearLayout? = null
    private var bDoctorDetails: LinearLayout? = null
    private var vgIconWrapper: FrameLayout? = null
    private var ivAvatarPlaceholder: DrImageView? = null
    private var ivAvatar: AppCompatImageView? = null
    private var ivImageIcon: AppCompatImageView? = null
    private var tvName: TranslatableTextDrView? = null
    private var tvSpecializationAndExp: TranslatableTextDrView? = null
    private var lvInfo: LinearLayout? = null
    private var ivClose: AppCompatImageView? = null
    private var pbLoader: LoaderDrView? = null

    private val imageUrl: String? by lazy {
        arguments?.getString(ARG_IMAGE_URL)
    }

    /**
     * getLong returns 0 when the key is missing; the result is null only when the fragment has no
     * arguments at all.
     */
    private val orderId: Long? by lazy {
        arguments?.getLong(ARG_ORDER_ID)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        lvContent = view.findViewById(R.id.lvContent)
        bDoctorDetails = view.findViewById(R.id.bDoctorDetails)
        vgIconWrapper = view.findViewById(R.id.vgIconWrapper)
        ivAvatarPlaceholder = view.findViewById(R.id.ivAvatarPlaceholder)
        ivAvatar = view.findViewById(R.id.ivAvatar)
        ivImageIcon = view.findViewById(R.id.ivImageIcon)
        tvName = view.findViewById(R.id.tvName)
        tvSpecializationAndExp = view.findViewById(R.id.tvSpecializationAndExp)
        lvInfo = view.findViewById(R.id.lvInfo)
        ivClose = view.findViewById(R.id.ivClose)
        pbLoader = view.findViewById(R.id.pbLoader)

        // The close button hides only the info block, not the whole sheet.
        ivClose?.setOnClickListener {
            lvInfo?.gone()
        }

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Content -> showDoctorInfo(it.item)
                is ScreenState.Loading -> showLoader(true)
            }
        }
    }

    /**
     * Colors come from the palette: LEAD1 fills the oval behind the icon and LEAD2 tints the
     * avatar placeholder.
     */
    override fun applyTheme() {
        vgIconWrapper?.background =
            context?.let { PaletteUtils.drawableOval(it, ColorCodes.LEAD1) }
        ivAvatarPlaceholder?.setTintColor(context?.let { PaletteUtils.findColor(it, ColorCodes.LEAD2) })

    }

    private fun showDoctorInfo(item: DoctorPresModel) {
        ivAvatar?.let { imageView ->
            imageView.setImageDrawable(null)
            item.avatar?.let {
                Glide
                    .with(imageView.context)
                    .load(it)
                    .override(dp(128, imageView.context))
                    .circleCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
            }
        }
        tvName?.setText(item.name)
        tvSpecializationAndExp?.setText(item.specializationAndExp)
        ivImageIcon?.let { imageView ->
            imageView.setImageDrawable(null)
            // The icon uses the URL passed to newInstance, not one from the item; it is cropped to
            // fill and given rounded corners of dp(3).
            imageUrl?.let {
                Glide
                    .with(imageView.context)
                    .load(it)
                    .override(dp(40, imageView.context))
                    .transform(
                        CenterCrop(),
                        RoundedCorners(dp(3, imageView.context))
                    )
                    .into(imageView)
            }
        }
        showLoader(false)
    }

    private fun showLoader(show: Boolean) {
        // Example: show=true fades pbLoader in over 300 ms and hides nothing, while show=false
        // fades it out. Both paths then refresh the peek height and make lvContent visible.
        goneAndShowAnimation(
            goneViews = if (show) listOf() else listOf(pbLoader),
            visibleViews = if (show) listOf(pbLoader) else listOf(),
            goneDuration = 300,
            visibleDuration = 300,
            onAnimationEndCallback = {
                refreshPeekHeight()
                lvContent?.visible()
            }
        )
    }

}
