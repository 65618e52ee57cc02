/*
 * Shows a list of ticker messages, each with an image and HTML-formatted text, and reports a tap
 * on a row to HistoryPanel.TickerListener with that row's message. The list is fixed at
 * construction. The text color is chosen once from darkTheme and then applied on every bind.
 */
package app.chat

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.TickerMessage
import app.profile.HistoryPanel
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.widgets.NetworkImage
import com.hitperformance.whatsflirt.R

class TickerAdapter(val context: Context, private val tickers: List<TickerMessage>, private val darkTheme: Boolean,
                    val listener: HistoryPanel.TickerListener) : RecyclerView.Adapter<TickerAdapter.TickerViewHolder>() {

    inner class TickerViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private val textView: TextView = v.findViewById(ViewIds.itm_tcker_text)
        private val image: NetworkImage = v.findViewById(ViewIds.itm_tcker_image)
        private var ticker: TickerMessage? = null

        init {
            v.setOnClickListener { onItemClick(this@TickerViewHolder, this@TickerAdapter, it) }
        }

        private fun onItemClick(holder: TickerViewHolder, adapter: TickerAdapter, view: View) {
            // Does nothing if the row is tapped before its first bind.
            holder.ticker?.let { adapter.listener.onTickerClicked(it) }
        }

        fun bind(ticker: TickerMessage) {
            this.ticker = ticker
            image.setImageUrl(ticker.imageUrl)
            textView.setTextColor(ContextCompat.getColor(context,textColorRes))
            // From API 24 (N), the form of fromHtml that takes a flag is used with compact mode;
            // older versions only have the one-argument form.
            val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(ticker.text, Html.FROM_HTML_MODE_COMPACT) else Html.fromHtml(ticker.text)
            textView.text = text
        }
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Dark text on a light theme and light text on a dark theme. This is set when the adapter is
     * built, before any row is bound and reads it.
     */
    private val textColorRes = if (!darkTheme) R.color.text_dark else R.color.text_light

    override fun onBindViewHolder(holder: TickerViewHolder, position: Int) {
        holder.bind(tickers[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TickerViewHolder {
        return TickerViewHolder(inflater.inflate(R.layout.item_ticker, parent, false))
    }

    override fun getItemCount(): Int {
        return tickers.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
