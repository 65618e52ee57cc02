/*
 * Base screen for showing a dating profile, either the signed-in user's own profile or another
 * user's profile passed in as JSON. loadData decides which mode applies, stores the user in
 * currentUser and hands it to the subclass through bindUser, first from local data and again after
 * a network refresh. Menu clicks, relation actions (visit, like, favorite, block), gift and kiss
 * messages, coin purchases and photo uploads all read and update that shared user. The options
 * menu depends on isOwnProfile and favoriteState, so it is rebuilt with invalidateOptionsMenu
 * whenever either may have changed.
 */
package com.alvira.datingapp.views

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yalantis.ucrop.UCrop
import imagepicker.ImagePicker
import com.hitperformance.whatsflirt.R

import app.relations.RelationRepository
import app.relations.UserRepository
import app.relations.PurchaseRepository
import app.relations.MessageRepository
import app.relations.ShopItemRepository
import app.relations.ResultCallback

import app.model.CoinPack
import app.model.CoinPackage
import app.model.ShopItem
import app.model.User
import com.alvira.datingapp.storage.model.ViewSettings

import app.social.AccountState
import app.social.RelationType
import app.social.ItemType

import app.links.LegalDocument

import com.alvira.datingapp.network.response.model.SendMessageResponse

import app.analytics.Analytics
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsParam

import app.dialogs.DialogUtils
import app.dialogs.ProfileNavigator

import app.profile.GifListener
import app.profile.GifPicker
import app.profile.MenuBinder
import app.profile.UserImageHelper

abstract class BaseProfileActivity : BasicActivity(), GifListener {

    /**
     * Shared by every callback and menu action. It stays null until loadData finds a user, and
     * each action checks for null before using it.
     */
    private var currentUser: User? = null
    /**
     * Created in onCreate. onRequestPermissionsResult and onActivityResult use it, so it must be
     * set before either runs or the lateinit access throws.
     */
    protected lateinit var imageHelper: UserImageHelper
    /**
     * Set to true only in loadCurrentUser. A foreign profile keeps the default false, which
     * selects the foreign menus and enables like, favorite and back-result behaviour.
     */
    private var isOwnProfile: Boolean = false

    /**
     * Called after the local relation state changes, for example to MATCH in onUserMatched or to
     * LIKE in likeUser, so the subclass can update its UI.
     */
    protected abstract fun onRelationChanged(relation: RelationType)

    /**
     * Receives the coin count returned by the purchase screen through onActivityResult.
     */
    protected abstract fun onCoinsUpdated(coinsCount: Int)

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Ignores matches for any other user. Only the displayed user's state moves to MATCH, which
     * also makes likeUser do nothing afterwards.
     */
    override fun onUserMatched(user: User) {
        if (currentUser != null) {
            if (user.userId == currentUser!!.userId) {
                currentUser!!.state = RelationType.MATCH
                onRelationChanged(RelationType.MATCH)
            }
        }
    }

    /**
     * Rebinds with isLoading false so the subclass can tell a live update apart from an initial or
     * refresh load.
     */
    override fun onUserUpdated(user: User) {
        if (currentUser?.userId == user.userId) {
            currentUser = user
            bindUser(isOwnProfile, user, false)
        }
    }

    /**
     * Chooses the mode from the "user" extra written by launch. With a user id it shows that
     * foreign profile; otherwise it falls back to the signed-in user.
     */
    override fun loadData() {
        super.loadData()
        val relationRepository = RelationRepository(this)
        val extras: Bundle? = intent?.extras
        val userJson = extras?.getString("user")
        if (!TextUtils.isEmpty(userJson)) {
            currentUser = parseUser(userJson!!)
        }

        if (currentUser != null && !TextUtils.isEmpty(currentUser!!.userId)) {
            // Each opening of a foreign profile records an analytics event and a VISIT relation
            // before any data is shown.
            Analytics.track(this, AnalyticsEvent.OPEN_FOREIGN_PROFILE, AnalyticsParam("foreignUserId", currentUser!!.userId))
            relationRepository.createRelation(RelationType.VISIT, currentUser!!)
            // Binds the possibly stale passed-in copy at once, then replaces it with the fetched
            // version. The menu is invalidated because favoriteState may differ, which changes the
            // inflated menu.
            bindUser(false, currentUser!!, true)
            relationRepository.fetchUser(currentUser!!.userId, object : ResultCallback<User>() {
                override fun onAnyResult(data: User) {
                    currentUser = data
                    bindUser(false, data, true)
                    invalidateOptionsMenu()
                }
            })

        } else {
            loadCurrentUser()
        }
    }

