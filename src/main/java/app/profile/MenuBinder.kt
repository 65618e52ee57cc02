/*
 * Works out which bonus offer to present, stores it, and shows it as a dialog. loadBonus fetches a
 * BonusOffer. purchaseSku then looks for a purchasable pack, and grantReward turns the offer into
 * at most one CoinPackage and saves it. showDialog reads that package back from preferences to
 * pick a dialog. The bonus is kept as JSON in a private preferences file, and each save is posted
 * on the default EventBus.
 */
package app.profile

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.CountDownTimer
import android.text.TextUtils
import app.dialogs.DialogUtils
import app.events.BonusChangedEvent
import app.model.BonusOffer
import app.model.CoinPack
import app.model.CoinPackage
import app.relations.PurchaseRepository
import app.relations.ResultCallback
import app.relations.UserRepository
import app.social.AccountState
import app.social.SportType
import app.state.AppContainer

public class MenuBinder {

    private val activity: Activity
    private val billing: UserRepository

    constructor(activity: Activity) {
        this.activity = activity
        this.billing = UserRepository(activity)
    }

    companion object {
        fun getPrefs(context: Context): SharedPreferences {
            return context.getSharedPreferences("BonusPrefs", Context.MODE_PRIVATE)
        }

        /**
         * A null info is stored as an empty string, which getBonus reads as no bonus. The posted
         * event carries the same value, null included.
         */
        fun saveBonus(context: Context, info: CoinPackage?) {
            context.run {
                var json = ""
                if (info != null) {
                    json = com.google.gson.Gson().toJson(info)
                }
                getPrefs(this).edit().apply() {
                    putString("bonusItemNew", json)
                    apply()
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(BonusChangedEvent(info))
            }
        }

        fun getBonus(context: Context): CoinPackage? {
            context.run {
                val json = getPrefs(this).getString("bonusItemNew", "")
                if (!TextUtils.isEmpty(json)) {
                    val item = com.google.gson.Gson().fromJson(com.google.gson.JsonParser.parseString(json).asJsonObject, CoinPackage::class.java)
                    // A timestamp of zero or less means no expiry. A past timestamp means the
                    // bonus has lapsed, so it is cleared, which also posts a change event, and
                    // null is returned.
                    if (item.timestamp <= 0L || item.timestamp > System.currentTimeMillis()) {
                        return item
                    } else {
                        saveBonus(context, null)
                    }
                }
                return null
            }
        }
    }

    /**
     * Walks adInfo.skus from skuIndex, loading a pack for each in turn. A missing pack or onFinish
     * moves on to the next sku. The first non-null pack re-enters with coinPack set, which ends
     * the walk. Finding a pack or running past the last sku grants the reward and then shows the
     * dialog, so an empty sku list goes straight to grantReward with no pack.
     */
    private fun purchaseSku(adInfo: BonusOffer, showDialog: Boolean, skuIndex: Int, coinPack: CoinPack?) {
        val compatbilitySkus: MutableList<String> = adInfo.skus
        if (skuIndex >= compatbilitySkus.size || coinPack != null) {
            grantReward(adInfo, coinPack)
            showDialog(showDialog)
        } else {
            val loader = PurchaseRepository(activity)
            loader.loadPackBySku(compatbilitySkus.get(skuIndex), object : ResultCallback<CoinPack?>() {
                override fun onFirstResult(result: CoinPack?) {
                    if (result != null) {
                        purchaseSku(adInfo, showDialog, skuIndex, result)
                    } else {
                        purchaseSku(adInfo, showDialog, skuIndex + 1, null)
                    }
                }

                override fun onFinish() {
                    purchaseSku(adInfo, showDialog, skuIndex +1, null)
                }
            })
        }
    }

    private fun grantReward(adInfo: BonusOffer, coinPack: CoinPack?) {
        val prio = !adInfo.status.prio
        var reward: CoinPackage? = null
        // The special package needs a found pack and a status whose prio is false. The status then
        // becomes CENT99.
        if (prio && coinPack != null) {
            adInfo.status = SportType.CENT99
            reward = CoinPackage()
            reward.type = AccountState.SPECIAL_PACKAGE
            reward.priceLabel = coinPack.sku
            reward.pricing = coinPack
        } else if (adInfo.bonusPercent > 0) {
            reward = CoinPackage()
            reward.type = AccountState.BONUS_COINS
        } else if (!adInfo.isDoi && adInfo.hasEmail) {
            // Email confirmation is offered only while the stored dialog count is under 5, the
            // same limit showDialog checks.
            val limit = AppContainer.get(activity).doiDialogCount >= 5
            if (!limit) {
                reward = CoinPackage()
                reward.type = AccountState.EMAIL_CONFIRM
            }
        }
        if (reward != null) {
            reward.coinAmount = adInfo.bonusPercent;
            // Example: 90 seconds left gives a timestamp 90 000 ms from now, after which getBonus
            // drops the bonus.
            if (adInfo.bonusSecsLeft > 0) {
                reward.timestamp = System.currentTimeMillis() + adInfo.bonusSecsLeft * 1000
            }
            reward.title = adInfo.imageUrl ?: ""
            reward.shortDescription = adInfo.getTitle(activity)
            reward.description = adInfo.getText1(activity)
            reward.badgeText = adInfo.getText2(activity)
            reward.footerText = adInfo.getText3(activity)

            if (adInfo.status == SportType.FOOTBALL) {
                val type = adInfo.bonusType
                reward.productType = null
            }
            if (reward.pricing != null) {
                reward.formatPrices(activity)
            }
        }
        // This is saved even when null, so an offer that qualifies for nothing clears any earlier
        // bonus.
        saveBonus(activity, reward)
    }

    private var timer: CountDownTimer? = null;

    fun loadBonus(showDialog: Boolean = false) {
        billing.fetchUserCounters(object : ResultCallback<BonusOffer>() {
            override fun onFirstResult(data: BonusOffer) {
                purchaseSku(data, showDialog, 0, null)
                // Shortly after registration, with registeredTime from 0 to 121 seconds (the *1000
                // below makes it seconds), one reload is scheduled. Example: 100 gives 22 s, and
                // 120 gives max(2, 5) = 5 s. The null check stops repeat fetches from stacking
                // timers.
                if (0 <= data.registeredTime && data.registeredTime < 122 && timer == null) {
                    val countDownTime = Math.max(122 - data.registeredTime, 5) * 1000L
                    timer = object : CountDownTimer(countDownTime, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                        }

                        override fun onFinish() {
                            timer?.cancel()
                            // Clearing the timer before the reload lets that reload schedule
                            // another one if registeredTime still qualifies.
                            timer = null
                            loadBonus(false);
                        }
                    }
                    timer?.start()
                }
            }
        })
    }

