package app.dialogs

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils as ViewAnimations

/** Shows or hides a view with an animation resource (slide / fade). */
object AnimationUtils {
    /**
     * Returns the object itself, for callers that ask for an instance.
     */
    val instance: AnimationUtils
        get() = this

    /** Makes [view] visible and plays [animRes] on it. */
    fun animateIn(context: Context, view: View, animRes: Int) {
        // Stops any running animation on the view before starting the new one.
        view.clearAnimation()
        view.visibility = View.VISIBLE
        view.startAnimation(ViewAnimations.loadAnimation(context, animRes))
    }

    /** Plays [animRes] on [view] and hides it (GONE) at the end; [listener] hears the animation too. */
    fun animateOut(context: Context, view: View, animRes: Int, listener: Animation.AnimationListener? = null) {
        val animation = ViewAnimations.loadAnimation(context, animRes)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                listener?.onAnimationStart(animation)
            }

            override fun onAnimationRepeat(animation: Animation?) {
                listener?.onAnimationRepeat(animation)
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The view is GONE before the caller's onAnimationEnd runs, so the listener sees
                // it hidden.
                view.visibility = View.GONE
                listener?.onAnimationEnd(animation)
            }
        })
        view.clearAnimation()
        // Any animation still running is cleared before this one starts.
        view.startAnimation(animation)
    }
}
