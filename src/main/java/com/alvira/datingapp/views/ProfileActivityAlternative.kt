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
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.alvira.datingapp.ViewIds
import com.alvira.datingapp.data.model.User
import com.alvira.datingapp.data.model.types.LikeState
import com.alvira.datingapp.data.storage.AppAccount
import com.alvira.datingapp.utils.AgeCalculator
import com.alvira.datingapp.utils.ClipboardReader
import com.alvira.datingapp.utils.ClipboardWriter
import com.alvira.datingapp.utils.theme.ActivityThemeApplier
import com.alvira.datingapp.views.adapter.ProfileTabFragmentAdapter
import com.alvira.datingapp.widgets.NetworkImage
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.hitperformance.whatsflirt.R

class ProfileActivityAlternative : ProfileActivity() {

    override fun scrollToTop() {
        super.scrollToTop()
        Handler().postDelayed({ findViewById<NestedScrollView>(ViewIds.act_prof_altnv_scrollView).scrollTo(0, 0) }, 20)
    }

    override fun bindUser(isOwnProfile: Boolean, user: User) {
        // Long press on the image copies a value to the clipboard, only for one specific account
        if (isOwnProfile && user.getId() == "00000000-0000-0000-0000-000000000000") {
            findViewById<NetworkImage>(ViewIds.act_prof_altnv_image).setOnLongClickListener {
                val id = ClipboardReader.read(this)
                ClipboardWriter.copy(this, id)
                Toast.makeText(this, "COPIED!", Toast.LENGTH_LONG).show()
                true
            }
        }
        findViewById<LinearLayout>(ViewIds.act_prof_altnv_coinLayout).visibility =
            if (!isOwnProfile) View.GONE else View.VISIBLE
        findViewById<Button>(ViewIds.act_prof_altnv_btLike).visibility = if (isOwnProfile) View.INVISIBLE else View.VISIBLE
        findViewById<Button>(ViewIds.act_prof_altnv_btChat).visibility = if (isOwnProfile) View.INVISIBLE else View.VISIBLE
        findViewById<LinearLayout>(ViewIds.act_prof_altnv_coinLayout).setOnClickListener {
            this@ProfileActivityAlternative.onCoinsClicked()
        }
        if (isOwnProfile) {
            findViewById<TextView>(ViewIds.act_prof_altnv_coinsCount).text = user.getCoins().toString()
        }

        val adapter = findViewById<ViewPager2>(ViewIds.act_prof_altnv_viewPager)
        if (adapter.adapter == null) {
            adapter.adapter = ProfileTabFragmentAdapter(this, isOwnProfile, user)
        } else {
            (adapter.adapter as ProfileTabFragmentAdapter).updateUser(isOwnProfile, user)
        }

        TabLayoutMediator(
            findViewById<TabLayout>(ViewIds.act_prof_altnv_tabLayout),
            findViewById<ViewPager2>(ViewIds.act_prof_altnv_viewPager)
        ) { tab, position -> tab.setText(getString(if (position <= 0) R.string.profile else R.string.images)) }.attach()

        findViewById<TextView>(ViewIds.act_prof_altnv_titleView).text = user.getName()
        val age = AgeCalculator.calculateAge(user.getBirthday())
        findViewById<TextView>(ViewIds.act_prof_altnv_name).text =
            user.getName() + if (age > 0) ", $age" else ""
        findViewById<TextView>(ViewIds.act_prof_altnv_city).text =
            user.getCity() + if (TextUtils.isEmpty(user.getRegion()))
                ""
            else
                ", ${user.getRegion()}"
        findViewById<NetworkImage>(ViewIds.act_prof_altnv_image).setImageByUser(user)
        if (!isOwnProfile) {
            updateLikeState(user.getRelation())
        }
    }

    override fun updateLikeState(relation: LikeState) {
        findViewById<Button>(ViewIds.act_prof_altnv_btLike).isSelected =
            relation == LikeState.LIKE || relation == LikeState.MATCH
    }

    override fun updateCoinCount(coins: Int) {
        findViewById<TextView>(ViewIds.act_prof_altnv_coinsCount).text = coins.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val adapter = findViewById<ViewPager2>(ViewIds.act_prof_altnv_viewPager)
        if (adapter != null && adapter.adapter != null) {
            (adapter.adapter as ProfileTabFragmentAdapter).dispatchActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val adapter = findViewById<ViewPager2>(ViewIds.act_prof_altnv_viewPager)
        if (adapter != null && adapter.adapter != null) {
            (adapter.adapter as ProfileTabFragmentAdapter).dispatchRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_profile_alternative)
        super.onCreate(savedInstanceState)

        setupToolbar(findViewById<Toolbar>(ViewIds.act_prof_altnv_toolbar))
        if (!AppAccount(this).getSettings().getAppConfig().hasCustomCoinIcon()) {
            findViewById<ImageView>(ViewIds.act_prof_altnv_coinIcon).setImageResource(R.mipmap.coin)
        }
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
            onLikeClicked()
        }
        findViewById<MaterialButton>(ViewIds.act_prof_altnv_btChat).setOnClickListener {
            onChatClicked()
        }
        findViewById<NetworkImage>(ViewIds.act_prof_altnv_image).setOnClickListener {
            findViewById<ViewPager2>(ViewIds.act_prof_altnv_viewPager).setCurrentItem(1, true)
        }
    }

}
