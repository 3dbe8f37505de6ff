/*
 * Parcelable text, colours, read flag and optional action for one story frame. Fields are written
 * in a fixed sequence and read back in that sequence. The nested action is preceded by an int
 * marker so that its absence comes back as null.
 */
package ru.velnevan.app.ui.main.stories

import android.os.Parcel
import android.os.Parcelable

data class StoryFrameContent(
    val id: Int,
    val title: String?,
    val titleColor: String?,
    val descriptions: String?,
    val descriptionsColor: String?,
    val read: Boolean,
    val action: StoryFrameAction?,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        id = parcel.readInt(),
        title = parcel.readString(),
        titleColor = parcel.readString(),
        descriptions = parcel.readString(),
        descriptionsColor = parcel.readString(),
        read = parcel.readInt() != 0,
        action = when (parcel.readInt()) {
            // Marker 0 means no action was written, so nothing more is read. Any other value means
            // the action's four strings follow.
            0 -> null
            else -> StoryFrameAction.createFromParcel(parcel)
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(id)
        writeString(title)
        writeString(titleColor)
        writeString(descriptions)
        writeString(descriptionsColor)
        // The boolean is stored as 1 or 0, and the reader treats any nonzero value as true.
        writeInt(if (read) 1 else 0)

        when (action) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                action.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<StoryFrameContent> {

        override fun createFromParcel(parcel: Parcel) = StoryFrameContent(parcel)

        override fun newArray(size: Int) = arrayOfNulls<StoryFrameContent>(size)
    }
}
