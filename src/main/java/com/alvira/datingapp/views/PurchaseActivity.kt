/*
 * Shows coin packs in a grid, lets the user pick one, and hands the chosen pack and a payment
 * method to PurchaseManager, which reports back through the CheckoutCallback overrides. onCreate
 * loads the stored user first and only then asks the manager for methods, so the user and coin
 * count are set before options arrive. showPurchaseOptions builds the adapter and then does one of
 * two things: it buys a pack whose sku was passed through startWithSku right away, or it
 * preselects the first pack marked "1". After a completed purchase, the sku is cleared, the new
 * coin count is saved and a rating dialog may appear. Leaving returns the count as the "coins"
 * result extra.
 */
package com.alvira.datingapp.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.social.AccountState
import app.chat.PackClickListener
import app.chat.PurchaseAdapter
import app.state.AppContainer
import app.dialogs.DialogUtils
import app.dialogs.NetworkUtils
import app.model.CoinPack
import app.model.User
import com.alvira.datingapp.network.response.model.PaymentMethod
import app.profile.MenuBinder
import app.purchase.CheckoutCallback
import app.purchase.PurchaseManager
import app.relations.ResultCallback
import app.relations.UserRepository
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.widgets.NetworkImage
import com.hitperformance.whatsflirt.R

class PurchaseActivity : BasicActivity(), CheckoutCallback {

    /**
     * Null until loadUser in onCreate delivers a user; while null, startPurchase passes 0 as the
     * coin count.
     */
    private var user: User? = null
    private lateinit var helper: PurchaseManager
    /**
     * Set by a tap, by the instant-purchase match or by the first recommended pack; startPurchase
     * does nothing while it is null.
     */
    private var selectedPack: CoinPack? = null
    /**
     * Mirrors the last state applied by setLoading, so a repeated call with the same value changes
     * no views.
     */
    private var loading: Boolean = false
    /**
     * An empty string means no instant purchase. The value comes from the "sku" extra in onCreate
     * and is cleared after a completed purchase, so reloading options does not buy the pack again.
     */
    private lateinit var instantPurchaseSku: String
    private lateinit var userDataManager: UserRepository

    /**
     * When offline, a connection error is shown instead, unless the activity is finishing, so no
     * dialog opens over a closing window.
     */
    private fun startPurchase(method: PaymentMethod) {
        val pack = selectedPack
        if (pack != null) {
            if (NetworkUtils.isConnected(this)) {
                helper.startMethod(method.id, pack, user?.coinsCount ?: 0)
            } else if (!isFinishing) {
                DialogUtils.showConnectionError(this)
            }
        }
    }

