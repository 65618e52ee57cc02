/*
 * Shows a user's profile with a large main photo, five thumbnail slots, a coin counter and action
 * buttons. onCreate inflates the layout, wires each button to an inherited action, shows or hides
 * two of them from settings, and places a ProfileTabFragment in its container. bindUser then fills
 * the views from a User. It switches between the viewer's own profile (coins and photo slots that
 * request uploads) and another user's (action buttons, online indicator, like button styled by
 * relation). onRelationChanged and onCoinsUpdated later refresh only the like button and the coin
 * count.
 */
package com.alvira.datingapp.views

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.alvira.datingapp.widgets.NetworkImage
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hitperformance.whatsflirt.R
import app.social.RelationType
import app.fragments.ProfileTabFragment
import app.model.User
import com.hitperformance.whatsflirt.R.id as ViewIds
import app.dialogs.DateUtils
import app.dialogs.TextSpans

class ProfileActivity3 : BaseProfileActivity() {

    /**
     * Assigned in onCreate and used in bindUser, so bindUser must not run before onCreate has set
     * it, or the lateinit access throws.
     */
    private lateinit var userFragment: ProfileTabFragment
    /**
     * Styles the like button from the relation. Only MATCH gets the heart_match icon, while both
     * LIKE and MATCH count as liked.
     */
    override fun onRelationChanged(relation: RelationType) {
        findViewById<FloatingActionButton>(ViewIds.act_prof3_like).setImageResource(
            when (relation) {
                RelationType.MATCH -> R.drawable.heart_match
                else -> R.drawable.heart
            }
        )
        // When liked, the fill and icon tints swap. For LIKE the button is filled with the primary
        // color and the heart takes the background color. For any other unmatched state, such as
        // one that is neither LIKE nor MATCH, the button gets the background fill and a
        // primary-colored heart.
        val isLiked = relation == RelationType.LIKE || relation == RelationType.MATCH
        val accentColor = ColorStateList.valueOf(getColor(R.color.primary))
        // The non-accent color follows the dark or light style from settings, so the button
        // matches the screen's theme.
        val backgroundColor =
            ColorStateList.valueOf(getColor(if (getSettings().isDarkStyle()) R.color.background_dark_sub else R.color.background_light))
        findViewById<FloatingActionButton>(ViewIds.act_prof3_like).backgroundTintList =
            if (isLiked) accentColor else backgroundColor
        findViewById<FloatingActionButton>(ViewIds.act_prof3_like).imageTintList =
            if (isLiked) backgroundColor else accentColor
    }

    override fun onCoinsUpdated(amount: Int) {
        findViewById<TextView>(ViewIds.act_prof3_coins_count).text = "$amount"
    }

