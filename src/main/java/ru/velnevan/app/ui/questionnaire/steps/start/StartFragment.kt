/*
 * Lets the user build a free-text answer by typing or by toggling suggestion chips, then sends it
 * to the view model. initView looks up the views, sets up the listeners and subscribes to two
 * view-model streams: the chip labels and the loader visibility. Chip toggles and the clear button
 * both edit the text field. checkVisibleButtonClear then keeps the clear button's visibility and
 * the Next button's enabled state in line with that text.
 */
package ru.velnevan.app.ui.questionnaire.steps.start

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.chip.ChipGroup

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView

class StartFragment : MvvmScreen<StartViewModel>(R.layout.f_start) {

    override val viewModel by viewModel<StartViewModel>()

    /**
     * These are set only in initView, and every use goes through a safe call, so a call made
     * before initView touches no view.
     */
    private var vChipGroup: ChipGroup? = null
    private var etAnswer: TranslatedEditTextDrView? = null
    private var bClear: DrImageView? = null
    private var bNext: TranslatableTextDrView? = null
    private var pbContent: LoaderDrView? = null

    override fun initView(view: View) {
        vChipGroup = view.findViewById(R.id.vChipGroup)
        etAnswer = view.findViewById(R.id.etAnswer)
        bClear = view.findViewById(R.id.bClear)
        bNext = view.findViewById(R.id.bNext)
        pbContent = view.findViewById(R.id.pbContent)

        // This also fires on programmatic clear and append, so button state follows edits made by
        // chips too.
        etAnswer?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkVisibleButtonClear()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        bClear?.setOnClickListener {
            vChipGroup?.run {
                // Unchecking chips runs their listeners, which edit the text, so the text is
                // cleared only after clearCheck.
                clearCheck()
                etAnswer?.text?.clear()
                checkVisibleButtonClear()
            }
        }

        bNext?.setOnClickListener {
            viewModel.startQuestionnaire(etAnswer?.text.toString())
        }

        with(viewModel) {
            observe(setTextChipsGroup, ::setTextChipsGroup)
            observe(loaderVisible, ::loaderVisible)
        }
    }

    /**
     * When true, the loader takes the Next button's place; when false, the Next button shows
     * again.
     */
    fun loaderVisible(b: Boolean) {
        bNext?.goneIf(b)
        pbContent?.goneIf(!b)
    }

    fun setTextChipsGroup(list: List<String>) {
        // New chips are added after any chips already in the group.
        list.forEach {
            val chip = Chip(context)
            val drawable: ChipDrawable = ChipDrawable.createFromAttributes(
                chip.context,
                null,
                0,
                ru.velnevan.base.R.style.CustomChipStyle
            )
            chip.setChipDrawable(drawable)
            chip.setTextAppearance(ru.velnevan.base.R.style.ChipTextAppearance)
            chip.text = it
            chip.isClickable = true
            chip.isCheckable = true
            chip.isEnabled = true
            // Checking and unchecking both toggle the label, because the text is relied on to
            // mirror the check state.
            chip.setOnCheckedChangeListener { _, _ ->
                setEditText(it)
            }
            vChipGroup?.addView(chip)
        }
    }

    private fun checkVisibleButtonClear() {
        // With "ab" Next stays disabled; with "abc" it becomes enabled.
        bClear?.goneIf(etAnswer?.text.toString().isEmpty())
        bNext?.isEnabled = etAnswer?.text.toString().count() > 2
    }

    // Removes the chip text from the answer if it is already there, otherwise appends it
    private fun setEditText(text: String) {
        // This is a substring test, so a label already inside the typed text counts as present.
        if (etAnswer?.text.toString().contains(text)) {
            // Example: toggling "b" in "a, b, " gives "a, , ", then "a, ". Toggling "a" gives ",
            // b, ".
            var string = etAnswer?.text.toString()
                .replace(text, "")
                .replace(" , ", " ")
                .replace(",,", ", ")

            // A leftover leading comma, as in ", b, ", is stripped to give "b, ".
            if (string.isNotEmpty() && listOf(", ", ",").contains(string.first().toString()))
                string = string.removePrefix(", ").removePrefix(",")

            etAnswer?.text?.clear()
            etAnswer?.text?.append(string)
        } else {
            // Each added label is followed by ", ", which the removal clean-up above expects.
            etAnswer?.text?.append("$text, ")
        }
        checkVisibleButtonClear()
    }
}
