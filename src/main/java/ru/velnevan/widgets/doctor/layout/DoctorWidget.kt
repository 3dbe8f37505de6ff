/*
 * Builds a doctor section that shows the title row only for expert data and fills a ListWidget
 * with one DoctorItemWidget per entry. The init block assigns the lateinit views that setData
 * reads.
 */
package ru.velnevan.widgets.doctor.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.doctor.DoctorsData
import ru.velnevan.widgets.doctor.item.DoctorItemWidget

class DoctorWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {
  private lateinit var rvWidget: ListWidget
  private lateinit var lvDoctorsTitle: LinearLayout

  init {
    inflate(context, R.layout.w_layout_doctor, this)
    rvWidget = findViewById(R.id.rvWidget)
    lvDoctorsTitle = findViewById(R.id.lvDoctorsTitle)
  }

  /**
   * Anything other than DoctorsData throws ClassCastException here. An empty list still reaches
   * setDataHideProgress.
   */
  override fun setData(item: ItemData) {
    item as DoctorsData
    val list = ArrayList<WidgetItem>()
     lvDoctorsTitle.goneIf(!item.expert)
    item.list.forEach {
      list.add(DoctorItemWidget(it))
    }
    rvWidget.setDataHideProgress(list)
  }
}
