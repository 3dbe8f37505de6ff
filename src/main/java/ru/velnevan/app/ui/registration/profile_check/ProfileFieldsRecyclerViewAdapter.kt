/*
 * Shows profile rows in a RecyclerView with two holder kinds: read-only or tappable text rows, and
 * editable inputs with an optional mask. Rows come from the base adapter's data list, each item's
 * subtype picks its holder, and bind wires the callbacks. Typing is reported through
 * onFieldChanged, and taps on editable required text rows through onFieldClicked.
 * refreshFieldValue writes a value back into a text row and redraws it.
 */
package ru.velnevan.app.ui.registration.profile_check

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.redmadrobot.inputmask.MaskedTextChangedListener
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.views.EditTextWithTitleDrView
import ru.velnevan.views.TextViewWithTitleDrView
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class ProfileFieldsRecyclerViewAdapter: BaseDataAdapter<ProfileFieldPresModel, RecyclerView.ViewHolder>() {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; they must stay
     * distinct.
     */
    companion object {
        private const val VIEW_TYPE_TEXT = 1
        private const val VIEW_TYPE_INPUT = 2
    }

    /**
     * Called with the field code and the full current text after each edit of an Input row. The
     * default does nothing, so the owner assigns it to receive edits.
     */
    var onFieldChanged: (String, String) -> Unit = { _, _ ->

    }

    /**
     * Receives the code of a tapped editable required Text row; the default does nothing.
     */
    var onFieldClicked: (String) -> Unit = {

    }

    override fun getItemViewType(position: Int): Int {
        // The when covers every subtype of the sealed class, so adding a subtype stops this from
        // compiling until it is given a view type.
        return when (data[position]) {
            is ProfileFieldPresModel.Text -> VIEW_TYPE_TEXT
            is ProfileFieldPresModel.Input -> VIEW_TYPE_INPUT
        }
    }

    /**
     * Unknown ids throw, so every id that getItemViewType can return needs a branch here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_TEXT -> {
                TextViewHolder(parent)
            }
            VIEW_TYPE_INPUT -> {
                InputViewHolder(parent)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        // A mismatched item and holder pair is skipped, and the holder keeps whatever it showed
        // before.
        if (item is ProfileFieldPresModel.Text && holder is TextViewHolder) {
            holder.bind(item)
        } else if (item is ProfileFieldPresModel.Input && holder is InputViewHolder) {
            holder.bind(item)
        }
    }

    /**
     * Searches only Text rows, so an Input row with the same code is left unchanged. A Text row
     * with that code must exist, because a null match fails the cast before anything changes. The
     * value is changed in place and only that position is rebound.
     */
    fun refreshFieldValue(code: String, value: String) {
        val field = data.filterIsInstance<ProfileFieldPresModel.Text>().firstOrNull { it.code == code }
        val position = data.indexOf(field as ProfileFieldPresModel)
        field.value = value
        notifyItemChanged(position)
    }

    inner class TextViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(TextViewWithTitleDrView(parent.context)) {

        init {
            (itemView as TextViewWithTitleDrView).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                // The hint color does not depend on the row, so it is set once per holder instead
                // of on every bind.
                setHintColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR4))
            }
        }

        fun bind(field: ProfileFieldPresModel.Text) {
            (itemView as TextViewWithTitleDrView).apply {
                setTitle(field.title)
                setText(field.value)

                // Non-editable rows are drawn at half opacity.
                alpha = if (field.editable) 1f else 0.5f

                // Only editable required rows get a click listener; other rows have it cleared
                // because holders are reused.
                if (field.editable && field.required) {
                    setTextColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR6))
                    setTitleColor(PaletteUtils.findColor(itemView.context, ColorCodes.ACCENT2))

                    setOnClickListener {
                        onFieldClicked(field.code)
                    }
                } else {
                    setTextColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR4))
                    setTitleColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR4))

                    setOnClickListener(null)
                }
            }
        }

    }

    inner class InputViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(EditTextWithTitleDrView(parent.context)) {

        /**
         * These are the listeners this holder attached to its input, kept so the next bind can
         * detach them before attaching new ones.
         */
        private var maskedListener: MaskedTextChangedListener? = null

        private var textWatcher: TextWatcher? = null

        init {
            (itemView as EditTextWithTitleDrView).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                setHintColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR4))
                setTextColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR6))
            }
        }

        fun bind(field: ProfileFieldPresModel.Input) {
            val adapter = this@ProfileFieldsRecyclerViewAdapter

            (itemView as EditTextWithTitleDrView).apply {
                // The old watcher comes off before setText, so filling in the new value is not
                // reported under the previous field's code.
                textWatcher?.let {
                    input.removeTextChangedListener(it)
                }

                setTitle(field.title)
                setText(field.value)

                if (field.required) {
                    setTitleColor(PaletteUtils.findColor(itemView.context, ColorCodes.ACCENT2))
                } else {
                    setTitleColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR4))
                }

                // Any earlier mask listener is removed. When the new field has no mask, none is
                // attached and the input takes raw text.
                maskedListener?.let {
                    input.removeTextChangedListener(it)
                }

                if (field.mask != null) {
                    // It is attached after setText, so it only sees text changes made from here
                    // on.
                    maskedListener = MaskedTextChangedListener(field.mask, input, null)
                    input.addTextChangedListener(maskedListener)
                }

                // Each bind replaces the previous watcher, so a recycled holder reports edits
                // only for the field it currently shows.
                textWatcher = object : TextWatcher {
                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        adapter.onFieldChanged(field.code, s.toString())
                    }
                }
                // It is attached after setText, so binding never reports a change and only later
                // edits reach onFieldChanged.
                input.addTextChangedListener(textWatcher)
            }
        }

    }

}
