/*
 * Base class for media posts that can be sent through a Parcel. The constructor restores the uri,
 * tags, text fields and payload in a fixed order, and writeToParcel writes them back in that same
 * order. Any change to one side must be mirrored in the other, or fields will read shifted.
 */
package app.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.Collections

abstract class MediaPost<P : MediaPost<P, E>, E> protected constructor(parcel: Parcel) : Parcelable {
    val uri: Uri?
    private val tags: List<String>?
    private val title: String?
    private val description: String?
    private val caption: String?
    val payload: MediaPayload

    init {
        uri = parcel.readParcelable(Uri::class.java.classLoader)
        tags = readTags(parcel)
        title = parcel.readString()
        description = parcel.readString()
        caption = parcel.readString()
        payload = MediaPayload.Builder().readFrom(parcel).build()
    }

    private fun readTags(parcel: Parcel): List<String>? {
        val tags = ArrayList<String>()
        parcel.readStringList(tags)
        // An empty read becomes null rather than an empty list, so tags is either null or a
        // non-empty list that cannot be changed.
        return if (tags.isEmpty()) null else Collections.unmodifiableList(tags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(uri, 0)
        out.writeStringList(tags)
        out.writeString(title)
        out.writeString(description)
        out.writeString(caption)
        out.writeParcelable(payload, 0)
    }
}
