/*
 * Implements the PIN entry screen: it binds the keypad, avatar, greeting and loader views, colors
 * them from the palette, and sends digit, delete, fingerprint and forgot-password taps to the view
 * model. It then observes the view model's state, event, dot and fingerprint-visibility streams
 * and redraws in response. A Loading state shows the loader, and the next dots update hides it
 * again. A NextStep event clears the back stack and opens the main screen.
 */
package ru.velnevan.app.ui.pin.enter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.invisibleIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.tuneHorizontal
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenHorizontalListDecoration
import ru.velnevan.views.LoaderDrView

class EnterPinCodeScreen : MvvmScreen<EnterPinCodeViewModel>(R.layout.s_enter_pin_code) {

	override val viewModel: EnterPinCodeViewModel by viewModel()

	private val dotsRecyclerViewAdapter = DotsRecyclerViewAdapter()
	/**
	 * The lazy list is built on first access, which happens in initView after the key fields are
	 * assigned; read earlier, it would keep nulls forever. Its order makes each item's index equal
	 * to its digit.
	 */
	private val mNumPads: List<TextView?> by lazy {
		listOf(
			bKey0,
			bKey1,
			bKey2,
			bKey3,
			bKey4,
			bKey5,
			bKey6,
			bKey7,
			bKey8,
			bKey9,
		)
	}

	/**
	 * These view fields start as null and are filled by findViewById in initView, so every use
	 * goes through a safe call.
	 */
	private var rvDots: RecyclerView? = null
	private var bKey0: TextView? = null
	private var bKey1: TextView? = null
	private var bKey2: TextView? = null
	private var bKey3: TextView? = null
	private var bKey4: TextView? = null
	private var bKey5: TextView? = null
	private var bKey6: TextView? = null
	private var bKey7: TextView? = null
	private var bKey8: TextView? = null
	private var bKey9: TextView? = null
	private var bFingerprint: ImageView? = null
	private var bDelete: TextView? = null
	private var bForgotPassword: TextView? = null
	private var vgAvatarWrapper: ViewGroup? = null
	private var ivAvatarPlaceholder: ImageView? = null
	private var ivAvatar: ImageView? = null
	private var tvHelloText: TextView? = null
	private var screenLoader: LoaderDrView? = null

	override fun initView(view: View) {
		rvDots = view.findViewById(R.id.rvDots)
		bKey0 = view.findViewById(R.id.bKey0)
		bKey1 = view.findViewById(R.id.bKey1)
		bKey2 = view.findViewById(R.id.bKey2)
		bKey3 = view.findViewById(R.id.bKey3)
		bKey4 = view.findViewById(R.id.bKey4)
		bKey5 = view.findViewById(R.id.bKey5)
		bKey6 = view.findViewById(R.id.bKey6)
		bKey7 = view.findViewById(R.id.bKey7)
		bKey8 = view.findViewById(R.id.bKey8)
		bKey9 = view.findViewById(R.id.bKey9)
		bFingerprint = view.findViewById(R.id.bFingerprint)
		bDelete = view.findViewById(R.id.bDelete)
		bForgotPassword = view.findViewById(R.id.bForgotPassword)

		vgAvatarWrapper = view.findViewById(R.id.vgAvatarWrapper)
		ivAvatarPlaceholder = view.findViewById(R.id.ivAvatarPlaceholder)
		ivAvatar = view.findViewById(R.id.ivAvatar)
		tvHelloText = view.findViewById(R.id.tvHelloText)
		screenLoader = view.findViewById(R.id.screenLoader)

		// Each key gets its own oval drawable filled with the COAL2 palette color; with no
		// context, the oval has no color set.
		mNumPads.forEach {
			it?.background = GradientDrawable().apply {
				shape = GradientDrawable.OVAL
				context?.let { ctx -> setColor(PaletteUtils.findColor(ctx, ColorCodes.COAL2)) }
			}
		}
		vgAvatarWrapper?.background = GradientDrawable().apply {
			shape = GradientDrawable.OVAL
			context?.let { ctx -> setColor(PaletteUtils.findColor(ctx, ColorCodes.LEAD1)) }
		}
		ivAvatarPlaceholder?.setTintColor(context?.let { PaletteUtils.findColor(it, ColorCodes.LEAD2) })

		rvDots?.apply {
			tuneHorizontal(dotsRecyclerViewAdapter)
			addItemDecoration(MarginBetweenHorizontalListDecoration(dp(24, context)))
		}
		// The list index is passed as the digit, so tapping bKey7 calls onNumberInput(7).
		mNumPads.forEachIndexed { index, textView ->
			textView?.setOnClickListener { viewModel.onNumberInput(index) }
		}
		bFingerprint?.setOnClickListener { viewModel.onFingerprintClicked() }
		bDelete?.setOnClickListener { viewModel.onDeleteClicked() }
		bForgotPassword?.setOnClickListener { viewModel.forgotPassword() }

		with(viewModel) {
			// Content only redraws the avatar and greeting and does not hide the loader; hiding
			// happens in refreshDots.
			observe(screenState) {
				when (it) {
					is ScreenState.Content -> refreshContent(it.item)
					is ScreenState.Loading -> showLoader(true)
				}
			}
			observe(screenEvent) {
				when (it) {
					is ScreenEvent.NextStep -> {
						showMainScreen()
					}
				}
			}
			observe(refreshDots, this@EnterPinCodeScreen::refreshDots)
			observe(setFingerprintButtonVisibility, this@EnterPinCodeScreen::setFingerprintButtonVisibility)
		}
		enableOnBackPressedCallback()
	}

	/**
	 * Each dots update also hides the loader, which ends any Loading state shown before it.
	 */
	private fun refreshDots(states: List<Boolean>) {
		dotsRecyclerViewAdapter.setData(states)
		showLoader(value = false)
	}

	private fun refreshContent(model: ProfilePresModel) {
		ivAvatar?.apply {
			// Clearing the drawable first keeps the previous avatar from staying on screen when
			// the new model has no avatar or while Glide loads.
			setImageDrawable(null)
			if (model.avatar != null) {
				Glide.with(context)
					.load(model.avatar)
					.override(dp(72, context))
					.circleCrop()
					.transition(DrawableTransitionOptions.withCrossFade())
					.into(this)
			}
		}
		tvHelloText?.text = model.helloText
	}

	private fun setFingerprintButtonVisibility(visible: Boolean) {
		// The button is hidden when visible is false.
		bFingerprint?.invisibleIf(!visible)
	}

	/**
	 * Back closes the whole activity rather than returning to an earlier screen.
	 */
	override fun onBackPressed() {
		activity?.finish()
	}

	private fun showMainScreen() {
		// Resetting the stack leaves the PIN screen out of the back history behind the main
		// screen.
		screensManager.resetStackAndShowScreen(screen = MainScreen())
	}

	private fun showLoader(value: Boolean) {
		// true animates the loader in and false animates it out; the other list stays empty.
		goneAndShowAnimation(
			goneViews = if (value) emptyList() else listOf(screenLoader),
			visibleViews = if (value) listOf(screenLoader) else emptyList(),
		)
	}
}
