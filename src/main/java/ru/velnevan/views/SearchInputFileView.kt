/*
 * Search field for files, built from its own layout. It puts the input in a container with an
 * 8dp-rounded POLLAR2 background. Each text change decides whether the clear button is shown, and
 * pressing that button resets the text, which makes the watcher hide the button.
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

class SearchInputFileView(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet) {

    private val etSearchInput: TranslatedEditTextDrView
    private val bClear: DrImageView

    /**
     * Gives callers direct access to the inner edit text for listeners and reading the query.
     */
    val input get() = etSearchInput

    init {
        inflate(context, R.layout.v_file_search_input, this)
        etSearchInput = findViewById(R.id.etSearchInput)
        bClear = findViewById(R.id.bClear)

        background = GradientDrawable().apply {
            setColor(PaletteUtils.findColor(context, ColorCodes.POLLAR2))

            cornerRadius = 8.dp(context).toFloat()
        }

        etSearchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit and passes true to goneIf once the text is empty. Before
                // any edit, the button's visibility comes from the layout.
                bClear.goneIf(s.toString().isEmpty())
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        bClear.setOnClickListener {
            // Setting empty text fires afterTextChanged, which hides the clear button.
            etSearchInput.setText("")
        }
    }
}