    /**
     * Marks the screen as the own profile before binding, so the later invalidateOptionsMenu
     * inflates the profile menu. If no cached user exists, only checkSession is called and nothing
     * is bound.
     */
    private fun loadCurrentUser() {
        val userRepository = UserRepository(this)
        isOwnProfile = true
        currentUser = userRepository.currentUser
        if (currentUser != null) {
            bindUser(true, currentUser!!, true)
            userRepository.fetchCurrentUser(object : ResultCallback<User>() {
                override fun onAnyResult(data: User) {
                    currentUser = data
                    bindUser(true, data, true)
                    invalidateOptionsMenu()
                }
            })
        } else {
            userRepository.checkSession()
        }
    }

    /**
     * Maps toolbar menu ids to actions. It returns true for every known id, even when currentUser
     * is null and nothing happens, and false otherwise so the click can propagate.
     */
    private fun handleMenuItem(item: MenuItem): Boolean {
        val itemId = item.getItemId()
        if (itemId == R.id.edit) {
            startActivity(Intent(this, ProfileEditActivity::class.java))
            return true

        } else if (itemId == R.id.buyCoins) {
            // Request code 1 is the same code purchaseCoins uses, so onActivityResult handles both
            // through one branch.
            ActivityCompat.startActivityForResult(this, PurchaseActivity.createIntent(this), 1, null)
            return true

        } else if (itemId == R.id.fav) {
            setFavorite(true)
            return true

        } else if (itemId == R.id.fav_active) {
            setFavorite(false)
            return true

        } else if (itemId == R.id.report_user) {
            if (currentUser != null) {
                ProfileNavigator.reportUser(this, currentUser!!)
            }

            return true

        } else if (itemId == R.id.block) {
            if (!isFinishing && currentUser != null) {
                // currentUser is read again when the confirm button is pressed, not when the
                // dialog opens.
                DialogUtils.showBlockConfirm(this, DialogInterface.OnClickListener { dialog, which ->
                    val relationRepository = RelationRepository(this)
                    relationRepository.createRelation(RelationType.BLOCK, currentUser!!)

                })
            }
            return true

        } else if (itemId == R.id.invite) {
            ProfileNavigator.invite(this)
            return true

        } else if (itemId == R.id.logout) {
            // Shows a bonus offer through activatePackage. It reuses a stored special package that
            // has pricing, or else builds one from the first coin pack returned by
            // PurchaseRepository.
            val activePackage = MenuBinder.getBonus(this)
            if (activePackage != null && activePackage.type == AccountState.SPECIAL_PACKAGE && activePackage.pricing != null) {
                activatePackage(activePackage)
            } else {
                val manager = PurchaseRepository(this)
                manager.loadFirstPack(object : ResultCallback<CoinPack>() {
                    override fun onFinish() {
                        // Runs checkSession once loading the pack ends.
                        UserRepository(this@BaseProfileActivity).checkSession()
                    }

                    override fun onFirstResult(data: CoinPack) {
                        val coinPackage = CoinPackage()
                        coinPackage.type = AccountState.SPECIAL_PACKAGE
                        // offer stays valid for one day
                        coinPackage.timestamp = System.currentTimeMillis() + 86400000
                        coinPackage.shortDescription = getString(R.string.bonus_title)
                        coinPackage.description = getString(R.string.bonus_99cent_text1)
                        coinPackage.footerText = getString(R.string.bonus_99cent_text3)
                        // The SKU of the loaded pack serves as the price label; the package
                        // carries the pack as pricing so activatePackage will format prices.
                        coinPackage.priceLabel = data.sku
                        coinPackage.pricing = data
                        activatePackage(coinPackage)
                    }
                })
            }
            return true

        } else if (itemId == R.id.faq) {
            WebViewActivity.openLink(this, LegalDocument.FAQ)
            return true

        } else if (itemId == R.id.termsOfService) {
            WebViewActivity.openLink(this, LegalDocument.TERMS_OF_SERVICE)
            return true

        } else if (itemId == R.id.guidelines) {
            WebViewActivity.openLink(this, LegalDocument.GUIDELINES)
            return true

        } else if (itemId == R.id.privacyPolicy) {
            WebViewActivity.openLink(this, LegalDocument.PRIVACY_POLICY)
            return true

        } else if (itemId == R.id.delete) {
            WebViewActivity.openLink(this, LegalDocument.DELETE_USER)
            return true

        } else if (itemId == R.id.about) {
            WebViewActivity.openLink(this, LegalDocument.ABOUT)
            return true
        }
        return false
    }

