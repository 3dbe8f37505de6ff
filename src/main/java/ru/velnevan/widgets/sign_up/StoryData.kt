/*
 * Wraps story models so the whole sequence forms one list entry.
 */
package ru.velnevan.widgets.sign_up

import ru.velnevan.widgets.base.ItemData

class StoryData(val list:List<StoryPresModel>) : ItemData
