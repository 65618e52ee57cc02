/*
 * A concrete media post that Android rebuilds from a Parcel through its CREATOR.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable

class MediaPostImpl(parcel: Parcel) : MediaContent<MediaPostImpl, Any>(parcel) {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaPostImpl> = object : Parcelable.Creator<MediaPostImpl> {
            override fun createFromParcel(parcel: Parcel): MediaPostImpl {
                return MediaPostImpl(parcel)
            }

            override fun newArray(size: Int): Array<MediaPostImpl?> {
                return arrayOfNulls(size)
            }
        }
    }
}
