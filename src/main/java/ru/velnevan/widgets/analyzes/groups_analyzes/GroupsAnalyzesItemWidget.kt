/*
 * Shows an analysis group as a title plus a round image. Each setData call sets the title, starts
 * a Glide load of picUrl and installs a click listener that forwards to the model's onClick.
 */
package ru.velnevan.widgets.analyzes.groups_analyzes

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import ru.velnevan.utils.dp
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class GroupsAnalyzesItemWidget @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {
	
	private lateinit var tvTitle: TextView
	private lateinit var ivImage: AppCompatImageView

	init {
		inflate(context, R.layout.w_item_categories_analizes, this)
		tvTitle = findViewById(R.id.tvTitle)
		ivImage = findViewById(R.id.ivImage)
	}

	override fun setData(item: ItemData) {
		item as AnalysisGroupPresModel
		
		tvTitle.text = item.title
		
		// The override call requests a size of 40.dp(context), and circleCrop crops the image to a
		// circle before it is set into ivImage.
		Glide.with(context)
			.load(item.picUrl)
			.override(40.dp(context))
			.circleCrop()
			.into(ivImage)

		// Each bind replaces the previous listener, so a reused view calls back with the item
		// bound last.
		setOnClickListener {
			item.onClick.invoke(item)
		}
	}
	
	
}
