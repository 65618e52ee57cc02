package com.alvira.datingapp.views

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager
import com.alvira.datingapp.ViewIds
import com.alvira.datingapp.analytics.AnalyticsEvent
import com.alvira.datingapp.analytics.AnalyticsParam
import com.alvira.datingapp.analytics.AnalyticsTracker
import com.alvira.datingapp.data.api.ResultCallback
import com.alvira.datingapp.data.api.SessionService
import com.alvira.datingapp.data.api.UserService
import com.alvira.datingapp.data.local.AppAccount
import com.alvira.datingapp.data.model.User
import com.alvira.datingapp.data.model.enums.LikeState
import com.alvira.datingapp.enums.WebPage
import com.alvira.datingapp.utils.AgeCalculator
import com.alvira.datingapp.utils.Dialogs
import com.alvira.datingapp.utils.UserActions
import com.alvira.datingapp.views.adapters.ProfilePagerAdapter
import com.alvira.datingapp.views.helpers.AboutMeHelper
import com.alvira.datingapp.widgets.RoundActionButton
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hitperformance.whatsflirt.R
import com.viewpagerindicator.CirclePageIndicator

class ProfileActivityDefault : BasicActivity() {
    private lateinit var aboutMeHelper: AboutMeHelper
    private var user: User? = null
    private var isOwnProfile: Boolean = false

    private fun populateViews() {
        val u = user ?: return

        findViewById<TextView>(ViewIds.act_prof_titleView).text = u.name

        val pager = findViewById<ViewPager>(ViewIds.act_prof_pager)
        pager.adapter = ProfilePagerAdapter(this, u)

        findViewById<CirclePageIndicator>(ViewIds.act_prof_pagerIndicator).setViewPager(findViewById(ViewIds.act_prof_pager))

        val age = AgeCalculator.calculate(u.birthDate)
        findViewById<TextView>(ViewIds.act_prof_name).text = "${u.name}${(if (age > 0) ", $age" else "")}"
        val city = "${u.city}${(if (u.country.isNullOrEmpty()) "" else ", " + u.country)}"
        findViewById<TextView>(ViewIds.act_prof_city).text = city
        findViewById<ImageView>(ViewIds.act_prof_onlineIndicator).setImageResource(if (u.isOnline) R.drawable.online_indicator else R.drawable.offline_indicator)
        findViewById<TextView>(ViewIds.act_prof_online).text = getString(if (u.isOnline) R.string.online else R.string.offline)

        updateLikeButton()

        if (!TextUtils.isEmpty(u.aboutMe.text)) {
            findViewById<TextView>(ViewIds.act_prof_aboutme).text = u.aboutMe.text!!
            findViewById<View>(ViewIds.act_prof_aboutmeContainer).visibility = View.VISIBLE
        } else {
            findViewById<View>(ViewIds.act_prof_aboutmeContainer).visibility = View.GONE
        }

        if (isOwnProfile) {
            findViewById<View>(ViewIds.act_prof_containerButtons).visibility = View.GONE
            findViewById<View>(ViewIds.act_prof_containerCoins).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.act_prof_coinText).text = u.coins.toString()
        } else {
            findViewById<View>(ViewIds.act_prof_containerButtons).visibility = View.VISIBLE
            findViewById<View>(ViewIds.act_prof_containerCoins).visibility = View.GONE
        }

