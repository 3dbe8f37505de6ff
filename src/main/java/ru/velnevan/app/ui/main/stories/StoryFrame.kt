/*
 * Carries a frame's media URL and its content across a Parcel: the URL is written first, then the
 * content writes its own fields after it.
 */
package ru.velnevan.app.ui.main.stories

import android.os.Parcel
import android.os.Parcelable

data class StoryFrame(
    val imageUrl: String,
    val content: StoryFrameContent,
) : Parcelable {

    /**
     * Substring match, so a URL with ".mp4" anywhere, even in a query, counts as video.
     */
    val isVideo get() = imageUrl.contains(".mp4")

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        StoryFrameContent.createFromParcel(parcel),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with (parcel) {
        writeString(imageUrl)
        content.writeToParcel(parcel, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<StoryFrame> {

        override fun createFromParcel(parcel: Parcel) = StoryFrame(parcel)

        override fun newArray(size: Int) = arrayOfNulls<StoryFrame>(size)
    }
}
