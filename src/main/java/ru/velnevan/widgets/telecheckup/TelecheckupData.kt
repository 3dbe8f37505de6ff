/*
 * Wraps the list of telecheckup cards that one carousel widget binds.
 */
package ru.velnevan.widgets.telecheckup

import ru.velnevan.widgets.base.ItemData

class TelecheckupData(val list: List<TelechackupPresModel>) : ItemData