    /**
     * Marks the pack in the adapter, then picks the method by count: more than one opens a picker,
     * exactly one is used directly, and none falls back to a default PaymentMethod(). Example: [A,
     * B] opens the picker, and [A] starts with A.
     */
    private fun selectPack(pack: CoinPack, methods: ArrayList<PaymentMethod>) {
        selectedPack = pack
        // The cast relies on showPurchaseOptions having installed a PurchaseAdapter, which is the
        // only source of pack clicks.
        val adapter = findViewById<RecyclerView>(ViewIds.recyclerPacks).adapter as PurchaseAdapter
        adapter.setSelectedPack(pack)

        if (methods.size > 1) {
            DialogUtils.showMethodPicker(this, methods, object : DialogUtils.DialogFactory.MethodSelectionListener {
                override fun onMethodSelected(method: PaymentMethod) {
                    startPurchase(method)
                }
            })
        } else {
            val method = if (methods.size == 1) methods[0] else PaymentMethod()
            startPurchase(method)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Keeps the local user, the displayed count and the manager's copy in step.
     */
    override fun onUserLoaded(user: User) {
        this.user = user
        findViewById<TextView>(ViewIds.coinsText).setText(user.coinsCount.toString())
        helper.updateUser(user)
    }

    override fun onRetryRequested(retry: Boolean) {
        if (!isFinishing && retry) {
            DialogUtils.showErrorDialog(this)
        }
    }

    override fun onPurchaseCompleted(coins: Int) {
        // Clearing the sku before the reload makes showPurchaseOptions skip the instant-purchase
        // branch and just redisplay the packs.
        instantPurchaseSku = ""
        helper.loadAvailableMethods(instantPurchaseSku)
        MenuBinder(this).loadBonus()
        findViewById<TextView>(ViewIds.coinsText).setText(coins.toString())

        val currentUser = user
        if (currentUser != null) {
            // The new count is stored and the purchase counter is bumped only when a user is
            // loaded; persist writes the container after the increment.
            currentUser.coinsCount = coins
            userDataManager.saveUser(currentUser)
            val container = AppContainer.get(this)
            container.ratingPrompt.purchaseCount += 1
            container.persist()
            if (!isFinishing && container.ratingPrompt.shouldShowDialog(this, true)) {
                DialogUtils.showRatingDialog(this)
            }
        }
    }

    override fun setLoading(show: Boolean) {
        // Shows the progress bar and the pack list in opposite states; ignoring unchanged values
        // makes repeated calls harmless.
        if (show != loading) {
            if (show) {
                findViewById<ProgressBar>(ViewIds.loadingIndicator).visibility = View.VISIBLE
                findViewById<RecyclerView>(ViewIds.recyclerPacks).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(ViewIds.recyclerPacks).visibility = View.VISIBLE
                findViewById<ProgressBar>(ViewIds.loadingIndicator).visibility = View.GONE
            }
            loading = show
        }
    }

    override fun showPurchaseOptions(packs: ArrayList<CoinPack>,
                                     methods: ArrayList<PaymentMethod>,
                                     headerImage: String,
                                     headerText: String,
                                     headerTextColor: String) {
        // Wide settings give two columns, otherwise one.
        findViewById<RecyclerView>(ViewIds.recyclerPacks).layoutManager = GridLayoutManager(this, if (getSettings().isWide) 2 else 1)
        findViewById<RecyclerView>(ViewIds.recyclerPacks).adapter = PurchaseAdapter(this, packs, object : PackClickListener {
            override fun onPackSelected(pack: CoinPack) {
                selectPack(pack, methods)
            }
        }, getSettings().isWide)

        // A pack requested by sku is selected and bought right away
        if (!TextUtils.isEmpty(instantPurchaseSku)) {
            // Only the first pack with a matching sku is used. On a match, the method returns
            // early, so the recommended preselection and the header setup are skipped for this
            // call.
            val filteredPacks = ArrayList<CoinPack>()
            for (pack in packs) {
                if (pack.sku == instantPurchaseSku) filteredPacks.add(pack)
            }
            if (filteredPacks.isNotEmpty()) {
                selectedPack = filteredPacks[0]
                val adapter = findViewById<RecyclerView>(ViewIds.recyclerPacks).adapter as PurchaseAdapter
                adapter.setSelectedPack(selectedPack!!)
                selectPack(selectedPack!!, methods)
                return
            }
        }

        // Packs whose viewInfo is "1" count as recommended; the first one is preselected but not
        // bought.
        val recommendedPacks = ArrayList<CoinPack>()
        for (pack in packs) {
            if (pack.viewInfo == "1") recommendedPacks.add(pack)
        }
        if (recommendedPacks.isNotEmpty()) {
            selectedPack = recommendedPacks[0]
            val adapter = findViewById<RecyclerView>(ViewIds.recyclerPacks).adapter as PurchaseAdapter
            adapter.setSelectedPack(selectedPack!!)
        }

        // A header image from the server wins. Otherwise, the bonus title is loaded as the image
        // URL, but only if some pack has more coins than bonusCoins and the bonus is not of the
        // EMAIL_CONFIRM type.
        if (!TextUtils.isEmpty(headerImage)) {
            findViewById<NetworkImage>(ViewIds.headerImage).visibility = View.VISIBLE
            findViewById<NetworkImage>(ViewIds.headerImage).setImageUrl(headerImage)
        } else {
            var hasBonus = false
            for (pack in packs) {
                if (pack.coins > pack.bonusCoins) {
                    hasBonus = true
                    break
                }
            }
            if (hasBonus) {
                val bonus = MenuBinder.getBonus(this)
                if (bonus != null && bonus.type != AccountState.EMAIL_CONFIRM && !TextUtils.isEmpty(bonus.title)) {
                    findViewById<NetworkImage>(ViewIds.headerImage).visibility = View.VISIBLE
                    findViewById<NetworkImage>(ViewIds.headerImage).setImageUrl(bonus.title)
                } else {
                    findViewById<NetworkImage>(ViewIds.headerImage).visibility = View.GONE
                }
            } else {
                findViewById<NetworkImage>(ViewIds.headerImage).visibility = View.GONE
            }
        }

        if (!TextUtils.isEmpty(headerText)) {
            findViewById<TextView>(ViewIds.headerText).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.headerText).setText(headerText)
            if (!TextUtils.isEmpty(headerTextColor)) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse;
                // "#FF0000", for example, parses.
                findViewById<TextView>(ViewIds.headerText).setTextColor(Color.parseColor(headerTextColor))
            }
        } else {
            findViewById<TextView>(ViewIds.headerText).visibility = View.GONE
        }
    }

    override fun onDialogDismissed() {
        if (!isFinishing) {
            DialogUtils.showErrorDialog(this)
        }
    }

    /**
     * Also reached from the toolbar's up button. The result is always RESULT_OK, and the "coins"
     * extra is null if no user was loaded.
     */
    public override fun onBackPressed() {
        val result = Intent()
        result.putExtra("coins", user?.coinsCount)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)

        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Missing extras or a missing key both yield an empty string, meaning no instant purchase.
        instantPurchaseSku = intent?.extras?.getString("sku", "") ?: ""
        userDataManager = UserRepository(this)
        helper = PurchaseManager(this, this)

        findViewById<ImageView>(ViewIds.headerIcon).setImageResource(getSettings().headerIconRes)
        // The header views start hidden until showPurchaseOptions decides what to show.
        findViewById<NetworkImage>(ViewIds.headerImage).visibility = View.GONE
        findViewById<TextView>(ViewIds.headerText).visibility = View.GONE

        // Methods are requested only inside this callback, so the manager already has the user
        // when options and purchases begin.
        userDataManager.loadUser(object : ResultCallback<User>() {
            override fun onAnyResult(data: User) {
                user = data
                val coinsView = findViewById<TextView>(ViewIds.coinsText)
                coinsView.setText(user!!.coinsCount.toString())
                helper.updateUser(data)
                helper.loadAvailableMethods(instantPurchaseSku)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Pauses the manager's work together with the activity; onResume resumes it.
        helper.pauseAll()
    }

    override fun onResume() {
        super.onResume()
        helper.resumeAll()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, PurchaseActivity::class.java)
        }

        fun start(context: Context) {
            val intent = createIntent(context)
            context.startActivity(intent)
        }

        /**
         * The sku extra is read in onCreate, and the matching pack is bought as soon as the
         * options arrive.
         */
        fun startWithSku(context: Context, sku: String) {
            val intent = createIntent(context)
            intent.putExtra("sku", sku)
            context.startActivity(intent)
        }
    }
}
