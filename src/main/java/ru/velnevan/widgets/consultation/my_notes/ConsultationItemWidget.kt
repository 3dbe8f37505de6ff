/*
 * Renders one consultation card from a ConsultationPresModel: init inflates i_consultation_widget
 * and caches its child views, and each setData call recolours them, fills texts and photos, wires
 * click handlers and rebuilds the nested banner list. Banners come from the injected
 * ResalesInteractor for the MY_NOTES_DOCTOR screen, are kept only when their orderId equals the
 * consultation id, and are wrapped as ResaleItem entries in lwContent. Closing a banner removes
 * its entry from lwContent before the model's onCloseBanner gets the banner id. setData can run
 * again on the same view, so each call replaces both click handlers it sets.
 */
package ru.velnevan.widgets.consultation.my_notes

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.data.api.network.models.ScreenType
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.utils.dp
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.goneIf
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.resale.toMap
import ru.velnevan.widgets.resale.item.ResaleItem

class ConsultationItemWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs), Widget, KoinComponent {

    /**
     * The inject() delegate is lazy, so Koin resolves the interactor on its first use, which is
     * the first setData call.
     */
    private val resaleInteractor: ResalesInteractor by inject()

    /**
     * All view references below are assigned in init right after inflation, so they are ready
     * before any setData call.
     */
    private lateinit var tvTime: TranslatableTextDrView
    private lateinit var vgIconWrapperService: FrameLayout
    private lateinit var ivPhotoPlaceholderService: AppCompatImageView
    private lateinit var ivServicePhoto: AppCompatImageView
    private lateinit var ivPhotoPlaceholderMedcard: AppCompatImageView
    private lateinit var vgIconWrapperPatient: FrameLayout
    private lateinit var ivPhotoMedcard: AppCompatImageView
    private lateinit var tvStatusConsultation: TranslatableTextDrView
    private lateinit var tvServiceTitle: TranslatableTextDrView
    private lateinit var tvServiceContent: TranslatableTextDrView
    private lateinit var tvNamePatient: TranslatableTextDrView
    private lateinit var tvAppointmentTypes: TranslatableTextDrView
    /**
     * Nested list holding this card's ResaleItem banners.
     */
    private lateinit var lwContent: ListWidget


    init {
        // Inflates with this LinearLayout as root, so the findViewById lookups below search the
        // inflated children.
        inflate(context, R.layout.i_consultation_widget, this)

        tvTime = findViewById(R.id.tvTime)
        vgIconWrapperService = findViewById(R.id.vgIconWrapperService)
        ivPhotoPlaceholderService = findViewById(R.id.ivPhotoPlaceholderService)
        ivServicePhoto = findViewById(R.id.ivServicePhoto)
        ivPhotoPlaceholderMedcard = findViewById(R.id.ivPhotoPlaceholderMedcard)
        vgIconWrapperPatient = findViewById(R.id.vgIconWrapperPatient)
        ivPhotoMedcard = findViewById(R.id.ivPhotoMedcard)
        tvStatusConsultation = findViewById(R.id.tvStatusConsultation)
        tvServiceTitle = findViewById(R.id.tvServiceTitle)
        tvServiceContent = findViewById(R.id.tvServiceContent)
        tvNamePatient = findViewById(R.id.tvNamePatient)
        tvAppointmentTypes = findViewById(R.id.tvAppointmentTypes)
        lwContent = findViewById(R.id.lwContent)
    }