    /**
     * Formats prices only when pricing exists, so a package without pricing is shown as is. The
     * dialog action triggers a session check.
     */
    private fun activatePackage(coinPackage: CoinPackage) {
        if (coinPackage.pricing != null) {
            coinPackage.formatPrices(this)
        }
        DialogUtils.showBonusDialog(this, coinPackage, true, object : DialogUtils.DialogFactory.ActionListener {
            override fun onAction() {
                UserRepository(this@BaseProfileActivity).checkSession()
            }
        })
    }

    /**
     * isLoading is true for the initial bind and network refreshes, and false for updates from
     * onUserUpdated, onResume and photo uploads.
     */
    protected abstract fun bindUser(isOwnProfile: Boolean, currentUser: User, isLoading: Boolean)

    /**
     * Must be called by subclasses with their toolbar. Menu clicks route to handleMenuItem, and
     * scrolling the given view drives onScrolled for the header image.
     */
    protected fun setupToolbar(toolbar: Toolbar, scrollView: View?, imageView: View?) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        toolbar.setOnMenuItemClickListener { item: MenuItem -> handleMenuItem(item) }
        scrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY -> onScrolled(imageView, scrollX, scrollY, oldScrollX, oldScrollY) })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (isOwnProfile) {
            menuInflater.inflate(R.menu.profile, menu)

            // For the own profile, the first item of R.menu.profile is hidden unless this is
            // ProfileActivity or ProfileActivity4.
            if (!(this is ProfileActivity) && !(this is ProfileActivity4)) {
                menu?.getItem(0)?.setVisible(false)
            }

        } else {
            val foreignProfileMenu: Int
            // Favorite menus are used only when the setting is active and a user is loaded. The
            // fav_active variant appears when the user is already a favorite, so setFavorite's
            // invalidateOptionsMenu swaps between them.
            if (getSettings().isFavoriteActive() && currentUser != null) {
                if (currentUser!!.favoriteState === RelationType.FAVORITE) {
                    foreignProfileMenu = R.menu.foreign_profile_fav_active
                } else {
                    foreignProfileMenu = R.menu.foreign_profile_fav
                }
            } else {
                foreignProfileMenu = R.menu.foreign_profile
            }
            menuInflater.inflate(foreignProfileMenu, menu)
        }
        return true
    }

    /**
     * Moves the image up to 0.7 of the scroll distance in the negative direction, giving a
     * parallax offset. For example, scrollY 100 gives scrollTo(x, -70), and scrollY 15 gives
     * -10.5, which truncates to -10.
     */
    protected open fun onScrolled(imageView: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        imageView?.scrollTo(scrollX, (-0.7 * scrollY).toInt())
    }

    /**
     * Sends the shop item to the displayed user. The toast appears on any first result, and the
     * purchase screen opens only when the response reports message.sent as true.
     */
    override fun sendMessage(item: ShopItem) {
        if (currentUser != null) {
            val messageRepository = MessageRepository(this)
            messageRepository.sendShopItem(currentUser!!, item, object : ResultCallback<SendMessageResponse>() {
                override fun onFirstResult(data: SendMessageResponse) {
                    Toast.makeText(this@BaseProfileActivity, R.string.message_sent, Toast.LENGTH_LONG).show()
                    if (data.message.sent) {
                        purchaseCoins()
                    }
                }
            })
        }
    }

    /**
     * Sends the first KISS item returned; an empty list sends nothing.
     */
    protected fun sendKiss() {
        val shopItemRepository = ShopItemRepository(this)
        shopItemRepository.fetchItems(ItemType.KISS, object : ResultCallback<List<ShopItem>>() {
            override fun onAnyResult(data: List<ShopItem>) {
                if (!data.isEmpty()) {
                    sendMessage(data.get(0))
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        imageHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Refreshes the own profile on every resume, such as after returning from the edit screen;
     * foreign profiles are not reloaded here.
     */
    override fun onResume() {
        if (isOwnProfile) {
            val userRepository = UserRepository(this)
            userRepository.loadUser(object : ResultCallback<User>() {
                override fun onAnyResult(data: User) {
                    currentUser = data
                    bindUser(isOwnProfile, data, false)
                }
            }, true)
        }
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the helper reports a changed image, the full image list of the user captured at
        // that moment is uploaded. The server's returned list then replaces that object's images
        // and is rebound. Error dialogs are skipped if the activity is finishing.
        imageHelper = UserImageHelper(this, object : UserImageHelper.ImageChangeListener {
            override fun onImageChanged(position: Int) {
                val user = currentUser
                if (user != null) {
                    val activity = this@BaseProfileActivity
                    val userRepository = UserRepository(activity)
                    userRepository.uploadPhotos(user.images, object : ResultCallback<List<String>>() {
                        override fun onAnyResult(data: List<String>) {
                            user.images = ArrayList<String>(data)
                            bindUser(isOwnProfile, user, false)
                        }

                        override fun onErrorCodes(codes: List<Int>) {
                            if (!activity.isFinishing) {
                                DialogUtils.showErrorDialog(activity)
                            }
                        }

                        override fun onException(e: Exception?) {
                            if (!activity.isFinishing) {
                                DialogUtils.showNetworkOrGenericError(activity, e)
                            }
                        }
                    })
                }
            }

        })
    }

    protected fun requestPhoto(position: Int) {
        imageHelper.onImageClick(position)
    }

    /**
     * For a foreign profile, returns the user id and the relation state as a string to the caller
     * with RESULT_OK, so the caller can update its list. The own profile uses default back
     * handling.
     */
    override fun onBackPressed() {
        if (!isOwnProfile && currentUser != null) {
            val intent = Intent()
            intent.putExtra("userId", currentUser!!.userId)
            intent.putExtra("state", currentUser!!.state.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    protected fun openGiftPicker() {
        DialogUtils.showGiftPicker(this, this)
    }

    /**
     * Only acts on a loaded foreign user that is not already matched or liked. The local state
     * changes first, then the relation is sent and the subclass is notified.
     */
    protected fun likeUser() {
        if (currentUser != null && !isOwnProfile && currentUser!!.state !== RelationType.MATCH) {
            val newState = RelationType.LIKE
            if (currentUser!!.state !== newState) {
                currentUser!!.state = newState
                val relationRepository = RelationRepository(this)
                relationRepository.createRelation(newState, currentUser!!)
                onRelationChanged(newState)
            }
        }
    }

    /**
     * Does nothing when the requested value equals the current favorite state. Otherwise it
     * updates the local state, calls the repository and rebuilds the menu.
     */
    protected fun setFavorite(value: Boolean) {
        if (currentUser != null && !isOwnProfile) {
            val isActive = currentUser!!.favoriteState === RelationType.FAVORITE
            if (isActive != value) {
                currentUser!!.favoriteState = if (value) RelationType.FAVORITE else RelationType.NONE
                if (value) {
                    RelationRepository(this).addFavorite(currentUser!!)
                } else {
                    RelationRepository(this).setFavorite(currentUser!!.userId, RelationType.FAVORITE)
                }

                invalidateOptionsMenu()
            }
        }
    }

    protected fun openChat() {
        if (currentUser != null) {
            ChatActivity.start(this, currentUser!!)
        }
    }

    protected fun openGifPicker() {
        val picker = GifPicker(this)
        picker.pickGif(this)
    }

    protected fun purchaseCoins() {
        ActivityCompat.startActivityForResult(this, PurchaseActivity.createIntent(this), 1, null)
    }

    /**
     * Purchase results under code 1 pass the returned "coins" extra, defaulting to the current
     * coinsCount when absent. Image picker and crop codes are forwarded to imageHelper, and super
     * always runs afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && currentUser != null) {
            onCoinsUpdated(data.getIntExtra("coins", currentUser!!.coinsCount))

        } else if (requestCode == ImagePicker.REQ_SOURCE_CHOOSER || requestCode == ImagePicker.REQ_PICK_PICTURE_FROM_GALLERY || requestCode == UCrop.REQUEST_CROP) {
            // results handled by the image helper
            imageHelper.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * The edit flag only redirects ProfileActivity to ProfileEditActivity; other configured
         * classes open unchanged. The user is serialized with Gson into the "user" extra that
         * loadData reads.
         */
        fun launch(context: Context, viewSettings: ViewSettings, user: User? = null, edit: Boolean = false) {
            var clazz = viewSettings.activityClass
            if (edit && clazz == ProfileActivity::class.java) {
                clazz = ProfileEditActivity::class.java
            }
            val intent = Intent(context, clazz)
            if (user != null) {
                val gson = Gson()
                val json = gson.toJson(user)
                intent.putExtra("user", json)
            }
            context.startActivity(intent)
        }

        /**
         * Parses into a JsonObject and then maps it to User. Malformed JSON or a non-object root
         * throws from Gson rather than returning null.
         */
        fun parseUser(json: String): User {
            val parser = JsonParser()
            val jsonObject = parser.parse(json).getAsJsonObject()
            val gson = Gson()
            return gson.fromJson(jsonObject, User::class.java)
        }
    }
}
