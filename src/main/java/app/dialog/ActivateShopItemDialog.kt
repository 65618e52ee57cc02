/*
 * Shows a dialog for one shop item (ghost, booster or icebreaker) with its price and an activate
 * button that either counts down until the user's current cooldown ends or, once that time has
 * passed, buys the item. The companion show() fetches items of a type and opens the dialog for the
 * first one. onCreate reads the cooldown end from the current user and hands it to updateCooldown.
 * tryActivate buys the item and feeds the returned end time back into updateCooldown. The timer
 * field is shared by these paths and cancelled in onStop.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import app.dialogs.DateUtils
import app.dialogs.DialogUtils
import app.social.ItemType
import com.alvira.datingapp.network.response.ErrorCode
import app.model.ShopItem
import app.relations.ResultCallback
import app.relations.ShopItemRepository
import app.relations.UserRepository
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.network.response.model.ActivateShopItemResponse
import com.alvira.datingapp.views.PurchaseActivity
import com.hitperformance.whatsflirt.R

class ActivateShopItemDialog(
    context: Context,
    private val item: ShopItem
) : SettingsDialog(context) {

    /**
     * Running countdown for the button label, kept so that a new cooldown or onStop can cancel it;
     * it is null while the button is in its clickable state.
     */
    private var timer: CountDownTimer? = null

    companion object {
        /**
         * Only the first fetched item is used; an empty list, an exception or error codes all end
         * with no dialog shown.
         */
        fun show(context: Context, type: ItemType) {
            val shopRepository = ShopItemRepository(context)
            shopRepository.fetchItems(type, object : ResultCallback<List<ShopItem>>() {
                override fun onFirstResult(data: List<ShopItem>) {
                    if (data.isNotEmpty()) {
                        val dialog = ActivateShopItemDialog(context, data[0])
                        dialog.show()
                    }
                }

                override fun onException(exception: Exception?) {

                }

                override fun onErrorCodes(errorCodes: List<Int>) {

                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.dialog_activate_shop_item)
        // viewSettings is usable here only because super.onCreate has already filled it in.
        findViewById<ImageView>(ViewIds.headerImage).setImageResource(viewSettings.getIconRes())
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        val userRepository = UserRepository(context)
        val user = userRepository.currentUser

        // Stays 0 when there is no current user or the type is not one of the three handled below;
        // 0 is always in the past, so the button starts enabled.
        var cooldownEnd = 0L

        user?.let {
            cooldownEnd = when (item.type) {
                ItemType.GHOST -> it.ghost
                ItemType.ICEBREAKER -> it.icebreaker
                ItemType.BOOSTER -> it.boosterEnd
                else -> cooldownEnd
            }
        }

        // The else branch covers ICEBREAKER and any other type, so unknown types get the
        // icebreaker look.
        when (item.type) {
            ItemType.GHOST -> {
                findViewById<LinearLayout>(ViewIds.container).setBackgroundResource(R.drawable.background_ghost)
                findViewById<ImageView>(ViewIds.itemImage).setImageResource(R.drawable.ghost)
                findViewById<TextView>(ViewIds.titleText).setText(R.string.ghost_title)
                findViewById<TextView>(ViewIds.descriptionText).setText(R.string.ghost_descr)
                findViewById<AppCompatButton>(ViewIds.activateButton).background = ContextCompat.getDrawable(context, R.drawable.button_ghost_selector)
            }

            ItemType.BOOSTER -> {
                findViewById<LinearLayout>(ViewIds.container).setBackgroundResource(R.drawable.background_gold)
                findViewById<ImageView>(ViewIds.itemImage).setImageResource(R.drawable.booster)
                findViewById<TextView>(ViewIds.titleText).setText(R.string.booster_title)
                findViewById<TextView>(ViewIds.descriptionText).setText(R.string.booster_descr)
                findViewById<AppCompatButton>(ViewIds.activateButton).background = ContextCompat.getDrawable(context, R.drawable.background_gold_round)
            }

            else -> {
                findViewById<LinearLayout>(ViewIds.container).setBackgroundResource(R.drawable.background_icebreaker)
                findViewById<ImageView>(ViewIds.itemImage).setImageResource(R.drawable.icebreaker)
                findViewById<TextView>(ViewIds.titleText).setText(R.string.icebreaker_title)
                findViewById<TextView>(ViewIds.descriptionText).setText(R.string.icebreaker_descr)
                findViewById<AppCompatButton>(ViewIds.activateButton).background = ContextCompat.getDrawable(context, R.drawable.button_icebreaker_selector)
            }
        }

        findViewById<TextView>(ViewIds.priceText).text = item.price.toString()

        // Called last so that the button styling above is already applied when its label and
        // enabled state are set.
        updateCooldown(cooldownEnd)
    }

    /**
     * Stops the countdown so that it no longer ticks and rewrites the button after the dialog
     * stops.
     */
    override fun onStop() {
        super.onStop()
        timer?.cancel()
    }

    private fun tryActivate() {
        val shopRepository = ShopItemRepository(context)
        shopRepository.buyItem(item, object : ResultCallback<ActivateShopItemResponse>() {
            override fun onFirstResult(data: ActivateShopItemResponse) {
                // endTime is compared with System.currentTimeMillis in updateCooldown, so it is
                // read as epoch milliseconds.
                updateCooldown(data.endTime)
            }

            override fun onException(exception: Exception?) {
                DialogUtils.showNetworkOrGenericError(context, exception)
            }

            override fun onErrorCodes(errorCodes: List<Int>) {
                // A missing-coins code opens the purchase screen; any other codes get a generic
                // error dialog.
                if (errorCodes.contains(ErrorCode.NOT_ENOUGH_COINS.errorNumber)) {
                    context.startActivity(PurchaseActivity.createIntent(context))
                } else {
                    DialogUtils.showErrorDialog(context)
                }
            }
        })
    }

    /**
     * Puts the button into one of two states by comparing until with the clock. For example, with
     * until = now + 90000 the button is disabled, shows the formatted 90000 ms, and a timer
     * updates that label once per second. When the timer ends, this method runs again with the
     * same until; by then until is in the past, so the button is enabled again and clicking it
     * buys the item.
     */
    private fun updateCooldown(until: Long) {
        val disabled = until > System.currentTimeMillis()
        findViewById<AppCompatButton>(ViewIds.activateButton).isEnabled = !disabled
        if (disabled) {
            val remaining = until - System.currentTimeMillis()

            findViewById<AppCompatButton>(ViewIds.activateButton).text = DateUtils.formatDuration(remaining)
            // Clearing the listener keeps a disabled button from also holding a stale purchase
            // action.
            findViewById<AppCompatButton>(ViewIds.activateButton).setOnClickListener(null)

            // Cancels any earlier countdown before replacing it, so that two timers never write to
            // the same label.
            timer?.cancel()
            timer = object : CountDownTimer(remaining, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<AppCompatButton>(ViewIds.activateButton).text = DateUtils.formatDuration(millisUntilFinished)
                }

                override fun onFinish() {
                    // Checks again against the current clock instead of assuming the cooldown is
                    // over; if it still lies ahead, a new short countdown starts.
                    updateCooldown(until)
                }
            }

            timer?.start()
        } else {
            // No countdown is needed once the cooldown has passed; a null timer also makes the
            // cancel in onStop do nothing.
            timer = null
            findViewById<AppCompatButton>(ViewIds.activateButton).setText(R.string.activate_shop_item)
            // Every click starts a new purchase request. The button stays enabled until a
            // successful response gives a future end time.
            findViewById<AppCompatButton>(ViewIds.activateButton).setOnClickListener { v -> tryActivate() }
        }
    }
}
