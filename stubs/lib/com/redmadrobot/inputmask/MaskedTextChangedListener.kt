// Stand-in for the MaskedTextChangedListener of the com.redmadrobot.inputmask library (served by no registry
// here): only what the app calls, written from its callers (LoginPhoneScreen, ProfileFieldsRecyclerViewAdapter,
// BasicDialogInputFragment).
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Formats the field's text by a mask as it is typed, e.g. "+7 ([000]) [000]-[00]-[00]": inside brackets each
 * `0` takes one digit, every other character is written as it stands. Typed characters that fit no place
 * are dropped, and the text ends after the last character taken from the input. After each change the
 * [valueListener] hears whether every digit place is filled, the digits taken and the formatted text.
 */
class MaskedTextChangedListener(
    private val format: String,
    private val field: EditText,
    private val valueListener: ValueListener? = null,
) : TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private var formatting = false

    /** Where the change ended, in the changed text: the caret after typing, deleting or setting text. */
    private var changeEnd = 0

    /** How many digit places the mask has: a `0` inside brackets each. */
    private val places = format.split('[').drop(1).sumOf { part -> part.substringBefore(']').count { it == '0' } }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        changeEnd = start + count
    }

    override fun afterTextChanged(s: Editable?) {
        if (formatting || s == null) return
        val input = s.toString()
        val caret = minOf(changeEnd, input.length)
        val out = StringBuilder()
        val extracted = StringBuilder()
        var i = 0
        var kept = 0
        var caretOut = -1
        var inBrackets = false
        for (m in format) {
            if (m == '[' || m == ']') {
                inBrackets = m == '['
                continue
            }
            if (inBrackets && m == '0') {
                while (i < input.length && !input[i].isDigit()) i++
                if (caretOut < 0 && i >= caret) caretOut = kept
                if (i == input.length) break
                out.append(input[i])
                extracted.append(input[i++])
                kept = out.length
            } else {
                if (caretOut < 0 && i >= caret) caretOut = kept
                if (i == input.length) break
                out.append(m)
                if (input[i] == m) {
                    i++
                    kept = out.length
                }
            }
        }
        // The text ends after the last character taken from the input, so fixed characters that
        // follow it are not added. For example, the ") " after three digits is dropped, while the
        // library's listener autocompletes such characters by default as one types.
        val formatted = out.substring(0, kept)
        if (formatted != input) {
            formatting = true
            s.replace(0, s.length, formatted)
            formatting = false
        }
        field.setSelection(if (caretOut < 0) formatted.length else minOf(caretOut, formatted.length))
        valueListener?.onTextChanged(extracted.length == places, extracted.toString(), formatted)
    }
}
