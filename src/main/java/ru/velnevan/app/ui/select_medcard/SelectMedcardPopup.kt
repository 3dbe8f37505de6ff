/*
 * Bottom-sheet popup that lists medcards from SelectMedcardViewModel and passes the chosen card's
 * id to its host through onMedcardChanged. newInstance stores the title and optional filters in
 * the arguments bundle. Lazy properties read them back and hand them to the view model through
 * Koin when it is first created. initView binds the views and observes three streams: screen state
 * swaps the loader and the list, loader visibility drives the card-change spinner, and the
 * changed-id event is forwarded to the host.
 */
package ru.velnevan.app.ui.select_medcard

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.create_medcard.CreateMedcardScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.recycler_view_decorations.MarginBottomListDecoration
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

class SelectMedcardPopup : MvvmBottomSheetFragment<SelectMedcardViewModel>() {

    private var tvTitle: TranslatableTextDrView? = null
    private var bClose: DrImageView? = null
    private var rvMedcards: RecyclerView? = null
    private var pbLoader: LoaderDrView? = null

    /**
     * Null when the caller passed no subtitle, because newInstance only stores non-null values.
     */
    private val createButtonSubTitle by lazy {
        arguments?.getString(ARG_CREATE_BUTTON_SUB_TITLE)
    }

    private val ageGroup by lazy {
        // Restores the enum from the name newInstance stored. A missing key gives null.
        arguments?.getString(ARG_AGE_GROUP)?.let { AgeGroup.valueOf(it) }
    }

    private val receptionType by lazy {
        // requireArguments throws when the fragment has no bundle. newInstance always writes this
        // key, with false by default.
        requireArguments().getBoolean(ARG_AGE_RECEPTION_TYPE)
    }

    private val medcardId by lazy { arguments?.getLong(ARG_MEDCARD_ID) }

    override val viewModel by viewModel<SelectMedcardViewModel> {
        // Koin passes these values by position, so their order here must match the order the view
        // model expects.
        parametersOf(createButtonSubTitle, ageGroup, receptionType, medcardId)
    }
    override val contentLayoutId = R.layout.p_select_medcard

    /**
     * A no-op by default, so the host must assign it after newInstance to receive the selected id.
     */
    var onMedcardChanged: (medcardId: Long) -> Unit = {}

    private val medcardsRecyclerViewAdapter by lazy {
        MedcardsRecyclerViewAdapter().apply {
            // Closing is locked before selection so the sheet stays open while the change is in
            // flight. Only a false loader event unlocks it in this class.
            onMedcardClicked = { medcard ->
                lockScreenClose(true)
                viewModel.onMedcardSelected(medcard)
            }
            onAddMedcardClicked = {
                showAddMedcardScreen()
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(R.id.tvTitle)
        bClose = view.findViewById(R.id.bClose)
        rvMedcards = view.findViewById(R.id.rvMedcards)
        pbLoader = view.findViewById(R.id.pbLoader)

        // setup
        tvTitle?.text = requireArguments().getString(ARG_TITLE)
        bClose?.setOnClickListener {
            screensManager.closeUntil(SelectMedcardPopup::class.java, true)
        }
        rvMedcards?.let { rv ->
            rv.tuneVertical(medcardsRecyclerViewAdapter)
            rv.addItemDecoration(MarginBottomListDecoration(16.dp(rv.context)))
        }

        observe(viewModel.screenState) { screenState ->
            when (screenState) {
                is ScreenState.Loading -> {
                    setChangeMedcardLoaderVisibility(true)
                }
                is ScreenState.Content -> {
                    refreshMedcards(screenState.items)
                }
            }
        }
        observe(viewModel.setChangeMedcardLoaderVisibility) {
            // A change that failed frees the back press and the shadow again.
            if (!it) lockScreenClose(false)
            setChangeMedcardLoaderVisibility(it)
        }
        observe(viewModel.onMedcardChanged) {
            medcardChanged(it)
        }
    }

    private fun medcardChanged(medcardId: Long) {
        onMedcardChanged(medcardId)
    }

    /**
     * Fills the adapter first and then swaps the loader out, so the list appears already
     * populated.
     */
    private fun refreshMedcards(medcards: List<MedcardsItemsPresModel>) {
        medcardsRecyclerViewAdapter.setData(medcards)
        setChangeMedcardLoaderVisibility(loaderInsteadOfMedcardsList = false)
    }

    private fun setChangeMedcardLoaderVisibility(
        loaderInsteadOfMedcardsList: Boolean,
        onAnimationComplete: () -> Unit = {}
    ) {
        // The first list fades out and the second fades in, at 150 ms each. With true, the list
        // hides and the loader shows; with false, the reverse.
        goneAndShowAnimation(
            listOf(if (loaderInsteadOfMedcardsList) rvMedcards else pbLoader),
            listOf(if (loaderInsteadOfMedcardsList) pbLoader else rvMedcards),
            150L,
            150L
        ) {
            // The sheet's content height changed, so its peek height is recomputed once the
            // animation ends.
            refreshPeekHeight()
            onAnimationComplete()
        }
    }

    private fun showAddMedcardScreen() {
        screensManager.showScreen(CreateMedcardScreen())
    }

    enum class AgeGroup { CHILD, ADULT }

    companion object {

        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_CREATE_BUTTON_SUB_TITLE = "ARG_CREATE_BUTTON_SUB_TITLE"
        private const val ARG_AGE_GROUP = "ARG_AGE_GROUP"
        private const val ARG_AGE_RECEPTION_TYPE = "ARG_AGE_RECEPTION_TYPE"
        private const val ARG_MEDCARD_ID = "ARG_MEDCARD_ID"

        fun newInstance(
            title: String,
            createButtonSubTitle: String? = null,
            ageGroup: AgeGroup? = null,
            receptionType: Boolean = false,
            medcardId: Long? = null
        ): SelectMedcardPopup =
            SelectMedcardPopup().apply {
                // A freshly built fragment has no arguments, so a new bundle is always created
                // here.
                arguments = arguments ?: Bundle().apply {
                    putString(ARG_TITLE, title)
                    // Optional values are stored only when present, so the lazy readers above see
                    // null for the ones that were left out.
                    createButtonSubTitle?.let {
                        putString(ARG_CREATE_BUTTON_SUB_TITLE, it)
                    }
                    ageGroup?.let { putString(ARG_AGE_GROUP, it.name) }
                    putBoolean(ARG_AGE_RECEPTION_TYPE, receptionType)
                    medcardId?.let { putLong(ARG_MEDCARD_ID, it) }
                }
            }
    }
}