    fun showDialog(showDialog: Boolean) {
        var bonus = getBonus(activity)
        // Reading through getBonus also clears an expired bonus before anything is shown.
        if (!activity.isFinishing && bonus != null) {
            var callback: DialogInterface.OnDismissListener? = null

            if (isPromoActive()) {
                callback = DialogInterface.OnDismissListener {
                    val state = AppContainer.get(activity)
                    state.lastFootballTeaser = System.currentTimeMillis()
                    state.save()
                    DialogUtils
                      .showFootballInfo(activity)
                }
            }

            if (bonus.type == AccountState.EMAIL_CONFIRM) {
                val showLimit = AppContainer.get(activity)
                    .doiDialogCount >= 5
                // The showDialog flag gates only this email dialog; other bonus types are shown
                // regardless of it.
                if (!showLimit && showDialog) {
                    AppContainer.get(activity).incrementDoiDialogCount()
                    DialogUtils.showDoiDialog(activity, callback)
                }
            } else {
                val productType = bonus.productType
                DialogUtils.showBonusDialog(activity, bonus, false,null, callback)
            }
        }
    }

    // Promotion runs between two fixed timestamps and shows at most once a day
    private fun isPromoActive(): Boolean {
        val now = System.currentTimeMillis()
        val amIInRange = 1668384000000L <= now && now < 1668816000001L
        if (amIInRange) {
            val state = AppContainer.get(activity)
            // The day counts from the last dismissal that ran the promotion callback, since only
            // that callback sets lastFootballTeaser. 86 400 000 ms must have passed.
            val lastTime = System.currentTimeMillis() - state.lastFootballTeaser
            return lastTime > 24 * 60 * 60 * 1000L
        }
        return false
    }
}
