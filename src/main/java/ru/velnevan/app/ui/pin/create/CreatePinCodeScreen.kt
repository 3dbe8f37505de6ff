/*
 * Screen for creating a PIN code: ten digit keys and a delete key send input to the view model,
 * and the screen draws the state it reports back. A loading state shows the loader, and a content
 * state gives a list of booleans that the adapter draws as dots before the loader is hidden. A
 * next-step event replaces the screen stack with the main screen, and back press finishes the
 * activity.
 */
package ru.velnevan.app.ui.pin.create

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.tuneHorizontal
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenHorizontalListDecoration
import ru.velnevan.views.LoaderDrView

class CreatePinCodeScreen : MvvmScreen<CreatePinCodeViewModel>(R.layout.s_create_pin_code) {

    override val viewModel: CreatePinCodeViewModel by viewModel()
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
    private var rvDots: RecyclerView? = null
    private var bDelete: TextView? = null

    // Position in the list is the digit the key enters
    private val mNumPads: List<TextView?> by lazy {
        // The list is built on first access, so it must not be read before initView assigns the
        // key fields; an earlier read would keep a list of nulls.
        listOf(bKey0, bKey1, bKey2, bKey3, bKey4, bKey5, bKey6, bKey7, bKey8, bKey9)
    }

    private var screenLoader: LoaderDrView? = null

    private val dotsRecyclerViewAdapter = DotsRecyclerViewAdapter()

    override fun initView(view: View) {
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
        rvDots = view.findViewById(R.id.rvDots)
        bDelete = view.findViewById(R.id.bDelete)
        screenLoader = view.findViewById(R.id.screenLoader)

        rvDots?.tuneHorizontal(dotsRecyclerViewAdapter)
        rvDots?.run {
            // Puts a 24 dp gap, converted to pixels for this context, between neighbouring dots.
            addItemDecoration(
                MarginBetweenHorizontalListDecoration(
                    24.dp(context)
                )
            )
        }

        mNumPads.forEachIndexed { index, textView ->
            textView?.setOnClickListener {
                viewModel.onNumberInput(number = index)
            }
        }

        bDelete?.setOnClickListener {
            viewModel.onDeleteClicked()
        }

        mNumPads.forEach {
            // Without an attached context this key keeps its layout background; return@forEach
            // skips only this key, not the loop.
            val context = context ?: return@forEach
            // Every key gets its own new oval drawable, filled with the palette's COAL2 color.
            val background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(PaletteUtils.findColor(context, ColorCodes.COAL2))
            }
            it?.background = background
        }

        viewModel.apply {
            // The loader stays visible until the first content state arrives, because only
            // refreshDots hides it.
            observe(screenState) { state ->
                when (state) {
                    is ScreenState.Loading -> showLoader(show = true)
                    is ScreenState.Content -> refreshDots(state = state.items)
                }
            }

            observe(screenEvent) { event ->
                when (event) {
                    is ScreenEvent.NextStep -> nextStep()
                }
            }
        }
        enableOnBackPressedCallback()
    }

    private fun nextStep() {
        // Reached only from the NextStep event.
        screensManager.resetStackAndShowScreen(MainScreen())
    }

    private fun refreshDots(state: List<Boolean>) {
        // The booleans go to the adapter unchanged, one entry per dot. The loader is hidden
        // afterwards because content has arrived.
        dotsRecyclerViewAdapter.setData(state)
        showLoader(show = false)
    }

    private fun showLoader(show: Boolean) {
        // With show true the loader is only made visible, and with false it is only hidden. The
        // other list stays empty, so no other view is touched.
        goneAndShowAnimation(
            goneViews = if (show) emptyList() else listOf(screenLoader),
            visibleViews = if (show) listOf(screenLoader) else emptyList()
        )
    }

    override fun onBackPressed() {
        // Back closes the whole activity instead of returning to an earlier screen.
        activity?.finish()
    }
}
