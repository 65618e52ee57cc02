/*
 * Base holder for a user preview card: the constructor hooks card, like and message clicks, and
 * bind stores the User those clicks act on. Subclasses pass their layout's views, any of which
 * except the root may be null, so every access uses safe calls. bind loads the photo, shows or
 * hides the action buttons, sets a booster margin and dividers, and shows or hides the name,
 * location and online texts depending on the grid shape. Clicks before the first bind do nothing.
 */
package app.profile

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.dialogs.DateUtils
import app.dialogs.TextSpans
import com.alvira.datingapp.storage.model.ViewSettings
import app.model.User
import app.relations.RelationRepository
import com.alvira.datingapp.views.BaseProfileActivity
import com.alvira.datingapp.views.ChatActivity
import com.alvira.datingapp.widgets.NetworkImage
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hitperformance.whatsflirt.R
import app.social.RelationType

/**
 * Base View-Holder for all user profile's preview cards (User Recycler View entries)
 */
abstract class UserCardHolder(val context: Context, private val viewSettings: ViewSettings, private val rootView: View,
                              private val photo: NetworkImage?, private val nameText: TextView?, private val locationText: TextView?,
                              private val onlineIndicator: ImageView?, private val likeButton: ImageView?,
                              private val messageButton: ImageView?, private val upperMarginView: View?,
                              private val firstDividerView: View?, private val secondDividerView: View?,
                              private val showActions: Boolean) : BaseViewHolder(rootView) {

  private var currentUser: User? = null

  init {
    photo?.clipToOutline = true
    rootView.setOnClickListener { openProfile(it) }
    likeButton?.setOnClickListener { onLikeClick(it) }
    messageButton?.setOnClickListener { if (currentUser != null) ChatActivity.start(context, currentUser!!) }
  }

  private fun openProfile(view: View) {
    val user = currentUser ?: return
    BaseProfileActivity.launch(context, viewSettings, user)
  }

  private fun onLikeClick(view: View) {
    val user = currentUser ?: return
    // Liking is one-way: users already liked or matched are left as they are, so repeated taps
    // create no further relation.
    if (user.state ==  RelationType.MATCH || user.state ==  RelationType.LIKE) return
    // The local state is set first, so updateLikeButton below redraws from it at once.
    user.state = RelationType.LIKE
    RelationRepository(context).createRelation(RelationType.LIKE, user)
    updateLikeButton(user)
  }

  /**
   * Bind user data to View-Holder UI elements
   * @param user - user data to bind to View-Holder elements
   * @param columns - recycler view span count
   * @param rows - recycler view span count
   */
  open fun bind(user: User, columns: Int = 1, rows: Int = 1) {
    currentUser = user

    // Example: columns=1 and rows=3 give 0, hiding the text views; columns=2 and rows=3, or
    // columns=1 and rows=2, give 1 and show them.
    val textDetailsLevel = if (columns <= 1 && rows >= 3) 0 else 1

    // Profile photo
    photo?.loadImage(user)

    if (showActions) {// Like button
      likeButton?.visibility = View.VISIBLE
      messageButton?.visibility = View.VISIBLE
      updateLikeButton(user)
    } else {
      likeButton?.visibility = View.GONE
      messageButton?.visibility = View.GONE
    }

    // Dividers View
    val dividerMargin = if (viewSettings.boosterActive() && user.isBooster) 6 else 0
    // Booster users get a 6-pixel margin on every side when boosting is active in viewSettings,
    // otherwise 0; the margin is written on each bind so a reused holder does not keep a previous
    // user's value.
    upperMarginView?.let {
      val marginLayout = it.layoutParams as ViewGroup.MarginLayoutParams
      marginLayout.setMargins(dividerMargin, dividerMargin, dividerMargin, dividerMargin)
      it.layoutParams = marginLayout
    }
    // The dividers are shown only in the booster case, following the same margin value.
    firstDividerView?.visibility = if (dividerMargin > 0) View.VISIBLE else View.GONE
    secondDividerView?.visibility = if (dividerMargin > 0) View.VISIBLE else View.GONE

    if (textDetailsLevel > 0) { // Display profile details text
      val age = DateUtils.getAge(user.birthday)

      nameText?.visibility = View.VISIBLE
      locationText?.visibility = View.VISIBLE
      onlineIndicator?.visibility = View.VISIBLE

      // Example: name "Sam" with age 29 shows "Sam, 29"; an age of 0 or less shows the name alone.
      nameText?.text = "${user.name}${if (age > 0) ", $age" else ""}"
      locationText?.text = TextSpans.joinWithSeparator(viewSettings, user.city, user.distance)
      onlineIndicator?.setImageResource(if (user.isOnline) R.drawable.online_indicator else R.drawable.offline_indicator)

      // Text resize according to number of Grid columns and rows
      if (textDetailsLevel > 1) {
        nameText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(if (textDetailsLevel == 3) R.dimen.textSmall else R.dimen.textNormal))
        locationText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(if (textDetailsLevel == 3) R.dimen.textMini else R.dimen.textSmall))
      }

    } else { // No profile details is visible
      nameText?.visibility = View.GONE
      locationText?.visibility = View.GONE
      onlineIndicator?.visibility = View.GONE
    }
  }

  // Update checked state of the profile's Like button and its background and foreground colors
  private fun updateLikeButton(user: User) {
    // A match also counts as liked, so it shows the selected state but with the heart_match
    // drawable.
    val liked = user.state ==  RelationType.LIKE || user.state ==  RelationType.MATCH

    likeButton?.setImageResource(if (user.state ==  RelationType.MATCH) R.drawable.heart_match else R.drawable.heart)
    likeButton?.isSelected = liked

    // Only FloatingActionButton cards are tinted: a liked button is filled with the primary color
    // and draws its icon in the theme background color, and an unliked one is the reverse.
    if (likeButton is FloatingActionButton) {
      val primaryColor = ColorStateList.valueOf(context.getColor(R.color.primary))
      val bkgColor = ColorStateList.valueOf(context.getColor(if (viewSettings.isDarkStyle()) R.color.background_dark else R.color.background_light))
      likeButton.backgroundTintList = if (liked) primaryColor else bkgColor
      likeButton.imageTintList = if (liked) bkgColor else primaryColor
    }

  }
}
