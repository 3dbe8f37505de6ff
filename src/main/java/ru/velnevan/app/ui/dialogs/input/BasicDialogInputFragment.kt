/*
 * Shows a dialog with an optional title, optional content text and one text field, then reports
 * the entered text to a callback when one of its generated buttons is pressed. Title, content,
 * initial input, mask and input type travel in the arguments Bundle built by newInstance. The
 * buttons and the click callback live only in fields that the companion's show sets before
 * showing. onViewCreated binds the views, applies the arguments, and wires the clear control and
 * the optional mask. It then builds one button per menu item, with thin dividers between them.
 */
package ru.velnevan.app.ui.dialogs.input

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.redmadrobot.inputmask.MaskedTextChangedListener
import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.changeCursorDrawable
import ru.velnevan.utils.dp
import ru.velnevan.utils.getColorCompat
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.showSoftwareKeyboard
import ru.velnevan.widgets.dialog_button.MenuItemInfo

class BasicDialogInputFragment : DialogFragment() {

    companion object {
        /**
         * These Bundle keys are written in newInstance and read back in onViewCreated, so a
         * renamed key must change in both places.
         */
        const val ARGUMENT_TITLE = "ARGUMENT_TITLE"
        const val ARGUMENT_CONTENT = "ARGUMENT_CONTENT"
        const val ARGUMENT_INPUT_TEXT = "ARGUMENT_INPUT_TEXT"
        const val ARGUMENT_INPUT_MASK = "ARGUMENT_INPUT_MASK"
        const val ARGUMENT_INPUT_TYPE = "ARGUMENT_INPUT_TYPE"

        /**
         * Every value is stored even when it is empty or zero. onViewCreated hides a blank title
         * or content. It treats an input type of 0 as keeping the field's layout-defined type.
         */
        fun newInstance(
            title: String = "",
            content: String = "",
            inputText: String = "",
            inputMask: String = "",
            inputType: Int = 0,
        ): BasicDialogInputFragment {
            val fragment = BasicDialogInputFragment()
            fragment.arguments = Bundle().apply {
                putString(ARGUMENT_TITLE, title)
                putString(ARGUMENT_CONTENT, content)
                putString(ARGUMENT_INPUT_TEXT, inputText)
                putString(ARGUMENT_INPUT_MASK, inputMask)
                putInt(ARGUMENT_INPUT_TYPE, inputType)
            }
            return fragment
        }

        /**
         * Unlike newInstance, this also attaches the buttons and the callback. These are plain
         * fields outside the Bundle, so they are set on the instance before it is shown.
         */
        fun show(
            fragmentManager: FragmentManager?,
            title: String = "",
            content: String = "",
            inputText: String = "",
            inputMask: String = "",
            inputType: Int = 0,
            positiveActionTitle: String? = null,
            negativeActionTitle: String? = null,
            onMenuItemClickListener: ((MenuItemInfo, String) -> Unit)? = null,
        ) {
            if (fragmentManager == null) return

            val dialog = newInstance(
                title = title,
                content = content,
                inputText = inputText,
                inputMask = inputMask,
                inputType = inputType,
            )

            // The positive item gets id 1 and is added first, so it becomes the first button. The
            // negative item gets id 0. A null title omits its button, so with both null the dialog
            // has no buttons.
            if (positiveActionTitle != null) {
                dialog.addMenuItem(
                    MenuItemInfo(
                        1,
                        positiveActionTitle
                    )
                )
            }
            if (negativeActionTitle != null) {
                dialog.addMenuItem(
                    MenuItemInfo(
                        0,
                        negativeActionTitle
                    )
                )
            }
            // When the caller supplies no callback, the default one only dismisses the dialog.
            dialog.onItemClickListener = onMenuItemClickListener ?: { _, _ -> dialog.dismiss() }

            dialog.show(fragmentManager, "")
        }
    }

    // <editor-fold desc="views">

    /*===============================================================================*/
    /*= views                                                                       =*/
    /*===============================================================================*/

    private var tvTitle: TextView?                          = null
    private var tvContent: TextView?                        = null
    private var etInput: EditText?                          = null
    private var vgClearInput: ViewGroup?                    = null
    private var vgButtons: ViewGroup?                       = null

    // </editor-fold>

    // ---------------------------------------------------------------------------------------------

    // <editor-fold desc="listeners">

    /*===============================================================================*/
    /*= listeners                                                                   =*/
    /*===============================================================================*/

    var onItemClickListener: (MenuItemInfo, String) -> Unit = { _, _ -> }
    /**
     * The button row is built from the items appended here before onViewCreated runs, and the
     * order of addition becomes the order of the buttons.
     */
    private val menuItems = mutableListOf<MenuItemInfo>()

    fun addMenuItem(menuItemInfo: MenuItemInfo) {
        menuItems.add(menuItemInfo)
    }

