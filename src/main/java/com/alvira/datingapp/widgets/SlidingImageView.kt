/*
 * Shows one image from a list of drawable resource ids and animates a vertical slide to another.
 * Each call to slideToImage builds a new translate animation and fixes the final image before it
 * starts. Every repeat swaps in a random image, and the chosen image is set only when the
 * animation ends, followed by the optional listener callback. The list must not be empty, because
 * init shows its first entry.
 */
package com.alvira.datingapp.widgets

import android.content.Context
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.hitperformance.whatsflirt.R
import kotlin.random.Random

class SlidingImageView(context: Context, private var images: List<Int>) :
    FrameLayout(context, null, 0) {

    private var imageView: ImageView = ImageView(context)

    fun slideToImage(
        index: Int,
        duration: Int,
        repeat: Int,
        listener: SlideListener?
    ) {
        // The slide goes from one view-height above to one view-height below the current place,
        // and the height is read at call time. Before layout it is 0, so the image does not move.
        val animation = TranslateAnimation(
            0f,
            0f, -1f * imageView.height, imageView.height.toFloat()
        )
        animation.duration = duration.toLong()
        // repeat is the number of extra runs, and each one fires onAnimationRepeat below.
        animation.repeatCount = repeat
        // An out-of-range index falls back to a random image.
        val newIndex = if (index >= images.size) {
            images.indices.random(Random)
        } else {
            index
        }
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The final image is the one picked before the animation started, not the last
                // random one shown during repeats.
                imageView.setImageResource(images[newIndex])
                listener?.onSlideFinished()
            }

            override fun onAnimationRepeat(animation: Animation?) {
                imageView.setImageResource(images.random(Random))
            }
        })

        imageView.startAnimation(animation)
    }

    init {
        imageView.setImageResource(images[0])

        setClipToPadding(false)
        // There are 20 px of padding on every side, and clipping to padding is off, so the sliding
        // image stays visible over the padded border.
        setPadding(20, 20, 20, 20)
        addView(imageView)

        setBackgroundColor(ContextCompat.getColor(context, R.color.background_light))
    }
}
