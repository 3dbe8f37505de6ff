/*
 * Shows a modal dialog with an optional title, content text, image and a list of button rows.
 * Title, content, image and the force flag come from arguments written by newInstance. Buttons are
 * added straight to the instance before its view is created. show builds the instance, adds a
 * positive then a negative button, wires one click listener and displays it. Later, onViewCreated
 * reads the arguments, hides blank texts and binds the buttons.
 */
package ru.velnevan.app.ui.dialogs.basic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ru.velnevan.base.R
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.button.ButtonInfo
import ru.velnevan.widgets.button.ButtonItem

class BasicDialog : DialogFragment() {

    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var rvButtons: ListWidget? = null
    private var ivImage: AppCompatImageView? = null
    /**
     * Buttons live only in this field, not in the arguments, so an instance re-created by the
     * framework starts with this list empty and onItemClickListener null; addItem must run before
     * onViewCreated for a button to appear.
     */
    private val items: ArrayList<ButtonInfo> = ArrayList()

    fun addItem(item: ButtonInfo) {
        items.add(item)
    }

    /**
     * Each button's onClick reads this property when the click happens, so it may be assigned
     * after addItem, as show does, as long as it is set before a click.
     */
    var onItemClickListener: ((ButtonInfo) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(ru.velnevan.app.R.layout.d_basic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(ru.velnevan.app.R.id.tvTitle)
        tvContent = view.findViewById(ru.velnevan.app.R.id.tvContent)
        rvButtons = view.findViewById(ru.velnevan.app.R.id.rvButtons)
        ivImage = view.findViewById(ru.velnevan.app.R.id.ivImage)

        // Cancelable unless ARGUMENT_FORCE is true, or when re-created with its buttons gone. With
        // no arguments at all the dialog stays cancelable.
        isCancelable = arguments?.getBoolean(ARGUMENT_FORCE) != true ||
            (savedInstanceState != null && items.isEmpty())
        // Missing arguments and a missing key both give an empty string, which applyText then
        // hides.
        val title = arguments?.getString(ARGUMENT_TITLE, "") ?: ""
        val content = arguments?.getString(ARGUMENT_CONTENT, "") ?: ""
        arguments?.getInt(ARGUMENT_IMAGE_RES)?.let { ivImage?.setImageResource(it) }

        applyText(tvTitle, title)
        applyText(tvContent, content)
        setItems()
    }

    private fun applyText(textView: TextView?, text: String?) {
        textView?.text = text
        // Null or blank text, e.g. content made only of spaces, passes true here, so the view is
        // hidden instead of showing an empty line.
        textView?.goneIf(text.isNullOrBlank())
    }

    private fun setItems() {
        if (items.isNotEmpty()) {
            val widgetItems = ArrayList<WidgetItem>()
            items.forEach {
                // This replaces any onClick the caller set on the ButtonInfo, so every button goes
                // through the single onItemClickListener.
                it.onClick = { menuItem ->
                    onItemClickListener?.invoke(menuItem)
                }
                widgetItems.add(ButtonItem(it))
            }
            // Buttons are passed in insertion order, so when show gets both titles the positive
            // button (id 1) comes before the negative one (id 0).
            rvButtons?.setDataHideProgress(widgetItems)
        } else {
            // The list is hidden when no button was added, which includes every re-created
            // instance.
            rvButtons?.gone()
        }
    }

    companion object {

        const val ARGUMENT_TITLE = "ARGUMENT_TITLE"
        const val ARGUMENT_CONTENT = "ARGUMENT_CONTENT"
        const val ARGUMENT_FORCE = "ARGUMENT_FORCE"
        const val ARGUMENT_IMAGE_RES = "ARGUMENT_IMAGE_RES"

        fun newInstance(
            title: String = "",
            content: String = "",
            force: Boolean = false,
            imageRes: Int? = null
        ): BasicDialog {
            val fragment = BasicDialog()
            val bundle = Bundle()
            bundle.putString(ARGUMENT_TITLE, title)
            bundle.putString(ARGUMENT_CONTENT, content)
            bundle.putBoolean(ARGUMENT_FORCE, force)
            // The image key is written only when imageRes is non-null.
            imageRes?.let { bundle.putInt(ARGUMENT_IMAGE_RES, it) }
            fragment.arguments = bundle
            return fragment
        }

        fun show(
            fragmentManager: FragmentManager?,
            title: String = "",
            content: String = "",
            positiveActionTitle: String? = null,
            negativeActionTitle: String? = null,
            onMenuItemClickListener: ((ButtonInfo) -> Unit)? = null,
            force: Boolean = false,
            imageRes: Int? = null
        ) {
            // A null manager makes the whole call a silent no-op.
            fragmentManager ?: return
            val basicDialog = newInstance(title, content, force, imageRes)
            positiveActionTitle?.let { basicDialog.addItem(ButtonInfo(1, it, true)) }
            negativeActionTitle?.let { basicDialog.addItem(ButtonInfo(0, it, false)) }
            basicDialog.onItemClickListener = {
                onMenuItemClickListener?.invoke(it)
                if (!force) {
                    basicDialog.dismiss()
                }
            }
            // Shown with an empty tag.
            basicDialog.show(fragmentManager, "")
        }
    }
}
