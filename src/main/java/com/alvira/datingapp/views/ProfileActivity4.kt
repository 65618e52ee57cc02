/*
 * Shows a user's profile with a swipeable photo pager, a page indicator and a header that fades in
 * as the page scrolls. onCreate attaches an empty ProfileImageAdapter to the pager, wires the
 * like, chat and coins controls, and adds a read-only ProfileTabFragment. It starts the header
 * fully transparent. bindUser later gives the adapter the user's images, reattaches the indicator
 * and toggles controls for own versus other profiles. onScrolled then drives the header alpha from
 * the scroll position.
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import app.chat.ProfileImageAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hitperformance.whatsflirt.R
import app.social.RelationType
import app.fragments.ProfileTabFragment
import me.relex.circleindicator.CircleIndicator3
import app.model.User
import com.hitperformance.whatsflirt.R.id as ViewIds
import app.dialogs.DateUtils
import app.dialogs.TextSpans

class ProfileActivity4 : BaseProfileActivity() {

    /**
     * Created in onCreate before the pager uses it, and filled with a user only in bindUser.
     */
    private lateinit var imageAdapter: ProfileImageAdapter
    private lateinit var userFragment: ProfileTabFragment

    /**
     * Only MATCH changes the icon to heart_match. Both LIKE and MATCH swap the fill and icon tints
     * so the button reads as active.
     */
    override fun onRelationChanged(relation: RelationType) {
        findViewById<FloatingActionButton>(ViewIds.act_prof4_like).setImageResource(
            when (relation) {
                RelationType.MATCH -> R.drawable.heart_match
                else -> R.drawable.heart
            }
        )
        val isLiked = relation == RelationType.LIKE || relation == RelationType.MATCH
        val accentColor = ColorStateList.valueOf(getColor(R.color.primary))
        // The non-accent tint follows the dark or light style setting.
        val backgroundColor =
            ColorStateList.valueOf(getColor(if (getSettings().isDarkStyle()) R.color.background_dark else R.color.background_light))
        findViewById<FloatingActionButton>(ViewIds.act_prof4_like).backgroundTintList =
            if (isLiked) accentColor else backgroundColor
        findViewById<FloatingActionButton>(ViewIds.act_prof4_like).imageTintList =
            if (isLiked) backgroundColor else accentColor
    }

    override fun onCoinsUpdated(amount: Int) {
        findViewById<TextView>(ViewIds.act_prof4_coins_count).text = "$amount"
    }

    /**
     * Applies the same alpha to the header and its background so they fade together.
     */
    fun setHeaderAlpha(alpha: Float) {
        findViewById<View>(ViewIds.act_prof4_header).alpha = alpha
        findViewById<View>(ViewIds.act_prof4_header_background).alpha = alpha
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile4)
        val headerView = findViewById<View>(ViewIds.act_prof4_header)
        val nestedScrollView = findViewById<NestedScrollView>(ViewIds.act_prof4_scroll)
        val toolbar = findViewById<Toolbar>(ViewIds.act_prof4_toolbar)
        // Unlike the main image, the image container is what is passed as the view the toolbar
        // setup tracks.
        setupToolbar(toolbar, nestedScrollView, findViewById<ConstraintLayout>(ViewIds.act_prof4_image_container))
        findViewById<ImageView>(ViewIds.act_prof4_background).setImageResource(getSettings().getBackgroundResId())
        // Images
        imageAdapter = ProfileImageAdapter(this)
        with(findViewById<ViewPager2>(ViewIds.act_prof4_pager)) {
            adapter = imageAdapter
        }
        // Runs before any user is bound, so the pager starts with whatever pages the empty adapter
        // reports.
        imageAdapter.notifyDataSetChanged()

        // Buttons
        findViewById<FloatingActionButton>(ViewIds.act_prof4_like).setOnClickListener {
            likeUser()
        }
        findViewById<FloatingActionButton>(ViewIds.act_prof4_chat).setOnClickListener {
            openChat()
        }
        findViewById<LinearLayout>(ViewIds.act_prof4_coins).setOnClickListener {
            purchaseCoins()
        }

        // without a transparent header, use the colored toolbar background
        if (!getSettings().isStyleClear()) {
            headerView.setBackgroundResource(R.drawable.background_colored_toolbar)
        }
        // Fragments
        val transaction = supportFragmentManager.beginTransaction()
        userFragment = ProfileTabFragment()
        // Marks the tab fragment read-only for this screen.
        userFragment.setEditable(false)
        transaction.replace(R.id.act_prof4_frg_cont, userFragment)
        transaction.commit()

        // The header starts hidden and becomes visible only through onScrolled.
        setHeaderAlpha(0F)

    }

    @SuppressLint("SetTextI18n")
    override fun bindUser(own: Boolean, user: User, firstBind: Boolean) {
        findViewById<TextView>(ViewIds.act_prof4_name).text = user.name
        // The indicator is attached after the adapter receives this user, so it is bound to the
        // pager holding the current images.
        imageAdapter.setUser(user)
        with(findViewById<CircleIndicator3>(ViewIds.act_prof4_indicator)) {
            setViewPager(findViewById(ViewIds.act_prof4_pager))
        }
        val age = DateUtils.getAge(user.birthday)
        // Adds the age only when getAge returns a positive value, for example "Anna, 27" or just
        // "Anna".
        findViewById<TextView>(ViewIds.act_prof4_name_age).text =
            "${user.name}${if (age > 0) ", $age" else ""}"
        findViewById<TextView>(ViewIds.act_prof4_location).text =
            TextSpans.joinWithSeparator(getSettings(), user.city, user.distance)

        findViewById<AppCompatImageView>(ViewIds.act_prof4_online).setImageResource(
            if (user.isOnline) R.drawable.online_indicator else R.drawable.offline_indicator
        )
        val likeButton = findViewById<FloatingActionButton>(ViewIds.act_prof4_like)
        // An own profile hides like and chat and shows the coin counter with the user's balance.
        // Another user's profile shows the reverse.
        if (own) {
            likeButton.visibility = View.GONE
            findViewById<FloatingActionButton>(ViewIds.act_prof4_chat).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.act_prof4_coins).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.act_prof4_coins_count).text =
                "${user.coinsCount}"
        } else {
            likeButton.visibility = View.VISIBLE
            findViewById<FloatingActionButton>(ViewIds.act_prof4_chat).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.act_prof4_coins).visibility = View.GONE
        }
        // Relation styling is applied only when the like button is visible, which is for other
        // users.
        if (own.not()) {
            onRelationChanged(user.state)
        }
        userFragment.setUser(user, own)
    }

    // Fades the header in relative to the image pager's height
    override fun onScrolled(
        imageView: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        super.onScrolled(imageView, scrollX, scrollY, oldScrollX, oldScrollY)
        // Alpha is scrollY divided by the pager's height. With an 800-pixel pager, scrolling 400
        // gives 0.5, and any scroll past 800 gives a value above 1.
        setHeaderAlpha(scrollY.toFloat() / findViewById<ViewPager2>(ViewIds.act_prof4_pager).height)
    }
}
