/*
 * Exercises the coin shop and shop-item activation against a fresh backend, a reset billing test
 * store and a new buyer signed up before each test. Web payment takes two steps: buying with
 * PayPal starts WebViewActivity on a "/pay/" page, the test completes the payment on the backend,
 * and only a pause and resume makes the shop show the new coins. The Google Play path gets a
 * product in the billing test store and must leave the coins unchanged. The booster tests open
 * ActivateShopItemDialog on a bare host activity and compare backend coins before and after.
 */
package com.alvira.datingapp.views

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ActivateShopItemDialog
import app.relations.UserRepository
import app.social.ItemType
import backend.BackendServer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.hitperformance.whatsflirt.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import support.AppRun

/** The coin shop (web payment, Google Play stand-in) and the activated shop items, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Handle from startBackend, used to read coins and complete payments.
     */
    private lateinit var backend: BackendServer
    private lateinit var userId: String

    @Before
    fun signedUp() {
        backend = AppRun.startBackend()
        // Emptied so products added by one test do not reach the next.
        BillingClient.resetTestStore()
        userId = AppRun.signUp("buyer@example.com").userId
    }

    /**
     * Returns the controller, not the activity, so tests can drive pause and resume; the wait
     * needs the packs loaded and the list shown.
     */
    private fun openShop(): ActivityController<PurchaseActivity> {
        val shop = Robolectric.buildActivity(PurchaseActivity::class.java).setup()
        val packs = shop.get().findViewById<RecyclerView>(R.id.recyclerPacks)
        assertTrue(AppRun.waitFor { (packs.adapter?.itemCount ?: 0) > 0 && packs.visibility == View.VISIBLE })
        return shop
    }

    /** Taps the first pack, then the payment method of that name in the picker. */
    private fun buyFirstPack(shop: Activity, methodName: String) {
        val packs = shop.findViewById<RecyclerView>(R.id.recyclerPacks)
        // A view holder exists only after layout, so the test waits before clicking the first
        // pack.
        assertTrue(AppRun.waitFor { packs.findViewHolderForAdapterPosition(0) != null })
        packs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val methods = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dlg_choose_listView)
        // Payment methods arrive asynchronously; the wait holds until a row with that name exists,
        // and first below throws if it never does.
        assertTrue(AppRun.waitFor { (0 until methods.childCount).any { methods.getChildAt(it).findViewById<TextView>(R.id.itm_lst_pymnt_meth_name).text == methodName } })
        (0 until methods.childCount).map { methods.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.itm_lst_pymnt_meth_name).text == methodName }.performClick()
        AppRun.waitFor(2) { false }
    }

    private fun coinsShown(shop: Activity) = shop.findViewById<TextView>(R.id.coinsText).text.toString()

    /** Buys the first pack with PayPal; the stand-in's page is paid and the screen comes back. */
    private fun payOnTheWeb(controller: ActivityController<PurchaseActivity>, coinsAfter: Int) {
        val shop = controller.get()
        buyFirstPack(shop, "PayPal")
        // nextStartedActivity takes the recorded intent off the queue, so each purchase reads its
        // own page.
        val page = shadowOf(shop).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // Some extra must hold the payment page URL containing "/pay/".
        assertTrue(page.extras!!.keySet().any { page.extras!!.get(it).toString().contains("/pay/") })
        // The backend returns true only if it found a pending payment for this user to complete.
        assertTrue(backend.completePayment(userId))
        // Resuming makes the shop fetch the coins again.
        controller.pause().resume()
        assertTrue(AppRun.waitFor { coinsShown(shop) == coinsAfter.toString() })
    }

    @Test
    fun completedWebPaymentAddsThePacksCoinsAndTheScreenShowsThem() {
        val before = backend.coins(userId)
        val controller = openShop()
        val shop = controller.get()
        buyFirstPack(shop, "PayPal")
        assertEquals(WebViewActivity::class.java.name, shadowOf(shop).nextStartedActivity.component!!.className)
        // unpaid so far: coming back shows the old coins
        controller.pause().resume()
        AppRun.waitFor(2) { false }
        // The payment is not complete yet, so resuming still shows the old count.
        assertEquals(before.toString(), coinsShown(shop))

        assertTrue(backend.completePayment(userId))
        controller.pause().resume()
        // The first pack adds 50 coins: on screen and, next line, in the stored user.
        assertTrue(AppRun.waitFor { coinsShown(shop) == (before + 50).toString() })
        assertEquals(before + 50, UserRepository(context).currentUser!!.coinsCount)
    }

    @Test
    fun everySecondPurchaseAsksForARating() {
        AppRun.installStoreApp()
        val before = backend.coins(userId)
        val controller = openShop()
        payOnTheWeb(controller, before + 50)
        // The rating dialog is found by its rate button: absent after one web purchase, present
        // after the second.
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.dlg_rating_btrate) != null })
        payOnTheWeb(controller, before + 100)
        assertTrue(ShadowDialog.getShownDialogs().any { it.findViewById<View>(R.id.dlg_rating_btrate) != null })
    }

    @Test
    fun googlePlayAnsweringUnpaidAddsNothing() {
        // price_amount_micros counts millionths, so 4990000 is 4.99 EUR.
        BillingClient.addTestProduct(SkuDetails("""{"productId":"coins_50","type":"inapp","price_amount_micros":4990000,"price_currency_code":"EUR"}"""))
        val before = backend.coins(userId)
        val controller = openShop()
        val shop = controller.get()
        buyFirstPack(shop, "Google Play")

        // No page opens, and both the backend and the screen keep the old coins with the packs
        // still listed.
        assertEquals(null, shadowOf(shop).nextStartedActivity)
        assertEquals(before, backend.coins(userId))
        assertEquals(before.toString(), coinsShown(shop))
        assertEquals(View.VISIBLE, shop.findViewById<View>(R.id.recyclerPacks).visibility)
    }

    /**
     * The booster dialog's host; the too-few-coins test reads the activity it starts.
     */
    private lateinit var host: Activity

    private fun openBooster(): Dialog {
        backend.setViewSetting("booster", true)
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Gives the bare Activity the app theme before the dialog is shown on it.
        host.setTheme(R.style.DefaultTheme)
        // Kept so the wait below can tell the booster dialog from any dialog shown earlier.
        val shown = ShadowDialog.getLatestDialog()
        ActivateShopItemDialog.show(host, ItemType.BOOSTER)
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog().let { it != null && it !== shown && it.isShowing } })
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun activatingTheBoosterCostsItsPriceAndShowsItsEndTime() {
        backend.setCoins(userId, 500)
        // Sets 500 both on the backend and in the stored user, so the dialog and the server agree.
        UserRepository(context).currentUser!!.let { it.coinsCount = 500; UserRepository(context).saveUser(it) }
        val dialog = openBooster()
        val price = dialog.findViewById<TextView>(R.id.priceText).text.toString().toInt()
        val button = dialog.findViewById<TextView>(R.id.activateButton)
        val idle = button.text.toString()
        button.performClick()

        // With a price of 25 the backend must hold 475, and the button turns disabled.
        assertTrue(AppRun.waitFor { backend.coins(userId) == 500 - price && !button.isEnabled })
        assertNotEquals(idle, button.text.toString())
        // The new button text must contain a digit, as an end time does.
        assertTrue(button.text.toString().matches(Regex(".*\\d.*")))
    }

    @Test
    fun tooFewCoinsForTheBoosterLeadToThePurchaseScreen() {
        val coins = backend.coins(userId) // a new user's 20 coins, the booster costs 25
        val dialog = openBooster()
        // The dialog's price must exceed the user's coins for this case to hold.
        assertTrue(dialog.findViewById<TextView>(R.id.priceText).text.toString().toInt() > coins)
        dialog.findViewById<View>(R.id.activateButton).performClick()

        // Tapping activate opens PurchaseActivity from the host and leaves the backend coins
        // unchanged.
        assertTrue(AppRun.waitFor { shadowOf(host).nextStartedActivity?.component?.className == PurchaseActivity::class.java.name })
        assertEquals(coins, backend.coins(userId))
    }
}