    override fun setData(item: ItemData) {
        // The cast throws ClassCastException for any other ItemData, so only ConsultationPresModel
        // may be bound here.
        item as ConsultationPresModel

        // Only banners attached to this consultation's order
        val banners = resaleInteractor.getAll(ScreenType.MY_NOTES_DOCTOR)
            .filter { it.orderId == item.id }

        // Both icon wrappers get an oval LEAD1 background, rebuilt on every bind.
        vgIconWrapperService.background =
            PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        vgIconWrapperService.background =
            PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        vgIconWrapperPatient.background =
            PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        vgIconWrapperPatient.background =
            PaletteUtils.drawableOval(context, ColorCodes.LEAD1)

        // Both photo placeholders are tinted with the LEAD2 palette colour.
        ivPhotoPlaceholderService.setTintColor(
            PaletteUtils.findColor(context, ColorCodes.LEAD2)
        )

        ivPhotoPlaceholderMedcard.setTintColor(
            PaletteUtils.findColor(context, ColorCodes.LEAD2)
        )

        // For the five listed statuses the colour depends on the consultation type through
        // findColorType; any other status gives POLLAR4. Example: status NEW with type LABORATORY
        // gives ACCENT6, while the same type with an unlisted status gives POLLAR4.
        tvAppointmentTypes.setTextColor(
            if (listOf(
                    ConsultationStatus.CONNECTED,
                    ConsultationStatus.NEW,
                    ConsultationStatus.WAITING,
                    ConsultationStatus.ANALYZES_AWAITING,
                    ConsultationStatus.ANALYZES_PLACED
                ).contains(item.status)
            ) findColorType(item.type)
            else PaletteUtils.findColor(tvAppointmentTypes.context, ColorCodes.POLLAR4)
        )

        // Only ANALYZES_AWAITING highlights the status text in ACCENT4; every other status uses
        // POLLAR4.
        tvStatusConsultation.setTextColor(
            if (item.status == ConsultationStatus.ANALYZES_AWAITING) PaletteUtils.findColor(
                tvStatusConsultation.context,
                ColorCodes.ACCENT4
            ) else {
                PaletteUtils.findColor(tvStatusConsultation.context, ColorCodes.POLLAR4)
            }
        )

        tvServiceContent.text = item.serviceContent

        tvTime.text = item.time

        tvNamePatient.text = item.patientName

        // Kotlin's uppercase() is locale-invariant, so the result does not depend on the device
        // language.
        tvServiceTitle.text = item.serviceTitle.uppercase()

        tvAppointmentTypes.text = item.typeString.uppercase()

        tvStatusConsultation.text = item.statusText

        // Each photo is decoded at 48 dp converted to pixels and cropped to a circle.
        Glide.with(context)
            .load(item.servicePhoto)
            .override(48.dp(context))
            .circleCrop()
            .into(ivServicePhoto)

        Glide.with(context)
            .load(item.patientPhoto)
            .override(48.dp(context))
            .circleCrop()
            .into(ivPhotoMedcard)

        // A lab card calls onLabolatoryClick with the consultation id only when labId is present;
        // a lab card with a null labId, or any non-lab card, falls back to onClick.
        setOnClickListener {
            if (item.isLab && item.labId != null) {
                item.onLabolatoryClick.invoke(item.id)
            } else {
                item.onClick.invoke()
            }
        }

        // The doctor avatar is clickable only for non-lab, non-fake consultations. Otherwise the
        // listener is cleared, so a rebound widget does not keep an earlier card's handler.
        if (!item.isLab && item.labId == null && !item.doctorFake) {
            vgIconWrapperService.setOnClickListener { item.onDoctorDetails.invoke() }
        } else {
            vgIconWrapperService.setOnClickListener(null)
            // setOnClickListener marks the view clickable even when given null, so isClickable is
            // cleared after it to stop the wrapper from taking touches.
            vgIconWrapperService.isClickable = false
        }

        // Visibility of the banner list follows whether any banner matched this consultation.
        lwContent.goneIf(banners.isEmpty())

        val bannersWidgetsItems = banners.map { card ->
            ResaleItem(card.toMap()).apply {
                // Inside apply, this is the ResaleItem itself, so only the closed banner's own
                // entry is removed before the model is told.
                itemData.onClose = {
                    removeWidget(this)
                    item.onCloseBanner(card.id)
                }
                // Click and buy both pass the same card to onClickBanner, so the model cannot tell
                // the two actions apart.
                itemData.onClick = { item.onClickBanner(card) }
                itemData.onBuy = { item.onClickBanner(card) }
            }
        }

        // Runs on every bind, even with an empty list, so banners from a previously bound
        // consultation are replaced.
        setBanners(bannersWidgetsItems)
    }

    /**
     * Maps CLINIC to ACCENT4, LABORATORY to ACCENT6 and every other type to LEAD2; it is used only
     * for the active statuses listed in setData.
     */
    private fun findColorType(type: ConsultationType): Int =
        when (type) {
            ConsultationType.CLINIC -> PaletteUtils.findColor(
                context,
                ColorCodes.ACCENT4
            )

            ConsultationType.LABORATORY -> PaletteUtils.findColor(
                context,
                ColorCodes.ACCENT6
            )

            else -> PaletteUtils.findColor(context, ColorCodes.LEAD2)
        }

    /**
     * Called from a banner's onClose with the ResaleItem instance that setBanners handed to
     * lwContent.
     */
    private fun removeWidget(item: WidgetItem) {
        lwContent.remove(item)
    }

    private fun setBanners(list: List<WidgetItem>) {
        lwContent.setDataHideProgress(list)
    }
}
