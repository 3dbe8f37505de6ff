/*
 * Shows a modal dialog with an optional title and content, both set through setHtmlText, above a
 * list of dialog button rows. The texts and the force flag come from arguments written by
 * newInstance. Menu items are added to the instance before its view is created. show builds the
 * instance, adds a negative then a positive item, and wires a listener that forwards each click
 * and then dismisses. Later, onViewCreated reads the arguments, sets the texts, makes links in the
 * content tappable and binds the items.
 */
package ru.velnevan.app.ui.dialogs.basic

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ru.velnevan.base.R
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setHtmlText
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.dialog_button.DialogButtonItemWidget
import ru.velnevan.widgets.dialog_button.MenuItemInfo

class BasicDialogFragment : DialogFragment() {

    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var rvButtons: ListWidget? = null
    /**
     * Items are held only in memory, so a re-created instance has none and a null
     * onItemClickListener; that is the case the cancelable rule checks for.
     */
    private val menuItems: ArrayList<MenuItemInfo> = ArrayList()

    fun addMenuItem(menuItemInfo: MenuItemInfo) {
        menuItems.add(menuItemInfo)
    }

    /**
     * Each item's onClick reads this property when the click happens, not when items are bound, so
     * show can assign it after the items are added.
     */
    var onItemClickListener: ((MenuItemInfo) -> Unit?)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(ru.velnevan.app.R.layout.df_basic_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(ru.velnevan.app.R.id.tvTitle)
        tvContent = view.findViewById(ru.velnevan.app.R.id.tvContent)
        rvButtons = view.findViewById(ru.velnevan.app.R.id.rvButtons)

        // Cancelable unless ARGUMENT_FORCE is true, or when re-created with its buttons gone.
        // Unlike show() in BasicDialog, the flag here
        // does not stop buttons from dismissing the dialog.
        isCancelable = arguments?.getBoolean(ARGUMENT_FORCE) != true ||
            (savedInstanceState != null && menuItems.isEmpty())
        // Missing arguments and a missing key both give an empty string, which applyText hides.
        val title = arguments?.getString(ARGUMENT_TITLE, "") ?: ""
        val content = arguments?.getString(ARGUMENT_CONTENT, "") ?: ""
        applyText(tvTitle, title)
        applyText(tvContent, content)

        // This lets links in the content respond to taps; only the content view gets it, so links
        // in the title get no tap handling.
        tvContent?.movementMethod = LinkMovementMethod.getInstance()

        rvButtons?.toDialogSettings()

        setMenuItems()
    }

    private fun applyText(textView: TextView?, text: String?) {
        textView?.setHtmlText(text)
        // Null or blank text, e.g. an empty title, passes true here, hiding the view.
        textView?.goneIf(text.isNullOrBlank())
    }

    private fun setMenuItems() {
        if (menuItems.isNotEmpty()) {
            val widgetItems = ArrayList<WidgetItem>()
            menuItems.forEach {
                // This overwrites any onClick already on the MenuItemInfo, so every button goes
                // through the one onItemClickListener.
                it.onClick = { menuItem ->
                    onItemClickListener?.invoke(menuItem)
                }
                widgetItems.add(DialogButtonItemWidget(it))
            }
            rvButtons?.setDataHideProgress(widgetItems)
        } else {
            // The list is hidden when no item was added, including on a re-created instance.
            rvButtons?.gone()
        }
    }

    companion object {

        const val ARGUMENT_TITLE = "ARGUMENT_TITLE"
        const val ARGUMENT_CONTENT = "ARGUMENT_CONTENT"
        const val ARGUMENT_FORCE = "ARGUMENT_FORCE"

        fun newInstance(
            title: String = "",
            content: String = "",
            force: Boolean = false
        ): BasicDialogFragment {
            val fragment = BasicDialogFragment()
            val bundle = Bundle()
            bundle.putString(ARGUMENT_TITLE, title)
            bundle.putString(ARGUMENT_CONTENT, content)
            bundle.putBoolean(ARGUMENT_FORCE, force)
            fragment.arguments = bundle
            return fragment
        }

        fun show(
            fragmentManager: FragmentManager?,
            title: String = "",
            content: String = "",
            positiveActionTitle: String? = null,
            negativeActionTitle: String? = null,
            onMenuItemClickListener: ((MenuItemInfo) -> Unit?)? = null,
            force: Boolean = false
        ) {
            // A null manager makes the call a silent no-op.
            fragmentManager ?: return
            val basicDialog = newInstance(title, content, force)
            // The negative item (id 0) is added before the positive one (id 1), the reverse of
            // BasicDialog.show, so items reach the list in that order.
            negativeActionTitle?.let { basicDialog.addMenuItem(MenuItemInfo(0, it)) }
            positiveActionTitle?.let { basicDialog.addMenuItem(MenuItemInfo(1, it)) }
            basicDialog.onItemClickListener = {
                onMenuItemClickListener?.invoke(it)
                basicDialog.dismissAllowingStateLoss()
            }
            // The tag is the manager's class name, so every dialog shown here through the same
            // kind of manager shares one tag.
            basicDialog.show(fragmentManager, fragmentManager.javaClass.name)
        }
    }
}