        this.aboutMeHelper.bind(u.aboutMe)
    }

    private fun handleMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.about -> WebViewActivity.open(this, WebPage.ABOUT)
            R.id.block -> if (!isFinishing && user != null) {
                Dialogs.showConfirmation(this) { _, _ -> UserService(this@ProfileActivityDefault).setLikeState(LikeState.BLOCK, user!!) }
            }
            R.id.buyCoins -> startActivityForResult(PurchaseActivity.createIntent(this), REQUEST_CODE_PURCHASE)
            R.id.delete -> WebViewActivity.open(this, WebPage.DELETE_USER)
            R.id.edit -> startActivity(Intent(this, ProfileEditActivity::class.java))
            R.id.faq -> WebViewActivity.open(this, WebPage.FAQ)
            R.id.guidelines -> WebViewActivity.open(this, WebPage.GUIDELINES)
            R.id.invite -> UserActions.invite(this)
            R.id.logout -> SessionService(this).logout()
            R.id.privacyPolicy -> WebViewActivity.open(this, WebPage.PRIVACY_POLICY)
            R.id.report_user -> {
                val report = user ?: return true
                UserActions.report(this, report)
            }
            R.id.termsOfService -> WebViewActivity.open(this, WebPage.TERMS_OF_SERVICE)
            else -> return false
        }

        return true
    }

    private fun updateLikeButton() {
        val u = user ?: return

        val heart = findViewById<RoundActionButton>(ViewIds.act_prof_btLike)
        heart.setImageResource(if (u.likeState == LikeState.MATCH) R.drawable.heart_match else R.drawable.heart)
        heart.isSelected = u.likeState != LikeState.NONE
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onUserUpdated(updatedUser: User) {
        if (user != null && updatedUser.id == user!!.id) {
            user!!.likeState = LikeState.MATCH
            updateLikeButton()
        }
    }

    override fun onUserLoaded(foreignUser: User) {
        user = foreignUser
        populateViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_PURCHASE && resultCode == Activity.RESULT_OK && data != null && user != null) {
            findViewById<TextView>(ViewIds.act_prof_coinText).text = data.getIntExtra("coins", user!!.coins).toString()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (!isOwnProfile && user != null) {
            val intent = Intent()
            intent.putExtra("userId", user!!.id)
            intent.putExtra("state", user!!.likeState.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_profile)

        val toolbar = findViewById<Toolbar>(ViewIds.act_prof_toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        this.aboutMeHelper = AboutMeHelper(this, findViewById(ViewIds.act_prof_aboutmeRoot))

        toolbar.setOnMenuItemClickListener { item -> handleMenuItem(item) }

        val account = AppAccount(this)
        if (!account.account.premium.isActive) {
            findViewById<ImageView>(ViewIds.act_prof_coinIcon).setImageResource(R.mipmap.coin)
        }

        val userJson = intent?.extras?.getString("user")
        if (!TextUtils.isEmpty(userJson)) {
            val userService = UserService(this)
            user = parseUser(userJson!!)
            AnalyticsTracker.track(this, AnalyticsEvent.OPEN_FOREIGN_PROFILE, AnalyticsParam("foreignUserId", user!!.id))

            userService.setLikeState(LikeState.VISIT, user!!)

            populateViews()
            userService.loadUser(user!!.id, object : ResultCallback<User>() {
                override fun onResult(result: User) {
                    user = result
                    populateViews()
                }
            })
        } else {
            isOwnProfile = true
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Parallax: the header scrolls against the content
            findViewById<NestedScrollView>(ViewIds.act_prof_scrollView).setOnScrollChangeListener(View.OnScrollChangeListener { _, scrollX, scrollY, _, _ -> findViewById<View>(ViewIds.act_prof_header).scrollTo(scrollX, (-0.7 * scrollY).toInt()) })
        }

        findViewById<RoundActionButton>(ViewIds.act_prof_btLike).setOnClickListener {
            val user = user ?: return@setOnClickListener
            if (user.likeState != LikeState.MATCH && user.likeState != LikeState.LIKE) {
                user.likeState = LikeState.LIKE
                UserService(this@ProfileActivityDefault).setLikeState(LikeState.LIKE, user)
                updateLikeButton()
            }
        }
        findViewById<RoundActionButton>(ViewIds.act_prof_btChat).setOnClickListener {
            val user = user ?: return@setOnClickListener
            ChatActivity.start(this@ProfileActivityDefault, user)
        }

        findViewById<View>(ViewIds.act_prof_containerCoins).setOnClickListener { startActivityForResult(PurchaseActivity.createIntent(this@ProfileActivityDefault), REQUEST_CODE_PURCHASE) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(if (isOwnProfile) R.menu.profile else R.menu.foreign_profile, menu)
        return true
    }

    override fun onResume() {
        if (isOwnProfile) {
            SessionService(this).loadUser(object : ResultCallback<User>() {
                override fun onResult(result: User) {
                    user = result
                    populateViews()
                }
            }, true)
        }

        super.onResume()
    }

    companion object {
        private const val REQUEST_CODE_PURCHASE = 1

        fun parseUser(jsonSource: String): User {
            val gson = Gson()
            val element = JsonParser().parse(jsonSource)
            return gson.fromJson<User>(element.asJsonObject, User::class.java)
        }
    }
}
