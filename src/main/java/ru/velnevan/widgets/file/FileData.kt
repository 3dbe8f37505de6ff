/*
 * Wraps a list of file models as a single ItemData value.
 */
package ru.velnevan.widgets.file

import ru.velnevan.widgets.base.ItemData

class FileData(val list: List<FilePresModel>): ItemData {

}
