/*
 * Holds a frame's optional action label, link and colour strings as a Parcelable. All four are
 * nullable strings written and read in one fixed order, so null values survive a round trip.
 */
package ru.velnevan.app.ui.main.stories

import android.os.Parcel
import android.os.Parcelable

data class StoryFrameAction(
    val text: String?,
    val url: String?,
    val textColor: String?,
    val backgroundColor: String?,
) : Parcelable {

    /**
     * The order must match writeToParcel (text, url, textColor, backgroundColor).
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with (parcel) {
        writeString(text)
        writeString(url)
        writeString(textColor)
        writeString(backgroundColor)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<StoryFrameAction> {

        override fun createFromParcel(parcel: Parcel) = StoryFrameAction(parcel)

        override fun newArray(size: Int) = arrayOfNulls<StoryFrameAction>(size)
    }
}