    /**
     * Binds one thumbnail slot to image index position and decides whether it is shown, what a
     * click does, and which placeholder appears.
     */
    private fun loadSubImage(image: NetworkImage, own: Boolean, user: User, position: Int) {
        // getOrNull gives null for positions past the list, so slots beyond the user's image count
        // fall to the later branches.
        val imageUrl = user.images.getOrNull(position)
        // Own profiles show a plus placeholder in empty slots to invite an upload. Other users
        // show their gender's default image.
        image.setPlaceholderResource(if (own) R.drawable.plus else user.gender.defaultImageResId)
        // Another user's thumbnails appear only when they have at least two images. With images
        // ["a"], slot 0 has a URL but size is 1, so it is hidden. With ["a","b"], slots 0 and 1
        // show and slots 2 to 4 are hidden.
        if (imageUrl.isNullOrEmpty().not() &&
            (own || user.images.size > 1)
        ) {
            image.visibility = View.VISIBLE
            image.loadImage(user, position)
            image.setOnClickListener {
                if (own) {
                    requestPhoto(position)
                } else {
                    // For another user, tapping a thumbnail loads that image into the large main
                    // photo.
                    findViewById<NetworkImage>(ViewIds.act_prof3_image).loadImage(
                        user,
                        position
                    )
                }
            }
        } else if (own) {
            // An own profile keeps empty slots as upload targets. For example, with one image,
            // slots 1 to 4 take this branch and each requests a photo for its own index.
            image.loadImage(user, position)
            image.setOnClickListener {
                requestPhoto(position)
            }
        } else {
            image.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile3)

        val toolbar = findViewById<Toolbar>(ViewIds.act_prof3_toolbar)
        val nestedScrollView = findViewById<NestedScrollView>(ViewIds.act_prof3_scroll)
        val profileImage = findViewById<NetworkImage>(ViewIds.act_prof3_image)
        // The scroll view and main image are handed to the inherited toolbar setup together with
        // the toolbar itself.
        setupToolbar(toolbar, nestedScrollView, profileImage)

        // Set Background
        findViewById<ImageView>(ViewIds.act_prof3_background).setImageResource(getSettings().getBackgroundResId())

        // Button listeners
        findViewById<FloatingActionButton>(ViewIds.act_prof3_like).setOnClickListener {
            likeUser()
        }
        findViewById<FloatingActionButton>(ViewIds.act_prof3_chat).setOnClickListener {
            openChat()
        }
        findViewById<FloatingActionButton>(ViewIds.act_prof3_report).setOnClickListener {
            openGifPicker()
        }
        findViewById<FloatingActionButton>(ViewIds.act_prof3_settings).setOnClickListener {
            openGiftPicker()
        }
        findViewById<FloatingActionButton>(ViewIds.act_prof3_kiss).setOnClickListener {
            sendKiss()
        }
        findViewById<LinearLayout>(ViewIds.act_prof3_coins).setOnClickListener {
            purchaseCoins()
        }

        // The two optional buttons are shown only when their feature is enabled in settings.
        findViewById<FloatingActionButton>(ViewIds.act_prof3_settings).visibility =
            if (getSettings().giftActive()) View.VISIBLE else View.GONE
        findViewById<FloatingActionButton>(ViewIds.act_prof3_report).visibility =
            if (getSettings().gifActive()) View.VISIBLE else View.GONE


        // Fragments
        val transaction = supportFragmentManager.beginTransaction()
        // replace swaps out any fragment already in the container.
        userFragment = ProfileTabFragment()
        transaction.replace(R.id.act_prof3_frg_cont, userFragment)
        transaction.commit()

    }


    @SuppressLint("SetTextI18n")
    override fun bindUser(own: Boolean, user: User, firstBind: Boolean) {
        findViewById<LinearLayout>(ViewIds.act_prof3_coins).visibility =
            if (own) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(ViewIds.act_prof3_actions).visibility =
            if (own) View.GONE else View.VISIBLE
        findViewById<AppCompatImageView>(ViewIds.act_prof3_online).setImageResource(
            if (user.isOnline) R.drawable.online_indicator else R.drawable.offline_indicator
        )
        findViewById<AppCompatImageView>(ViewIds.act_prof3_online).visibility =
            if (own) View.GONE else View.VISIBLE
        if (own) {
            findViewById<TextView>(ViewIds.act_prof3_coins_count).text =
                "${user.coinsCount}"
        }
        findViewById<TextView>(ViewIds.act_prof3_name).text = user.name
        val age = DateUtils.getAge(user.birthday)
        // getAge results of zero or less drop the age suffix. A user named Anna aged 27 shows
        // "Anna, 27"; an unknown age shows "Anna".
        findViewById<TextView>(ViewIds.act_prof3_name_age).text = "${user.name}${if (age > 0) ", $age" else ""}"
        findViewById<TextView>(ViewIds.act_prof3_location).text =
            TextSpans.joinWithSeparator(getSettings(), user.city, user.distance)
        findViewById<NetworkImage>(ViewIds.act_prof3_image).loadImage(user)
        // The like button is styled only for other users, since it lives in the actions row that
        // own profiles hide.
        if (own.not()) {
            onRelationChanged(user.state)
        }
        // The main photo is always clickable, but only the owner's tap requests a photo, for slot
        // 0. A tap on another user's photo does nothing.
        findViewById<NetworkImage>(ViewIds.act_prof3_image).setOnClickListener {
            if (own) {
                requestPhoto(0)
            }
        }

        // imageHelper is given the bound user before the thumbnail slots are set up.
        imageHelper.user = user
        loadSubImage(
            findViewById(ViewIds.act_prof3_sub_image1),
            own,
            user,
            0
        )
        loadSubImage(
            findViewById(ViewIds.act_prof3_sub_image2),
            own,
            user,
            1
        )
        loadSubImage(
            findViewById(ViewIds.act_prof3_sub_image3),
            own,
            user,
            2
        )
        loadSubImage(
            findViewById(ViewIds.act_prof3_sub_image4),
            own,
            user,
            3
        )
        loadSubImage(
            findViewById(ViewIds.act_prof3_sub_image5),
            own,
            user,
            4
        )

        userFragment.setUser(user, own)

    }
}
