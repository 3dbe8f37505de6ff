/*
 * Shows one StoryPresModel as a title and a Glide-loaded image, and a tap passes the story's id to
 * its onClick. setData can rebind the same view to another story.
 */
package ru.velnevan.widgets.sign_up.item_widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.sign_up.StoryPresModel

class StoryItemWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs), Widget {

    private lateinit var tvTitle: TextView
    private lateinit var ivImage: AppCompatImageView

    init {
        inflate(context, R.layout.i_story_card, this)

        tvTitle = findViewById(R.id.tvTitle)
        ivImage = findViewById(R.id.ivImage)
    }

    override fun setData(item: ItemData) {
        item as StoryPresModel
        tvTitle.text = item.title

        // Clearing cancels any earlier Glide request for this view and the null drawable blanks
        // it, so a story without an imageUrl shows no picture left from the previous story.
        Glide.with(ivImage.context).clear(ivImage)
        ivImage.setImageDrawable(null)
        if (item.imageUrl != null) {
            Glide.with(ivImage.context)
                .load(item.imageUrl)
                .into(ivImage)
        }

        // Only item.id reaches onClick, and each bind replaces the previous listener.
        setOnClickListener { (item as StoryPresModel).onClick.invoke(item.id) }
    }

}
