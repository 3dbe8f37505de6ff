/*
 * Base text watcher that replaces an EditText's content with the subclass's format result after
 * every edit and moves the cursor to the end; startFormat must be called first to attach it.
 */
package ru.velnevan.utils.textview

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

abstract class TextFormatter : TextWatcher {

    private var textField: EditText? = null
    private var ignore = false

    fun startFormat(textField: EditText) {
        this.textField = textField
        textField.addTextChangedListener(this)
    }

    override fun afterTextChanged(text: Editable) {
        if (ignore) return

        // setText fires this watcher again, and the flag stops that nested call from recursing.
        ignore = true
        textField?.setText(format(text))
        textField?.setSelection(textField?.text.toString().length)
        ignore = false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Not used
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Not used
    }

    abstract fun format(text: Editable): Editable
}
