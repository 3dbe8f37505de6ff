/*
 * Shows one onboarding page built from a model passed in its arguments. newInstance stores the
 * model, a lazy property reads it back, and initView binds the texts, the Glide-loaded image and
 * the click handlers. Clicks go to a PageListener resolved at attach time, and the buttons shown
 * depend on whether the page is first or last.
 */
package ru.velnevan.app.ui.on_boarding.page

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import java.io.Serializable
import ru.velnevan.app.R
import ru.velnevan.app.ui.on_boarding.OnBoardingPagePresModel
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.utils.FragmentListenerUtils
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView

class OnBoardingFragment : BaseFragment(R.layout.f_on_boarding) {

    companion object {
        private const val ARG_ON_BOARD = "ARG_ON_BOARD"

        /**
         * On a newly constructed fragment arguments is null, so a new Bundle holding the
         * serialized model is assigned.
         */
        fun newInstance(onBoard: OnBoardingPagePresModel): OnBoardingFragment {
            return OnBoardingFragment().apply {
                arguments = this.arguments ?: Bundle().apply {
                    putSerializable(ARG_ON_BOARD, onBoard)
                }
            }
        }
    }

    private var pageListener: PageListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Resolved through FragmentListenerUtils on every attach; when it yields null, every click
        // handler below does nothing.
        pageListener = FragmentListenerUtils.getFragmentListener(this, PageListener::class.java)
    }

    /**
     * Read once, on first access. API 33 and later use the typed getSerializable and older
     * versions the deprecated untyped one; the safe cast gives null for a missing or mismatched
     * value.
     */
    private val onBoard: OnBoardingPagePresModel? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(
                ARG_ON_BOARD,
                OnBoardingPagePresModel::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(ARG_ON_BOARD)
        } as? OnBoardingPagePresModel
    }

    private var tvSkip: TranslatableTextDrView? = null
    private var ivIcon: DrImageView? = null
    private var tvTitle: TranslatableTextDrView? = null
    private var tvDescription: TranslatableTextDrView? = null
    private var bNext: TranslatableTextDrView? = null
    private var bAction: TranslatableTextDrView? = null
    private var bSkip: TranslatableTextDrView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvSkip = view.findViewById(R.id.tvSkip)
        ivIcon = view.findViewById(R.id.ivIcon)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvDescription = view.findViewById(R.id.tvDescription)
        bNext = view.findViewById(R.id.bNext)
        bAction = view.findViewById(R.id.bAction)
        bSkip = view.findViewById(R.id.bSkip)

        tvTitle?.setText(onBoard?.title)
        tvDescription?.setText(onBoard?.description)
        ivIcon?.let {
            Glide
                .with(it.context)
                .load(onBoard?.photo)
                .into(it)
        }

        tvSkip?.setOnClickListener {
            pageListener?.onActionClicked()
        }

        bSkip?.setOnClickListener {
            pageListener?.closePages()
        }
        bNext?.setOnClickListener {
            pageListener?.nextPage()
        }
        bAction?.setOnClickListener {
            pageListener?.onActionClicked()
        }

        // The argument is true only when isFirst is explicitly false, so a null model passes
        // false. Likewise, checkButtonVisible gets true only for a model whose isLast is true.
        tvSkip?.goneIf(onBoard?.isFirst == false)
        checkButtonVisible(onBoard?.isLast == true)
    }

    private fun checkButtonVisible(value: Boolean) {
        bNext?.goneIf(value)
        bAction?.goneIf(!value)
        bSkip?.goneIf(!value)
    }
}
