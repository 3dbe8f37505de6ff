/*
 * Shows one medical card: an avatar header with name, relationship and birthday, plus a list of
 * consultations, all driven by MedcardViewModel. initView runs findViewsByIds before it touches
 * any view field, styles the header, wires the click handlers and then subscribes to the view
 * model's streams. Screen states swap the loader, the retry view and the content. Screen events
 * open other screens through screensManager. The edit button opens a popup whose delete item is
 * forwarded back to the view model, so the view model owns all data changes and this class only
 * renders.
 */
package ru.velnevan.app.ui.main.medcard

import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.signature.ObjectKey

import java.io.File

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.analyzes_order.AnalyzesOrderScreen
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsScreen
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackgroundColor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.isVisible
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.showAnimation
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class MedcardScreen : MvvmScreen<MedcardViewModel>(R.layout.f_main_medcard) {

    companion object {

        private const val ARG_MEDCARD_ID = "ARG_MEDCARD_ID"

        fun newInstance(medcardId: Long? = null): MedcardScreen {
            return MedcardScreen().also {
                // Arguments that are already set are kept. A fresh bundle receives the ID only
                // when medcardId is not null.
                it.arguments = it.arguments ?: Bundle().also { bundle ->
                    if (medcardId != null)
                        bundle.putLong(ARG_MEDCARD_ID, medcardId)
                }
            }
        }

        /**
         * Codes that tie the popup items built in createEditMenu to the branch in onItemSelected.
         * Only the delete code triggers an action.
         */
        private const val ITEM_CODE_DELETE_MEDCARD = "ITEM_CODE_DELETE_MEDCARD"
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"
    }

    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Lazy, because arguments can only be read once the screen instance exists. It is first read
     * when the viewModel delegate builds its parameters.
     */
    private val medcardId by lazy { arguments?.getLong(ARG_MEDCARD_ID) }

    /**
     * Koin passes medcardId to the view model's constructor parameters, so the same ID selects
     * which card is loaded.
     */
    override val viewModel: MedcardViewModel by viewModel { parametersOf(medcardId) }

    private val findViewsDelegate = FindViewsDelegate(this)

    /**
     * Every use of these nullable view references goes through ?., so a view that is still null is
     * skipped without an error.
     */
    var bBack: ImageView? = null
    var bEdit: ImageView? = null
    var ivAddPhotoBackground: ImageView? = null
    var ivAvatar: ImageView? = null
    var ivAvatarPlaceholder: ImageView? = null
    var pbLoadMedcard: LoaderDrView? = null
    var rvConsultations: ListWidget? = null
    var tvBirthday: TextView? = null
    var tvName: TextView? = null
    var tvRelationship: TextView? = null
    var vLockConsultations: View? = null
    var vRefresh: RefreshView? = null
    var vgAvatarWrapper: ViewGroup? = null
    var vgContent: ViewGroup? = null
    var vgFullScreenLoader: ViewGroup? = null
    var vgMedcardInfoContainer: ViewGroup? = null

    override fun initView(view: View) {
        findViewsDelegate.findViewsByIds(view)

        vgMedcardInfoContainer?.setThemeBackgroundColor(ColorCodes.COAL2)

        // Paints the avatar wrapper as a filled oval in the LEAD1 palette colour, which shows
        // behind the circular cropped photo.
        vgAvatarWrapper?.apply {
            background = GradientDrawable().apply {
                setShape(GradientDrawable.OVAL)
                setColor(PaletteUtils.findColor(context, ColorCodes.LEAD1))
            }
        }

        ivAvatarPlaceholder?.apply {
            setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        }

        // Shifts the image up by 68 dp. ImageView applies imageMatrix only when its scaleType is
        // MATRIX.
        ivAddPhotoBackground?.apply {
            imageMatrix = Matrix().apply {
                setTranslate(0f, -dp(68, this@MedcardScreen.context).toFloat())
            }
        }

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        bEdit?.setOnClickListener { showEditMenu() }
        ivAvatar?.setOnClickListener {
            viewModel.changePhoto()
        }

        rvConsultations?.emptyItemsMessage(translationInteractor.findTranslationInCache("medical.card.consultation.empty"))

        // The back button is shown only when medcardId is not null.
        setBackButtonVisibility(medcardId != null)

        // Retry first reverses the error layout (hides the refresh view and edit button, shows the
        // loader) and only then asks the view model to reload.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadMedcardFromServer()
        }

        with(viewModel) {
            // Loading and Content only touch the consultations list. Medcard fills the header.
            // Error swaps in the retry view.
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Medcard -> refreshMedcard(it.item, it.animated, it.editable)
                    is ScreenState.Content -> refreshConsultationResults(it.items)
                    is ScreenState.Error -> showError(true)
                }
            }

            observe(screeEvent) {
                when (it) {
                    is ScreenEvent.ConsultationResult -> showConsultationResultScreen(it.id)
                    is ScreenEvent.ConsultationDetails -> showConsultationDetailsScreen(it.id)
                    is ScreenEvent.Laboratory -> showLaboratoryScreen(it.id)
                    is ScreenEvent.Close -> screensManager.closeTopScreen()
                }
            }

            // refreshPhoto and setLockConsultationsViewVisibility are passed as function
            // references. The loader observer uses a lambda so that the default before argument
            // applies.
            observe(refreshPhoto,::refreshPhoto)
            observe(setFullScreenLoaderVisibility) { setFullScreenLoaderVisibility(it) }
            observe(setLockConsultationsViewVisibility,::setLockConsultationsViewVisibility)
        }
    }

    /**
     * For true the loader fades out and the refresh view and edit button fade in. For false the
     * same views swap back. Each fade lasts 300 ms.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            goneViews = if (value) {
                listOf(pbLoadMedcard)
            } else {
                listOf(vRefresh, bEdit)
            },
            visibleViews = if (value) {
                listOf(vRefresh, bEdit)
            } else {
                listOf(pbLoadMedcard)
            },
            goneDuration = 300,
            visibleDuration = 300
        )
    }

    /**
     * The old drawable is cleared first, so when item.avatar is null the view ends up empty rather
     * than keeping a previous picture. Otherwise Glide loads the avatar sized to 96 dp and cropped
     * to a circle.
     */
    private fun refreshMedcard(item: MedcardPresModel, animated: Boolean, editable: Boolean) {
        ivAvatar?.apply {
            setImageDrawable(null)
            item.avatar?.let {
                Glide.with(context)
                    .load(it)
                    .override(dp(96, context))
                    .circleCrop()
                    .transition(withCrossFade())
                    .into(this)
            }
        }

        tvName?.text = item.name
        tvRelationship?.text = item.relationship
        tvBirthday?.text = item.birthday

        showMedcard(animated, editable)
    }

    private fun showConsultationResultScreen(id: Long) {
        screensManager.showScreen(
            ConsultationResultsScreen.newInstance(id)
        )
    }

    private fun showConsultationDetailsScreen(id: Long) {
        screensManager.showScreen(
            ConsultationDetailsScreen.newInstance(id)
        )
    }

    private fun showLaboratoryScreen(id: Long) {
        screensManager.showScreen(AnalyzesOrderScreen.newInstance(id))
    }

    private fun refreshConsultationResults(list: List<WidgetItem>) {
        rvConsultations?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvConsultations?.setProgressAndItems(true)
    }

    /**
     * After the first reveal, later Medcard states still update the text fields, but neither the
     * animation nor a changed editable flag affects visibility again.
     */
    private fun showMedcard(animated: Boolean, editable: Boolean) {
        // content is revealed only once
        if (vgContent?.isVisible() == true) return

        // Animated: the loader fades out while the content, plus the edit button if editable,
        // fades in. Otherwise the same switch happens instantly.
        if (animated) {
            goneAndShowAnimation(
                goneViews = listOf(pbLoadMedcard),
                visibleViews = if (editable) listOf(vgContent, bEdit) else listOf(vgContent)
            )
        } else {
            vgContent?.visible()
            if (editable) bEdit?.visible()
            pbLoadMedcard?.gone()
        }
    }

    /**
     * The signature uses the file's lastModified time, so the Glide cache key changes whenever the
     * file is rewritten at the same path. For example, a new photo saved over the old file gets a
     * new key and is not served from cache. The avatar placeholder covers loading, errors and a
     * null model.
     */
    internal fun refreshPhoto(photo: File) {
        ivAvatar?.apply {
            Glide.with(context)
                .load(photo)
                .override(dp(96, context))
                .circleCrop()
                .transition(withCrossFade())
                .placeholder(ru.velnevan.base.R.drawable.ic_avatar_placeholder)
                .error(ru.velnevan.base.R.drawable.ic_avatar_placeholder)
                .fallback(ru.velnevan.base.R.drawable.ic_avatar_placeholder)
                .signature(ObjectKey(photo.lastModified()))
                .into(this)
        }
    }

    /**
     * before runs when the show or hide animation completes. The observer never supplies it, so it
     * defaults to doing nothing.
     */
    private fun setFullScreenLoaderVisibility(b: Boolean, before: () -> Unit = {}) {
        if (b) {
            showAnimation(listOf(vgFullScreenLoader), onAnimationComplete = before)
        } else {
            goneAnimation(listOf(vgFullScreenLoader), onAnimationComplete = before)
        }
    }

    private fun setBackButtonVisibility(b: Boolean) {
        bBack?.goneIf(!b)
    }

    /**
     * true hides the consultations list and shows the lock view. false does the opposite, so
     * exactly one of the two is visible.
     */
    internal fun setLockConsultationsViewVisibility(b: Boolean) {
        rvConsultations?.goneIf(b)
        vLockConsultations?.goneIf(!b)
    }

    private fun showEditMenu() {
        screensManager.showScreen(createEditMenu())
    }

    /**
     * Builds two groups with one item each: delete in ACCENT2 and back in POLLAR5. Each label
     * comes from the translation cache. When popup.context is null, null is passed as the colour.
     */
    private fun createEditMenu(): ItemsPopup {
        val popup = ItemsPopup()
        popup.setItems(
            listOf(
                DialogItemsGroup(
                    listOf(
                        DialogItemPresModel(
                            null,
                            ITEM_CODE_DELETE_MEDCARD,
                            translationInteractor.findTranslationInCache("medcard.menu.delete"),
                            popup.context?.let { PaletteUtils.findColor(it, ColorCodes.ACCENT2) },
                            isLast = true
                        )
                    )
                ),
                DialogItemsGroup(
                    listOf(
                        DialogItemPresModel(
                            null,
                            ITEM_CODE_CANCEL,
                            translationInteractor.findTranslationInCache("medcard.menu.back"),
                            popup.context?.let { PaletteUtils.findColor(it, ColorCodes.POLLAR5) },
                            isLast = true
                        )
                    )
                )
            )
        )
        // Only the delete code reaches the view model. Cancel and any other code do nothing in
        // this handler.
        popup.onItemSelected = {
            when (it.code) {
                ITEM_CODE_DELETE_MEDCARD -> viewModel.deleteMedcard()
                else -> Unit //NOP
            }
        }
        return popup
    }
}
