/*
 * Shows pairs of user photos in two containers that take turns. Each step fills the hidden
 * container's two images, cross-fades it in, and schedules the next step five seconds after the
 * fade-out ends. Users come from Animatable.takeItems, and any shortfall hides both containers.
 */
package app.profile

import android.content.Context
import android.view.View
import android.view.animation.Animation
import app.dialogs.AnimationUtils
import com.alvira.datingapp.widgets.NetworkImage
import com.hitperformance.whatsflirt.R

class LayoutAnimator(
    context: Context,
    private val container1: View,
    private val container2: View
) : Animatable(context) {
    private var imageOne: NetworkImage = container1.findViewById(R.id.act_splash_imageView1)
    private var imageTwo: NetworkImage = container1.findViewById(R.id.act_splash_imageView2)
    private var imageThree: NetworkImage = container2.findViewById(R.id.act_splash_imageView3)
    private var imageFour: NetworkImage = container2.findViewById(R.id.act_splash_imageView4)

    /**
     * Both containers start GONE, so the first showNext fills container1.
     */
    init {
        hideContent()
    }

    private fun crossFadeContainers(fadingOut: View, fadingIn: View) {
        AnimationUtils.run {
            animateIn(context, fadingIn, R.anim.fade_in)
            animateOut(context, fadingOut, R.anim.fade_out, object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Timing from the fade-out's end means the 5000 ms delay only starts once that
                    // animation has finished.
                    postDelayed({showNext()}, 5000);
                }

            })
        }
    }

    override fun hideContent() {
        container1.visibility = View.GONE
        container2.visibility = View.GONE
    }

    override fun showNext() {
        val newItems = takeItems(2)
        // Both users need at least one image, since only images[0] is shown. After stop, takeItems
        // returns nothing, so a late step ends here in hideContent.
        if (newItems.size >= 2 && newItems[0].images.isNotEmpty() && newItems[1].images.isNotEmpty()) {

            val fadingIn: View
            val fadingOut: View

            // Which container is filled depends only on container1's visibility at this moment, so
            // the alternation follows whatever visibility the fades leave behind.
            if (container1.visibility == View.VISIBLE) {
                imageThree.setImageUrl(newItems[0].images[0])
                imageFour.setImageUrl(newItems[1].images[0])
                fadingOut = container1
                fadingIn = container2
            } else {
                imageOne.setImageUrl(newItems[0].images[0])
                imageTwo.setImageUrl(newItems[1].images[0])
                fadingOut = container2
                fadingIn = container1
            }

            crossFadeContainers(fadingOut, fadingIn)

        } else {
            hideContent()
        }
    }

}
