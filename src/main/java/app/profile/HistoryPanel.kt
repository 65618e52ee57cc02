package app.profile

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.TickerAdapter
import app.model.TickerMessage
import app.relations.TickerRepository
import app.relations.ResultCallback
import com.alvira.datingapp.storage.model.ViewSettings
import com.hitperformance.whatsflirt.R.id as ViewIds

/**
 * The ticker of the main screen and its history.
 *
 * Tickers are loaded in batches (TickerRepository.loadTickers, /stream/getTickerBatch) and shown one
 * after another, each for its duration, in [layout] (the one-row list at the top, in the header or
 * inline, as the settings say). Every ticker shown goes on top of the history list in [container],
 * a panel hanging below the toolbar at [height] that the user drags open down to the bottom of the
 * screen (HistoryDragHandler). A click on a ticker goes to [listener]. When a batch is used up the
 * next one is loaded.
 *
 * [y] is the ticker row's position and [menuItem] the toolbar's main menu item (icon or title; null
 * when the toolbar shows none), as MainActivity computes them; the panel does not move either.
 */
class HistoryPanel(
    private val activity: Activity,
    private val settings: ViewSettings,
    private val layout: View,
    private val container: LinearLayout,
    private val height: Float,
    private val y: Float,
    private val menuItem: View?,
    private val listener: TickerListener
) {

    interface TickerListener {
        fun onTickerClicked(message: TickerMessage)
    }

    /**
     * Runs on the main looper, so ticker switches and reloads touch the views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val queue = ArrayList<TickerMessage>()
    private val history = ArrayList<TickerMessage>()
    /**
     * Holds at most one ticker, the one now shown.
     */
    private val current = ArrayList<TickerMessage>()
    private val darkTheme = settings.isDarkStyle()
    /**
     * A click in either list first closes the history, then goes to the listener.
     */
    private val currentAdapter = TickerAdapter(activity, current, darkTheme, object : TickerListener {
        override fun onTickerClicked(message: TickerMessage) {
            dragHandler?.collapse()
            listener.onTickerClicked(message)
        }
    })
    private val historyAdapter = TickerAdapter(activity, history, darkTheme, object : TickerListener {
        override fun onTickerClicked(message: TickerMessage) {
            dragHandler?.collapse()
            listener.onTickerClicked(message)
        }
    })
    private var dragHandler: HistoryDragHandler? = null
    /**
     * While false, no showNext or reload is scheduled.
     */
    private var running = false
    /**
     * Keeps a second batch request from starting while one is still pending.
     */
    private var loading = false

    init {
        (layout as? RecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = currentAdapter
        }
        container.findViewById<RecyclerView>(ViewIds.act_main_historyList)?.let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = historyAdapter
        }
    }

    /** Starts (again) showing tickers. */
    fun start() {
        // Guards against starting a second showNext chain.
        if (running) return
        running = true
        // Shows again the ticker that was current when stop() ran.
        if (current.isNotEmpty()) {
            layout.visibility = View.VISIBLE
        }
        showNext()
    }

    /** Stops the ticker (when the screen pauses or its layout is rebuilt) and closes the history. */
    fun stop() {
        running = false
        // Drops the pending showNext and reload. A request already in flight still fills the
        // queue, but schedules nothing.
        handler.removeCallbacksAndMessages(null)
        dragHandler?.collapse()
    }

    /** Drops the tickers not shown yet and loads a fresh batch. */
    fun refresh() {
        // If a load is already pending, load() returns at once. That pending result refills the
        // queue and resumes showNext.
        handler.removeCallbacksAndMessages(null)
        queue.clear()
        if (running) {
            load()
        }
    }

    private fun load() {
        if (loading) return
        loading = true
        TickerRepository(activity).loadTickers(object : ResultCallback<List<TickerMessage>>() {
            override fun onAnyResult(result: List<TickerMessage>) {
                loading = false
                queue.addAll(result)
                if (running) {
                    // An empty batch is retried after RELOAD_DELAY (one minute) instead of being
                    // reloaded at once.
                    if (result.isEmpty()) {
                        handler.postDelayed({ load() }, RELOAD_DELAY)
                    } else {
                        showNext()
                    }
                }
            }

            override fun onFinish() {
                // errors: try again later
                loading = false
                if (running) {
                    handler.postDelayed({ load() }, RELOAD_DELAY)
                }
            }
        })
    }

    private fun showNext() {
        if (!running) return
        if (queue.isEmpty()) {
            load()
            return
        }
        // Tickers are shown in the order the batch delivered them.
        val ticker = queue.removeAt(0)

        current.clear()
        current.add(ticker)
        currentAdapter.notifyDataSetChanged()
        layout.visibility = View.VISIBLE

        // History is newest first.
        history.add(0, ticker)
        historyAdapter.notifyItemInserted(0)
        showHistory()

        // The duration is in seconds; zero or less falls back to 5. For example, 8 means the next
        // ticker comes after 8000 ms.
        val seconds = if (ticker.duration > 0) ticker.duration else DEFAULT_DURATION
        handler.postDelayed({ showNext() }, seconds * 1000)
    }

    private fun showHistory() {
        // Runs its setup only the first time the panel becomes visible.
        if (container.visibility == View.VISIBLE) return
        container.visibility = View.VISIBLE
        // the drag handler measures the arrow and divider, so it starts once the panel is laid out
        container.post {
            if (dragHandler == null) {
                // Drag limit: the parent's height, or the window's height when the parent is not a
                // View.
                val bottom = (container.parent as? View)?.height?.toFloat() ?: activity.window.decorView.height.toFloat()
                dragHandler = HistoryDragHandler(container, height, bottom, false)
            }
        }
    }

    private companion object {
        const val DEFAULT_DURATION = 5L
        const val RELOAD_DELAY = 60_000L
    }
}
