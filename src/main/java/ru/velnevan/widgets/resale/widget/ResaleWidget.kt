/*
 * Binds a ResaleCardPresModel into a card whose layout depends on its ResaleType. setData sets the
 * shared title and description, shows or hides each section and button by type, then runs a when
 * block that loads images, fills type-specific texts and attaches click handlers. Images go
 * through two Glide-based loadImage helpers, and checkBox() keeps the check icon and the checkBox
 * flag in step. Types without a branch hide the whole widget.
 */
package ru.velnevan.widgets.resale.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ru.velnevan.data.api.network.models.ResaleType
import ru.velnevan.utils.dp
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.resale.ResaleCardPresModel

class ResaleWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    /**
     * Holds the value the next check tap will report. checkBox(value) always stores the negation
     * of the value it draws.
     */
    private var checkBox = true

    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this inflate
        // must stay above the findViewById fields below; otherwise those lookups would run before
        // the layout exists.
        inflate(context, R.layout.w_resale, this)
    }

    private var cvTop = findViewById<CardView>(R.id.cvTop)
    private var ivImageTop = findViewById<AppCompatImageView>(R.id.ivImageTop)
    private var ivIcon = findViewById<AppCompatImageView>(R.id.ivIcon)
    private var tvTitle = findViewById<TranslatableTextDrView>(R.id.tvTitle)
    private var bClose = findViewById<DrImageView>(R.id.bClose)
    private var bCheck = findViewById<DrImageView>(R.id.bCheck)
    private var tvDescription = findViewById<TranslatableTextDrView>(R.id.tvDescription)

    private var cwBottom = findViewById<CardView>(R.id.cwBottom)
    private var ivImageBottom = findViewById<AppCompatImageView>(R.id.ivImageBottom)
    private var bBuy = findViewById<TranslatableTextDrView>(R.id.bBuy)

    private var cvCardF = findViewById<LinearLayout>(R.id.cvCardF)

    private var cvCardNext = findViewById<LinearLayout>(R.id.cvCardNext)
    private var tvTitleNext = findViewById<TranslatableTextDrView>(R.id.tvTitleNext)
    private var tvDescriptionNext = findViewById<TranslatableTextDrView>(R.id.tvDescriptionNext)

    private var cvCardAll = findViewById<LinearLayout>(R.id.cvCardAll)

    private var cvCardChat = findViewById<LinearLayout>(R.id.cvCardChat)
    private var tvTitleChat = findViewById<TranslatableTextDrView>(R.id.tvTitleChat)
    private var tvDescriptionChat = findViewById<TranslatableTextDrView>(R.id.tvDescriptionChat)
    private var bBuyChat = findViewById<TranslatableTextDrView>(R.id.bBuyChat)

    private var cvCardDoctor = findViewById<LinearLayout>(R.id.cvCardDoctor)
    private var tvTitleDoctor = findViewById<TranslatableTextDrView>(R.id.tvTitleDoctor)
    private var tvDescriptionDoctor =
        findViewById<TranslatableTextDrView>(R.id.tvDescriptionDoctor)
    private var bCloseDoctor = findViewById<DrImageView>(R.id.bCloseDoctor)
    private var bBuyDoctor = findViewById<TranslatableTextDrView>(R.id.bBuyDoctor)

    private var ivIconNext = findViewById<AppCompatImageView>(R.id.ivIconNext)

    override fun setData(item: ItemData) {
        // Throws ClassCastException for any other ItemData. After it, a smart cast lets the rest
        // of the method read the model's fields directly.
        item as ResaleCardPresModel
        tvTitle.setHtmlText(item.title)
        tvDescription.setHtmlText(item.description)
        // The description row is hidden when the text is null or empty, whatever the type.
        tvDescription.goneIf(item.description.isNullOrEmpty())
        // bClose and bCheck use opposite conditions, so exactly one of them is visible: the check
        // for the two checkbox types, and the close for all others.
        bClose.goneIf(
            item.viewCard in listOf(
                ResaleType.BANNER_CHECKBOX,
                ResaleType.BANNER_CHECKBOX_ICON
            )
        )
        bCheck.goneIf(
            item.viewCard !in listOf(
                ResaleType.BANNER_CHECKBOX,
                ResaleType.BANNER_CHECKBOX_ICON
            )
        )
        // The main buy button is shown only for the two button types.
        bBuy.goneIf(
            item.viewCard !in listOf(
                ResaleType.BANNER_BUTTON,
                ResaleType.BANNER_BUTTON_ICON
            )
        )
        // cvCardF and cvCardNext are complementary: BANNER_NEXT_ICON shows only cvCardNext, and
        // every other type shows only cvCardF.
        cvCardF.goneIf(item.viewCard == ResaleType.BANNER_NEXT_ICON)
        cvCardNext.goneIf(item.viewCard != ResaleType.BANNER_NEXT_ICON)
        // The doctor and chat types have their own cards, so the common card is hidden for them.
        cvCardAll.goneIf(
            item.viewCard in listOf(
                ResaleType.BANNER_DOCTOR,
                ResaleType.BANNER_CHAT_MESSAGE
            )
        )
        cvCardChat.goneIf(item.viewCard != ResaleType.BANNER_CHAT_MESSAGE)
        cvCardDoctor.goneIf(item.viewCard != ResaleType.BANNER_DOCTOR)
        // Undoes an earlier gone() from the else branch. Without this, a reused view would stay
        // hidden after being bound to a known type.
        visibility = View.VISIBLE
        setOnClickListener(null)
        // Shown here only for BANNER_INFO and BANNER_BUTTON. Their branches hide it again when
        // there is no image, so an empty bottom card never shows.
        cwBottom.goneIf(item.viewCard !in listOf(ResaleType.BANNER_INFO, ResaleType.BANNER_BUTTON))
        when (item.viewCard) {
            ResaleType.BANNER_CHECKBOX -> {
                ivImageTop.loadImage(item.imageUrl)
                ivImageTop.goneIf(item.imageUrl.isNullOrEmpty())
                // The top image card is collapsed along with the image when the url is null or
                // empty.
                cvTop.goneIf(item.imageUrl.isNullOrEmpty())
            }
            ResaleType.BANNER_CHECKBOX_ICON,
            ResaleType.BANNER_BUTTON_ICON -> {
                // Icons use the sized loader with small corners, unlike the large images, which
                // use 16dp corners.
                ivIcon.loadImage(item.imageUrl, 33.dp(context))
                ivIcon.goneIf(item.imageUrl.isNullOrEmpty())
            }
            ResaleType.BANNER_INFO_ICON -> {
                ivIcon.loadImage(item.imageUrl, 33.dp(context))
                ivIcon.goneIf(item.imageUrl.isNullOrEmpty())
                // Clicking the whole widget calls onClick only for the info and next-icon types.
                // The listener is cleared before the when block, so other types have no whole-widget
                // click handler.
                this.setOnClickListener { (item as ResaleCardPresModel).let { it.onClick(it.id) } }
            }
            ResaleType.BANNER_INFO -> {
                ivImageBottom.loadImage(item.imageUrl)
                ivImageBottom.goneIf(item.imageUrl.isNullOrEmpty())
                cwBottom.goneIf(item.imageUrl.isNullOrEmpty())
                this.setOnClickListener { (item as ResaleCardPresModel).let { it.onClick(it.id) } }
            }
            ResaleType.BANNER_BUTTON -> {
                ivImageBottom.loadImage(item.imageUrl)
                ivImageBottom.goneIf(item.imageUrl.isNullOrEmpty())
                cwBottom.goneIf(item.imageUrl.isNullOrEmpty())
            }
            ResaleType.BANNER_NEXT_ICON -> {
                // The next-icon image uses the 16dp-corner loader rather than the sized icon
                // loader.
                ivIconNext.loadImage(item.imageUrl)
                ivIconNext.goneIf(item.imageUrl.isNullOrEmpty())
                // The next card has its own title and description views, so the shared texts set
                // above are repeated here.
                tvTitleNext.setHtmlText(item.title)
                tvDescriptionNext.setHtmlText(item.description)
                this.setOnClickListener { (item as ResaleCardPresModel).let { it.onClick(it.id) } }
            }
            ResaleType.BANNER_CHAT_MESSAGE -> {
                tvTitleChat.setHtmlText(item.title)
                tvDescriptionChat.setHtmlText(item.description)
                // In the chat card, only its own buy button triggers onBuy with the item id. The
                // card itself has no click handler.
                bBuyChat.setOnClickListener { (item as ResaleCardPresModel).let { it.onBuy(it.id) } }
            }
            ResaleType.BANNER_DOCTOR -> {
                tvTitleDoctor.setHtmlText(item.title)
                tvDescriptionDoctor.setHtmlText(item.description)
                bBuyDoctor.setOnClickListener { (item as ResaleCardPresModel).let { it.onBuy(it.id) } }
            }
            else -> gone()
        }
        // Each tap reports the current checkBox value, then checkBox() shows the matching icon and
        // inverts the flag. The first tap reports true, the next false, and so on. The flag and
        // icon are reset in setData, so a rebound view starts from the unchecked state.
        checkBox(false)
        bCheck.setOnClickListener {
            (item as ResaleCardPresModel).let {
                it.onCheckBox(it.id, checkBox)
                checkBox(checkBox)
            }
        }
        // Both close buttons call onClose with no id, unlike the buy and check callbacks.
        bClose.setOnClickListener {
            (item as ResaleCardPresModel).onClose()
        }
        bCloseDoctor.setOnClickListener {
            (item as ResaleCardPresModel).onClose()
        }
        // This listener is attached for every type, but bBuy is visible only for the button types.
        bBuy.setOnClickListener {
            (item as ResaleCardPresModel).let {
                it.onBuy(it.id)
            }
        }

    }

    // Clears the image, then loads the url (if any) with 16dp rounded corners and a cross-fade
    private fun AppCompatImageView.loadImage(url: String?) {
        // Clearing first keeps a reused view from showing the previous item's image while loading
        // or when the url is empty.
        setImageDrawable(null)
        if (!url.isNullOrEmpty()) {
            Glide.with(context).load(url)
                .transform(CenterCrop(), RoundedCorners(16.dp(context)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this)
        }
    }

    // Clears the icon, then loads the url (if any) at the given size with 2dp rounded corners
    private fun AppCompatImageView.loadImage(url: String?, size: Int) {
        setImageDrawable(null)
        if (!url.isNullOrEmpty()) {
            // override(size) asks Glide for a size-by-size pixel image before the center crop and
            // 2dp corners are applied.
            Glide.with(context).load(url)
                .override(size)
                .transform(CenterCrop(), RoundedCorners(2.dp(context)))
                .into(this)
        }
    }

    /**
     * The drawn icon matches value, and the stored flag is its opposite. For example,
     * checkBox(true) draws the yes icon and leaves checkBox false, so the next tap reports false.
     */
    private fun checkBox(value: Boolean) {
        bCheck.setImageDrawable(
            if (value) context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_check_boxes_yes)
            else context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_check_box_no)
        )
        checkBox = !value
    }
}
