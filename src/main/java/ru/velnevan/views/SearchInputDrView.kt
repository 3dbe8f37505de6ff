/*
 * Compound search field: the constructor inflates v_clinic_search_input into this LinearLayout,
 * sets a rounded background coloured through PaletteUtils, applies the xml hint and ties the clear
 * button to the text. The inner edit text is exposed through input. Every listener added through
 * addTextChangedListener, including the internal one that toggles the clear button, is a separate
 * TextWatcher on that same edit text.
 */
package ru.velnevan.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf

/**
 * Rounded search field like the other SearchInput views, with the hint given by android:hint or
 * setHint. The clear button is hidden while the text is empty.
 */
class SearchInputDrView(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet) {

    private val etSearchInput: TranslatedEditTextDrView
    private val bClear: DrImageView

    val input get() = etSearchInput

    init {
        inflate(context, R.layout.v_clinic_search_input, this)
        etSearchInput = findViewById(R.id.etSearchInput)
        bClear = findViewById(R.id.bClear)

        background = GradientDrawable().apply {
            setColor(PaletteUtils.findColor(context, ColorCodes.POLLAR2))
            cornerRadius = 8.dp(context).toFloat()
        }

        val attributes = context.obtainStyledAttributes(attributeSet, R.styleable.SearchInputDrView)
        attributes.getString(R.styleable.SearchInputDrView_android_hint)?.let { setHint(it) }
        attributes.recycle()

        // Registered before any caller's watcher, so the clear button's visibility is updated
        // first on each edit; it runs only on changes, not for text already present at inflation.
        addTextChangedListener { bClear.goneIf(it.toString().isEmpty()) }

        bClear.setOnClickListener {
            // Emptying the text fires the watchers, and the internal one then hides this button
            // again.
            etSearchInput.setText("")
        }
    }

    fun setHint(hint: String) {
        etSearchInput.hint = hint
    }

    /**
     * Calls afterTextChanged with the new text after every edit, cleared text included.
     */
    fun addTextChangedListener(afterTextChanged: (Editable?) -> Unit) {
        // Each call adds another watcher and none is ever removed, so two calls invoke both
        // lambdas on every edit.
        etSearchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = afterTextChanged(s)

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }
}
