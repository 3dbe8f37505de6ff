package ru.velnevan.views.marker_map_render

/**
 * Tag of a map marker that stands for one item (not a cluster): the id of the clinic or laboratory
 * it shows.
 */
data class ItemTag(val itemId: Long)