    // </editor-fold>

    // <editor-fold desc="init">

    /*===============================================================================*/
    /*= init                                                                        =*/
    /*===============================================================================*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(
            ru.velnevan.app.R.layout.df_basic_input,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(ru.velnevan.app.R.id.tvTitle)
        tvContent = view.findViewById(ru.velnevan.app.R.id.tvContent)
        etInput = view.findViewById(ru.velnevan.app.R.id.etInput)
        vgClearInput = view.findViewById(ru.velnevan.app.R.id.vgClearInput)
        vgButtons = view.findViewById(ru.velnevan.app.R.id.vgButtons)

        arguments?.let {
            val title = it.getString(ARGUMENT_TITLE, "")
            val content = it.getString(ARGUMENT_CONTENT, "")
            tvTitle?.let { tvTitle ->
                tvTitle.text = title
                tvTitle.isVisible = title.isNotBlank()
                val params = tvTitle.layoutParams as ViewGroup.MarginLayoutParams
                // The title's bottom gap is 0 when the content argument is empty and 8dp
                // otherwise. For example, a title with no content gets no gap beneath it.
                params.bottomMargin = if (it.getString(ARGUMENT_CONTENT, "").isEmpty()) {
                    0
                } else {
                    dp(8, tvTitle.context)
                }
                tvTitle.layoutParams = params
            }
            tvContent?.text = content
            tvContent?.isVisible = content.isNotBlank()
            etInput?.let { etInput ->
                etInput.addTextChangedListener(
                    object : TextWatcher {
                        override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                        override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                        // Ties the clear control's visibility to whether the field is empty. It
                        // reacts to typing, to the setText call below and to the clear control
                        // itself.
                        override fun afterTextChanged(p0: Editable?) {
                            vgClearInput?.goneIf(p0.toString().isEmpty())
                        }
                    }
                )
                // An input type of 0 or below is ignored, so the layout's own type stays. Any
                // positive value replaces it.
                it.getInt(ARGUMENT_INPUT_TYPE, 0).takeIf { it > 0 }?.let { inputType ->
                    etInput.inputType = inputType
                    // numeric input also accepts a decimal point
                    if (inputType == InputType.TYPE_CLASS_NUMBER) {
                        etInput.keyListener = DigitsKeyListener.getInstance("0123456789.")
                    }
                }
                // The initial text is set after the watcher is registered, so the clear control
                // already reflects it. It is set before the mask listener is attached, so the mask
                // does not reformat this text.
                etInput.setText(it.getString(ARGUMENT_INPUT_TEXT, ""))
                etInput.changeCursorDrawable(R.drawable.custom_cursor)
                // Puts the cursor after the last character of the initial text, for example at
                // index 5 for a five-character value.
                etInput.setSelection(etInput.text.toString().length)

                // An empty mask string means no mask. Any other value becomes the format for a
                // MaskedTextChangedListener on this field.
                val raw = it.getString(ARGUMENT_INPUT_MASK, "")
                if (raw.isNotEmpty()) {
                    etInput.addTextChangedListener(
                        MaskedTextChangedListener(
                            format = raw,
                            field = etInput
                        )
                    )
                }

                // Focus and the keyboard are requested in a posted runnable, so they run once the
                // field is attached rather than during view creation.
                etInput.post {
                    etInput.requestFocus()
                    showSoftwareKeyboard(etInput)
                }
            }
            vgClearInput?.setOnClickListener {
                etInput?.setText("")
            }
            vgButtons?.let { vg ->
                vg.removeAllViews()
                menuItems.forEachIndexed { index, menuItemInfo ->
                    AppCompatTextView(vg.context).apply {
                        // Zero width with weight 1 gives every button an equal share of the row's
                        // remaining space.
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1f
                        )
                        gravity = Gravity.CENTER
                        typeface = ResourcesCompat.getFont(context, R.font.medium)
                        setTextColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
                        textSize = 17f
                        text = menuItemInfo.text
                        // The callback receives the item and the field's current text, and only
                        // afterwards is the dialog dismissed.
                        setOnClickListener {
                            onItemClickListener(menuItemInfo, etInput?.text.toString())
                            dismiss()
                        }
                    }.also {
                        vg.addView(it)
                    }
                    // A divider follows every button except the last. For example, two items give
                    // button, divider, button, and a single item gets no divider.
                    if (index < menuItems.size - 1) {
                        // Each divider is a 1dp strip in coal_3 at 30% opacity, stretched to the
                        // row's height.
                        View(vg.context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                dp(1, context),
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            setBackgroundColor(getColorCompat(context, R.color.coal_3))
                            alpha = 0.3f
                        }.also {
                            vg.addView(it)
                        }
                    }
                }
            }
        }
    }

    // </editor-fold>
}
