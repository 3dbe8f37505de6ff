/*
 * Contract a row's widget view implements, so ItemHolder can bind any model.
 */
package ru.velnevan.widgets.base

interface Widget {

    fun setData(item: ItemData)

}
