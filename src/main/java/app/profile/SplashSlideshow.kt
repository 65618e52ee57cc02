/*
 * Shows three splash images in turn by cross-fading two stacked ImageViews, moving to a new slide
 * every 7 seconds while running. resume starts the loop by calling advance at once, advance
 * schedules itself again on a Handler, and pause clears the flag and every pending callback. Which
 * view is showing is worked out from backImage.alpha rather than tracked separately.
 */
package app.profile

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.widget.ImageView
import com.hitperformance.whatsflirt.R

class SplashSlideshow(private val context: Context, val frontImage: ImageView, val backImage: ImageView) {

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the slideshow must be
     * created on the UI thread.
     */
    private val handler = Handler()
    private val images: List<Int>

    private var index = 0

    var isRunning = false
        private set

    init {

        images = listOf(R.mipmap.splash1, R.mipmap.splash2, R.mipmap.splash3)

        // The front view starts visible with the first image, and the back view starts
        // transparent.
        frontImage.setImageResource(images[0])
        frontImage.alpha = 1f
        backImage.alpha = 0f
    }

    // Cross-fades the two image views and schedules the next slide
    fun advance() {
        // Returns when paused, so a stray call does not schedule another slide.
        if (!isRunning) {
            return
        }

        // The index wraps around, so after the third image (index 2) it returns to 0.
        index = if (index + 1 >= images.size) 0 else index + 1
        // If the back view is not fully visible, the front one is showing, so the next image goes
        // into the hidden back view and the views swap. On the first call back.alpha is 0, so
        // image 1 loads into backImage.
        val hidingFront = backImage.alpha < 1
        val imageView = if (hidingFront) backImage else frontImage
        imageView.setImageResource(images[index])

        frontImage.animate().alpha((if (hidingFront) 0 else 1).toFloat()).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                // Sets the exact final alpha once the fade ends, so the next hidingFront check
                // compares against 0 or 1.
                frontImage.alpha = (if (hidingFront) 0 else 1).toFloat()
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        }).setDuration(1000).start()

        backImage.animate().alpha((if (hidingFront) 1 else 0).toFloat()).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                backImage.alpha = (if (hidingFront) 1 else 0).toFloat()
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        }).setDuration(1000).start()


        // The 7000 ms delay includes the 1000 ms fade, so each slide rests for about 6 seconds.
        handler.postDelayed({ advance() }, 7000)
    }

    fun resume() {
        if (!isRunning) {
            isRunning = true
            // resume shows a new slide at once instead of waiting for the first delay.
            advance()
        }
    }

    fun pause() {
        if (isRunning) {
            isRunning = false
            // Passing null removes every callback on this handler. Fades already under way still
            // finish.
            handler.removeCallbacksAndMessages(null)
        }
    }
}
