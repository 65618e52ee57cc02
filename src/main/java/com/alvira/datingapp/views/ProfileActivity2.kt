/*
 * Shows a user profile in an alternative layout by filling in the hooks of BaseProfileActivity.
 * onCreate inflates the layout and wires up the toolbar, the header parallax and the click
 * handlers. bindUser then fills the views each time user data arrives: on its first call it
 * creates the ViewPager2 adapter and tabs, and on later calls it only updates that adapter.
 * Activity results and permission results are passed on to the adapter so the tabs can do their
 * own image picking.
 */
package com.alvira.datingapp.views

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.hitperformance.whatsflirt.R.id as ViewIds
import app.model.User
import app.social.RelationType
import app.dialogs.DateUtils
import app.chat.UserPagerAdapter
import com.alvira.datingapp.widgets.NetworkImage
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yalantis.ucrop.UCrop
import imagepicker.ImagePicker
import com.hitperformance.whatsflirt.R

class ProfileActivity2 : BaseProfileActivity() {

    /**
     * The reset is posted with a 20 ms delay instead of running at once, so it runs after work
     * already queued on this thread's looper.
     */
    fun scrollToTop() {
        Handler().postDelayed({ findViewById<NestedScrollView>(ViewIds.act_prof_altnv_scrollView).scrollTo(0, 0) }, 20)
    }

    /**
     * On your own profile, the coin row is shown and the like and chat buttons are hidden.
     * INVISIBLE keeps their space in the layout.
     */
    override fun bindUser(isOwnProfile: Boolean, user: User, firstBind: Boolean) {
        findViewById<LinearLayout>(ViewIds.act_prof_altnv_coinLayout).visibility =
            if (!isOwnProfile) View.GONE else View.VISIBLE
        findViewById<Button>(ViewIds.act_prof_altnv_btLike).visibility = if (isOwnProfile) View.INVISIBLE else View.VISIBLE
        findViewById<Button>(ViewIds.act_prof_altnv_btChat).visibility = if (isOwnProfile) View.INVISIBLE else View.VISIBLE
        findViewById<LinearLayout>(ViewIds.act_prof_altnv_coinLayout).setOnClickListener {
            this@ProfileActivity2.purchaseCoins()
        }
        if (isOwnProfile) {
            findViewById<TextView>(ViewIds.act_prof_altnv_coinsCount).text = user.coinsCount.toString()
        }

        val pager = findViewById<ViewPager2>(ViewIds.act_prof_altnv_viewPager)
        // The adapter and the tab mediator are set up only once. Tab 0 is titled with the profile
        // string and every later tab with the images string. Later binds call updateUser, so the
        // tabs are never attached a second time.
        if (pager.adapter == null) {
            pager.adapter = UserPagerAdapter(this, user, isOwnProfile)
            TabLayoutMediator(
                findViewById<TabLayout>(ViewIds.act_prof_altnv_tabLayout),
                findViewById<ViewPager2>(ViewIds.act_prof_altnv_viewPager)
            ) { tab, position -> tab.setText(getString(if (position <= 0) R.string.profile else R.string.images)) }.attach()
        } else {
            (pager.adapter as UserPagerAdapter).updateUser(user, isOwnProfile)
        }

        findViewById<TextView>(ViewIds.act_prof_altnv_titleView).text = user.name
        val age = DateUtils.getAge(user.birthday)
        // An age of 0 or less shows the name alone. An age of 25 shows "name, 25".
        findViewById<TextView>(ViewIds.act_prof_altnv_name).text =
            user.name + if (age > 0) ", $age" else ""
        // The country is added after a comma only when it is non-empty.
        findViewById<TextView>(ViewIds.act_prof_altnv_city).text =
            user.city + if (TextUtils.isEmpty(user.country))
                ""
            else
                ", ${user.country}"
        findViewById<NetworkImage>(ViewIds.act_prof_altnv_image).loadImage(user)
        // The relation state only applies to other users' profiles.
        if (!isOwnProfile) {
            onRelationChanged(user.state)
        }
    }

    override fun onRelationChanged(relation: RelationType) {
        findViewById<Button>(ViewIds.act_prof_altnv_btLike).isSelected =
            relation == RelationType.LIKE || relation == RelationType.MATCH
    }

    override fun onCoinsUpdated(coins: Int) {
        findViewById<TextView>(ViewIds.act_prof_altnv_coinsCount).text = coins.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // photos are picked by the images tab's own helper, not by the one of BaseProfileActivity
        if (requestCode != ImagePicker.REQ_SOURCE_CHOOSER && requestCode != ImagePicker.REQ_PICK_PICTURE_FROM_GALLERY && requestCode != UCrop.REQUEST_CROP) super.onActivityResult(requestCode, resultCode, data)
        // All results, including the picker and crop ones skipped above, go to the adapter. Before
        // the first bindUser there is no adapter, so the result is dropped.
        val pager = findViewById<ViewPager2>(ViewIds.act_prof_altnv_viewPager)
        if (pager != null && pager.adapter != null) {
            (pager.adapter as UserPagerAdapter).forwardActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val pager = findViewById<ViewPager2>(ViewIds.act_prof_altnv_viewPager)
        // The base class handles the result first. The adapter gets it only once it exists.
        if (pager != null && pager.adapter != null) {
            (pager.adapter as UserPagerAdapter).forwardPermissionResult(
                requestCode,
                permissions,
                grantResults
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_alternative)

        setupToolbar(findViewById<Toolbar>(ViewIds.act_prof_altnv_toolbar), null, null)
        // Without a custom icon from settings, the built-in coin image replaces the layout's icon.
        if (!getSettings().hasCustomCoinIcon()) {
            findViewById<ImageView>(ViewIds.act_prof_altnv_coinIcon).setImageResource(R.mipmap.coin)
        }
        // View.setOnScrollChangeListener needs API 23, so older devices get no parallax. Example:
        // a page scroll of 100 px calls scrollTo(…, -70) on the header, which shifts its content
        // down by 70 px. The header therefore moves up only 30 px on screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Parallax: the header moves against the scroll direction
            findViewById<NestedScrollView>(ViewIds.act_prof_altnv_scrollView).setOnScrollChangeListener(
                View.OnScrollChangeListener { _, scrollX, scrollY, _, _ ->
                    findViewById<ConstraintLayout>(ViewIds.act_prof_altnv_topLayout).scrollTo(
                        scrollX,
                        (scrollY * -.7).toInt()
                    )
                })
        }
        findViewById<MaterialButton>(ViewIds.act_prof_altnv_btLike).setOnClickListener {
            likeUser()
        }
        findViewById<MaterialButton>(ViewIds.act_prof_altnv_btChat).setOnClickListener {
            openChat()
        }
        // Tapping the profile image switches to tab 1, the images tab, with a smooth scroll.
        findViewById<NetworkImage>(ViewIds.act_prof_altnv_image).setOnClickListener {
            findViewById<ViewPager2>(ViewIds.act_prof_altnv_viewPager).setCurrentItem(1, true)
        }
    }

}
