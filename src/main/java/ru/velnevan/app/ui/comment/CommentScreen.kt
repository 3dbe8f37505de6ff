/*
 * Shows an editor prefilled with text passed through newInstance and hands the edited text back
 * through the onTextChanged callback. The send button is enabled only while the text is longer
 * than four characters. This is checked once for the initial text and again after every edit.
 * Pressing send delivers the current text and then closes the top screen, while pressing close
 * leaves without calling the callback.
 */
package ru.velnevan.app.ui.comment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView

/**
 * Экран комментария
 */
class CommentScreen : BaseFragment(R.layout.s_comment) {

    /** Текст */
    private val text by lazy {
        // Empty when the fragment has no arguments or no ARG_TEXT entry.
        arguments?.getString(ARG_TEXT).orEmpty()
    }

    var onTextChanged : (String) -> Unit = {}
    /**
     * The property setter already compiles to setOnTextChanged with the same parameter type, so
     * this function needs another JVM name to avoid a clash.
     */
    @JvmName("assignOnTextChanged")
    fun setOnTextChanged(action: (String) -> Unit) { onTextChanged = action }

    private var ivClose: DrImageView? = null
    private var etAnswer: TranslatedEditTextDrView? = null
    private var bSend: TranslatableTextDrView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        ivClose = view.findViewById(R.id.ivClose)
        etAnswer = view.findViewById(R.id.etAnswer)
        bSend = view.findViewById(R.id.bSend)

        ivClose?.setOnClickListener{
            closeScreen()
        }
        etAnswer?.setText(text, TextView.BufferType.EDITABLE)
        etAnswer?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Enables at five or more characters: "hello" enables the button, "test" does not.
                buttonEnable(etAnswer?.text.toString().length > 4)
            }
        })
        bSend?.setOnClickListener {
            setContent()
        }

        // Needed because the prefilled text was set before the watcher was attached, so no
        // afterTextChanged ran for it.
        buttonEnable(text.length > 4)
    }

    private fun closeScreen() {
        screensManager.closeTopScreen()
    }

    private fun setContent() {
        onTextChanged.invoke(etAnswer?.text.toString())
        closeScreen()
    }

    private fun buttonEnable(value: Boolean) {
        bSend?.isEnabled = value
    }

    companion object {
        private const val ARG_TEXT = "ARG_TEXT"
        /**
         * Создание фрагмента
         */
        fun newInstance(text: String): CommentScreen {
            return CommentScreen().apply {
                arguments = arguments?: Bundle().apply {
                    putString(ARG_TEXT, text)
                }
            }
        }
    }
}
