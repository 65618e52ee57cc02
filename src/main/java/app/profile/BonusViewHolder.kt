/*
 * Shows one coin package in a list row with its title, its description and, while the package's
 * timestamp is still in the future, a live countdown; tapping the row opens the purchase screen.
 * bind fills the views and replaces any running countdown with a new BonusTimer, which rewrites
 * the timer text each second and posts a BonusChangedEvent carrying null to the default EventBus
 * when time runs out. The holder keeps the last bound package for the click handler and keeps the
 * current timer so a recycled row can cancel it before reuse.
 */
package app.profile

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.DateUtils
import app.events.BonusChangedEvent
import app.model.CoinPackage
import com.alvira.datingapp.views.PurchaseActivity
import com.hitperformance.whatsflirt.R

class BonusViewHolder(val context: Context, v: View) : RecyclerView.ViewHolder(v) {
    private val titleView: TextView
    private val textView: TextView
    private val timerView: TextView
    private var info: CoinPackage? = null
    private var timer: CountDownTimer? = null

    /**
     * Ticks every 1000 ms and writes the same label format that bind uses, so the text does not
     * change style when ticking starts.
     */
    internal class BonusTimer(millis: Long, private val holder: BonusViewHolder) : CountDownTimer(millis, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            holder.timerView.text = holder.context.getString(R.string.time_limited) + "\n" + DateUtils.formatDuration(millisUntilFinished)
        }

        override fun onFinish() {
            // Listeners receive a BonusChangedEvent with a null payload once the countdown reaches
            // zero.
            org.greenrobot.eventbus.EventBus.getDefault().post(BonusChangedEvent(null))
        }
    }


    init {
        this.titleView = v.findViewById(R.id.itm_strm_bonus_title)
        this.textView = v.findViewById(R.id.itm_strm_bonus_text1)
        this.timerView = v.findViewById(R.id.itm_strm_bonus_timer)
        v.setOnClickListener({ this.onBonusClick(it) })
    }

    /**
     * Does nothing before the first bind; a non-empty priceLabel is passed on as the SKU, and
     * otherwise the generic purchase screen opens.
     */
    private fun onBonusClick(it: View) {
        info?.let {
            if (!TextUtils.isEmpty(info!!.priceLabel)) {
                PurchaseActivity.startWithSku(context, info!!.priceLabel)
            } else {
                PurchaseActivity.start(context)
            }
        }
    }

    fun bind(info: CoinPackage) {
        this.info = info
        // Each space becomes a line break, so "Super Bonus" is shown on two lines.
        this.titleView.text = info.shortDescription.replace(" ", "\n")
        this.textView.text = info.description
        // A recycled holder may still be counting down for its previous package, and that timer
        // would keep overwriting the text and later post the event.
        timer?.cancel()
        // For example, a timestamp 90 000 ms ahead shows the label and starts a 90-second
        // countdown.
        if (info.timestamp > System.currentTimeMillis()) {
            val millis = info.timestamp - System.currentTimeMillis()
            // Setting the text here shows the remaining time right away instead of waiting for the
            // timer to tick.
            timerView.text = context.getString(R.string.time_limited) + "\n" + DateUtils.formatDuration(millis)
            timer = BonusTimer(millis, this)
            timer!!.start()
            this.timerView.visibility = View.VISIBLE
        } else {
            // The old timer is already cancelled above, so an expired package leaves nothing
            // running.
            this.timerView.visibility = View.GONE
        }
    }
}
