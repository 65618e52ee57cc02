/*
 * Shows one user's profile. The base activity hands over the user and whether the profile is the
 * viewer's own through bindUser. bindUser stores both and rebuilds every view from them through
 * populateViews. onRelationChanged refreshes only the heart button, and onCoinsUpdated refreshes
 * only the coin text. populateViews depends on onCreate having set the layout and created
 * aboutMeHelper first, since it finds views by id and calls that lateinit controller.
 */
package com.alvira.datingapp.views

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.hitperformance.whatsflirt.R.id as ViewIds
import app.model.User
import app.social.RelationType
import app.dialogs.DateUtils
import app.chat.ProfileImageAdapter
import app.profile.ProfileAboutSectionController
import com.alvira.datingapp.widgets.RoundActionButton
import com.hitperformance.whatsflirt.R
import me.relex.circleindicator.CircleIndicator3

class ProfileActivity : BaseProfileActivity() {
    /**
     * Created in onCreate once the layout exists. A populateViews call before that would fail on
     * the uninitialized lateinit.
     */
    private lateinit var aboutMeHelper: ProfileAboutSectionController
    /**
     * Null until the first bindUser call. Both view-filling methods return early while it is null.
     */
    private var user: User? = null
    private var isOwnProfile: Boolean = false

    private fun populateViews() {
        val u = user ?: return

        findViewById<TextView>(ViewIds.act_prof_titleView).text = u.name

        val pager = findViewById<ViewPager2>(ViewIds.act_prof_pager)
        pager.adapter = ProfileImageAdapter(this).apply { setUser(u) }

        findViewById<CircleIndicator3>(ViewIds.act_prof_pagerIndicator).setViewPager(findViewById(ViewIds.act_prof_pager))

        // Ages of zero or less are left out of the name line. For example, a user aged 29 reads
        // "Name, 29", while an age of 0 reads just "Name".
        val age = DateUtils.getAge(u.birthday)
        findViewById<TextView>(ViewIds.act_prof_name).text = "${u.name}${(if (age > 0) ", $age" else "")}"
        // The country is appended only when it is neither null nor empty. For example, city
        // "Berlin" with country "DE" gives "Berlin, DE", and the same city with no country gives
        // "Berlin".
        val city = "${u.city}${(if (u.country.isNullOrEmpty()) "" else ", " + u.country)}"
        findViewById<TextView>(ViewIds.act_prof_city).text = city
        findViewById<ImageView>(ViewIds.act_prof_onlineIndicator).setImageResource(if (u.isOnline) R.drawable.online_indicator else R.drawable.offline_indicator)
        findViewById<TextView>(ViewIds.act_prof_online).text = getString(if (u.isOnline) R.string.online else R.string.offline)

        updateLikeButton()

        // TextUtils.isEmpty is true for both null and "", so the !! below runs only when aboutMe
        // holds text.
        if (!TextUtils.isEmpty(u.profile.aboutMe)) {
            findViewById<TextView>(ViewIds.act_prof_aboutme).text = u.profile.aboutMe!!
            findViewById<View>(ViewIds.act_prof_aboutmeContainer).visibility = View.VISIBLE
        } else {
            findViewById<View>(ViewIds.act_prof_aboutmeContainer).visibility = View.GONE
        }

        // On the own profile, the like and chat buttons are hidden and the coin count is shown;
        // that container also opens the coin purchase when tapped. Another user's profile shows it
        // the other way round.
        if (isOwnProfile) {
            findViewById<View>(ViewIds.act_prof_containerButtons).visibility = View.GONE
            findViewById<View>(ViewIds.act_prof_containerCoins).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.act_prof_coinText).text = u.coinsCount.toString()
        } else {
            findViewById<View>(ViewIds.act_prof_containerButtons).visibility = View.VISIBLE
            findViewById<View>(ViewIds.act_prof_containerCoins).visibility = View.GONE
        }

        this.aboutMeHelper.bind(u, isOwnProfile)
    }

    /**
     * Reads the relation from the stored user. A MATCH shows the match heart; any other state
     * except NONE shows the plain heart in its selected look.
     */
    private fun updateLikeButton() {
        val u = user ?: return

        val heart = findViewById<RoundActionButton>(ViewIds.act_prof_btLike)
        heart.setImageResource(if (u.state == RelationType.MATCH) R.drawable.heart_match else R.drawable.heart)
        heart.isSelected = u.state != RelationType.NONE
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * firstBind is not used, so every bind refills all views in the same way.
     */
    override fun bindUser(own: Boolean, currentUser: User, firstBind: Boolean) {
        isOwnProfile = own
        user = currentUser
        populateViews()
    }

    /**
     * The relation passed in is ignored; the button is redrawn from the stored user's state.
     */
    override fun onRelationChanged(relation: RelationType) {
        updateLikeButton()
    }

    /**
     * Only the label changes here; user.coinsCount stays as it was, so a later populateViews shows
     * the stored user's count again.
     */
    override fun onCoinsUpdated(coinsCount: Int) {
        findViewById<TextView>(ViewIds.act_prof_coinText).text = coinsCount.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_profile)

        val toolbar = findViewById<Toolbar>(ViewIds.act_prof_toolbar)
        // Parallax: the header scrolls against the content
        setupToolbar(toolbar, findViewById<NestedScrollView>(ViewIds.act_prof_scrollView), findViewById<View>(ViewIds.act_prof_header))

        this.aboutMeHelper = ProfileAboutSectionController(this, findViewById(ViewIds.act_prof_aboutmeRoot), false, null)

        // The default coin image is set only when the settings have no custom icon; otherwise the
        // icon is left as the layout defines it.
        if (!getSettings().hasCustomCoinIcon()) {
            findViewById<ImageView>(ViewIds.act_prof_coinIcon).setImageResource(R.mipmap.coin)
        }

        findViewById<RoundActionButton>(ViewIds.act_prof_btLike).setOnClickListener {
            likeUser()
        }
        findViewById<RoundActionButton>(ViewIds.act_prof_btChat).setOnClickListener {
            openChat()
        }

        findViewById<View>(ViewIds.act_prof_containerCoins).setOnClickListener { purchaseCoins() }
    }
}
