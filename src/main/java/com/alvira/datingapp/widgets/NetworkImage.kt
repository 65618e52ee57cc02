package com.alvira.datingapp.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.model.User
import com.bumptech.glide.Glide

/**
 * ImageView that loads its picture from an URL (Glide); a user's picture falls back to
 * the placeholder resource or the default image of the user's gender.
 */
class NetworkImage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * 0 means no placeholder; a user's image then falls back to the gender image or nothing.
     */
    private var placeholderResId = 0

    fun setPlaceholderResource(resId: Int) {
        placeholderResId = resId
    }

    fun setImageUrl(url: String?) {
        load(url, placeholderResId)
    }

    fun setImageUrlOrHide(url: String?) {
        if (url.isNullOrEmpty()) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            setImageUrl(url)
        }
    }

    /** Picture [position] of the user's images, or the placeholder / gender image when there is none. */
    fun loadImage(user: User?, position: Int = 0) {
        // A set placeholder wins over the gender image; a null user keeps the placeholder, even
        // when it is 0.
        val fallback = if (placeholderResId != 0 || user == null) placeholderResId else user.gender.defaultImageResId
        load(user?.images?.getOrNull(position), fallback)
    }

    private fun load(url: String?, fallbackResId: Int) {
        val glide = Glide.with(this)
        if (url.isNullOrEmpty()) {
            // Clearing cancels any earlier load, which could otherwise overwrite the fallback when
            // it finishes.
            glide.clear(this)
            if (fallbackResId != 0) setImageResource(fallbackResId) else setImageDrawable(null)
            return
        }
        var request = glide.load(url)
        // 0 is no resource, so placeholder and error image are set only for a real id.
        if (fallbackResId != 0) {
            request = request.placeholder(fallbackResId).error(fallbackResId)
        }
        request.into(this)
    }
}
