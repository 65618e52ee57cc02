/*
 * Switches one spot between the app banner (icon and title) and a single user's photo and name
 * every five seconds. Views are hidden by animating scaleX to 0 rather than by changing
 * visibility. Two flags track whether the banner is showing and which side comes next.
 */
package app.profile

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.model.User
import com.alvira.datingapp.widgets.NetworkImage

class UserPreviewAnimator(
    context: Context,
    private val appIcon: ImageView,
    private val appTitle: TextView,
    private val userImage: NetworkImage,
    private val userName: TextView
) : Animatable(context) {

    private var showingBanner = true
    private var toggleAlternate = true

    /**
     * Visibility is set only here; after this, scaleX alone hides or shows each view.
     */
    init {
        appIcon.visibility = View.VISIBLE
        appTitle.visibility = View.VISIBLE
        userImage.visibility = View.VISIBLE
        userName.visibility = View.VISIBLE
        hideContent()
    }

    private fun animateScale(view: View, toZero: Boolean) {
        view.animate().scaleX(if (toZero) 0.0f else 1.0f).setDuration(250).start()
    }

    /**
     * With a user, the banner shrinks and the user grows; with null, the reverse happens.
     */
    private fun bindItem(user: User? = null) {
        if (user != null) {
            userImage.loadImage(user)
            userName.text = user.name
        }
        animateScale(appIcon, user != null)
        animateScale(appTitle, user != null)
        animateScale(userImage, user == null)
        animateScale(userName, user == null)
    }

    override fun hideContent() {
        showingBanner = true
        toggleAlternate = true
        appIcon.scaleX = 1.0f
        appTitle.scaleX = 1.0f
        userImage.scaleX = 0.0f
        userName.scaleX = 0.0f
    }

    /**
     * From start: the banner stays for 5 s, then a user shows, then the banner returns, and so on.
     * With no user available, the loop stops without reposting. If the list was empty,
     * Animatable's load calls showNext again once users arrive.
     */
    override fun showNext() {
        if (isRunning) {
            if (toggleAlternate) {
                if (!showingBanner) {
                    bindItem()
                }
                showingBanner = true
                toggleAlternate = false
            } else {
                val items = takeItems(1)
                if (items.isNotEmpty()) {
                    bindItem(items[0])
                    showingBanner = false
                    toggleAlternate = true
                } else {
                    hideContent()
                    return
                }
            }
            postDelayed({showNext()}, 5000L)
        }
    }

}
