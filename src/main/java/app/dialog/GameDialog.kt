/*
 * Runs one game round after another in a dialog built in code. onCreate first loads what the board
 * needs: the first shop item of the game's type for the scratch card, or the slot data for the
 * wheel and the reels. Each round asks requestPlayResult for the outcome, stores the won coins and
 * free games at once, and then plays the animation. The result text shows only when the animation
 * reports its end. The playing flag blocks overlapping rounds until endRound clears it, and
 * pendingResult holds the outcome until the wheel or card reveals it.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialogs.DialogUtils
import app.events.ShopItemEvent
import app.model.ShopItem
import app.navigation.GameType
import app.relations.ResultCallback
import app.relations.ShopController
import app.relations.ShopItemRepository
import app.relations.UserRepository
import com.alvira.datingapp.network.response.ErrorCode
import com.alvira.datingapp.network.response.model.GameData
import com.alvira.datingapp.network.response.model.GameWinData
import com.alvira.datingapp.views.PurchaseActivity
import com.alvira.datingapp.widgets.SlideListener
import com.alvira.datingapp.widgets.SlidingImageView
import com.alvira.datingapp.widgets.Wheel
import com.alvira.datingapp.widgets.WheelListener
import com.google.android.material.button.MaterialButton
import com.hitperformance.whatsflirt.R
import org.greenrobot.eventbus.EventBus

// The game chosen by the view settings: lucky wheel, 3- or 5-reel slot machine or scratch card.
// Each round is played through ShopController and costs a free game or the item's price.
class GameDialog(context: Context) : SettingsDialog(context) {

    private val shopController = ShopController(context)
    private lateinit var game: GameType
    /**
     * The item whose free count or price updateInfo shows and applyWin credits; it stays null
     * until loading finishes, or when the scratch item list is empty.
     */
    private var item: ShopItem? = null
    /**
     * Set by play and cleared only by endRound, which reveal and both error paths call.
     */
    private var playing = false

    private lateinit var infoText: TextView
    private lateinit var resultText: TextView
    private lateinit var board: FrameLayout
    private lateinit var progress: ProgressBar
    private lateinit var playButton: MaterialButton

    /**
     * Only the board matching game is built, so at most one of wheel, reels and scratchCard is
     * ever filled.
     */
    private var wheel: Wheel? = null
    private val reels = ArrayList<SlidingImageView>()
    private var scratchCard: ScratchCard? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // game has to be set before createContent, which reads it for the title and the play
        // button.
        game = viewSettings.game
        setContentView(createContent())
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        if (game == GameType.SCRATCH) {
            // When the game has no shop item type, nothing is fetched: the board keeps its spinner
            // and play stays disabled.
            game.getShopItemType()?.let { type ->
                ShopItemRepository(context).fetchItems(type, object : ResultCallback<List<ShopItem>>() {
                    override fun onFirstResult(result: List<ShopItem>) {
                        // The card is shown even with no item; updateInfo then lists only the
                        // coins.
                        item = result.getOrNull(0)
                        showScratchCard()
                    }

                    override fun onErrorCodes(codes: List<Int>) {
                        DialogUtils.showErrorDialog(context)
                    }

                    override fun onException(e: Exception?) {
                        DialogUtils.showNetworkOrGenericError(context, e)
                    }
                })
            }
        } else {
            shopController.requestSlotData(game, object : ResultCallback<GameData>() {
                override fun onFirstResult(result: GameData) {
                    item = result.shopItem
                    // Both slot variants fall into showReels, which picks the reel count.
                    if (game == GameType.WHEEL) showWheel(result) else showReels(result)
                }

                override fun onErrorCodes(codes: List<Int>) {
                    DialogUtils.showErrorDialog(context)
                }

                override fun onException(e: Exception?) {
                    DialogUtils.showNetworkOrGenericError(context, e)
                }
            })
        }
    }

    /**
     * Assigns every lateinit view that later methods use, so it must run before any callback can
     * reach them.
     */
    private fun createContent(): View {
        val padding = dp(16)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.setPadding(padding, padding, padding, padding)

        val title = TextView(context)
        title.setText(game.getTitle())
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        title.setTypeface(title.typeface, Typeface.BOLD)
        title.gravity = Gravity.CENTER
        root.addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        infoText = TextView(context)
        infoText.gravity = Gravity.CENTER
        root.addView(infoText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        board = FrameLayout(context)
        board.minimumHeight = dp(120)
        progress = ProgressBar(context)
        board.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        root.addView(board, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = padding
            bottomMargin = padding
        })

        resultText = TextView(context)
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        resultText.setTypeface(resultText.typeface, Typeface.BOLD)
        resultText.gravity = Gravity.CENTER
        root.addView(resultText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        buttons.gravity = Gravity.CENTER
        playButton = MaterialButton(context)
        playButton.setText(R.string.game)
        playButton.isEnabled = false
        // The wheel has no button; a tap on its centre starts a round through onSpinRequested.
        playButton.visibility = if (game == GameType.WHEEL) View.GONE else View.VISIBLE
        // Power 1 is passed on, but only wheel.spin uses power, and the wheel never shows this
        // button.
        playButton.setOnClickListener { play(1f) }
        buttons.addView(playButton)
        val closeButton = MaterialButton(context)
        closeButton.setText(R.string.close)
        closeButton.setOnClickListener { dismiss() }
        buttons.addView(closeButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginStart = padding
        })
        root.addView(buttons)

        // item is still null here, so the first info line holds only the coins.
        updateInfo()
        return root
    }

    // The wheel spins when its centre is tapped.
    private fun showWheel(data: GameData) {
        val wheel = Wheel(context, null)
        // The texts are set up before the data reaches the wheel.
        data.items.forEach { it.initText(context) }
        wheel.setGameData(data)
        wheel.setListener(object : WheelListener {
            override fun onSpinRequested(power: Float) {
                play(power)
            }

            override fun onSpinStarted() {
                resultText.text = ""
            }

            override fun onWin(item: GameWinData) {
                // A win with no pending result, such as one already revealed, changes nothing.
                pendingResult?.let { reveal(it) }
            }
        })
        this.wheel = wheel
        showBoard(wheel, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun showReels(data: GameData) {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        // SLOT5 gets five reels; every other game reaching here gets three.
        repeat(if (game == GameType.SLOT5) 5 else 3) {
            val reel = SlidingImageView(context, data.imageIds)
            // Zero width with weight 1 shares the row equally, for example three reels of a third
            // each.
            row.addView(reel, LinearLayout.LayoutParams(0, dp(96), 1f).apply {
                setMargins(dp(2), 0, dp(2), 0)
            })
            reels.add(reel)
        }
        showBoard(row, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun showScratchCard() {
        // The card calls back once most of it is scratched off, which reveals the waiting result.
        val card = ScratchCard(context) { pendingResult?.let { reveal(it) } }
        scratchCard = card
        showBoard(card, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(160)))
    }

    /**
     * Replaces the loading spinner and enables play; updateInfo runs again because item is known
     * now.
     */
    private fun showBoard(view: View, params: FrameLayout.LayoutParams) {
        board.removeAllViews()
        board.addView(view, params)
        playButton.isEnabled = true
        updateInfo()
    }

    /**
     * Set when a round's result arrives and cleared by reveal, so a second callback for the same
     * round shows nothing.
     */
    private var pendingResult: GameWinData? = null

    private fun play(power: Float) {
        // Taps and spin requests during a running round are ignored.
        if (playing) return
        playing = true
        playButton.isEnabled = false
        resultText.text = ""

        shopController.requestPlayResult(game, object : ResultCallback<GameWinData>() {
            override fun onFirstResult(result: GameWinData) {
                result.initText(context)
                pendingResult = result
                // Counts are stored before the animation starts, but infoText changes only at
                // endRound.
                applyWin(result)

                when (game) {
                    GameType.WHEEL -> wheel?.spin(power, result)
                    // Starts nothing moving; the result text waits under the grey cover until it
                    // is scratched off.
                    GameType.SCRATCH -> scratchCard?.cover(result.text)
                    else -> spinReels(result)
                }
            }

            override fun onErrorCodes(codes: List<Int>) {
                endRound()
                // Running out of coins opens the purchase screen instead of an error.
                if (codes.contains(ErrorCode.NOT_ENOUGH_COINS.errorNumber)) {
                    context.startActivity(PurchaseActivity.createIntent(context))
                } else {
                    DialogUtils.showErrorDialog(context)
                }
            }

            override fun onException(e: Exception?) {
                endRound()
                DialogUtils.showNetworkOrGenericError(context, e)
            }
        })
    }

    private fun spinReels(result: GameWinData) {
        // Counts down once per finished reel, and only the last one reveals: with three reels 3,
        // 2, 1, then 0 shows the result.
        var running = reels.size
        reels.forEachIndexed { index, reel ->
            reel.slideToImage(result.slots.getOrElse(index) { Int.MAX_VALUE }, 100, 10 + 5 * index, object : SlideListener {
                override fun onSlideFinished() {
                    running--
                    if (running == 0) reveal(result)
                }
            })
        }
    }

    // ShopController has already charged the round; the won coins or free games are added here.
    private fun applyWin(result: GameWinData) {
        val userRepository = UserRepository(context)
        // Without a current user nothing is stored or posted.
        val user = userRepository.currentUser ?: return
        // Computed from the values the result reports, not from the local count: 40 before and 25
        // won stores 65.
        user.coinsCount = result.coinsCountBeforeWin + result.coinsWon
        // The free count is built the same way and stored under the item.
        item?.let { user.setItemCount(it, result.freeItemsBeforeWin + result.freeGamesWon) }
        userRepository.saveUser(user)
        // Other screens hear the item's new free count.
        item?.let { EventBus.getDefault().post(ShopItemEvent(it.type, user.getItemCount(it))) }
    }

    private fun reveal(result: GameWinData) {
        pendingResult = null
        resultText.text = result.text
        endRound()
    }

    private fun endRound() {
        playing = false
        playButton.isEnabled = true
        updateInfo()
    }

    /**
     * Builds a coins line, then either the free games or the price of one round.
     */
    private fun updateInfo() {
        val user = UserRepository(context).currentUser ?: return
        val freeGames = item?.let { user.getItemCount(it) } ?: 0
        var info = context.getString(R.string.your_coins) + ": " + user.coinsCount
        // Two free games give "2 " with free_games, one gives free_game, and none gives the item
        // price with coins.
        if (freeGames > 0) {
            info += "\n" + if (freeGames > 1) "$freeGames " + context.getString(R.string.free_games) else context.getString(R.string.free_game)
        } else if (item != null) {
            info += "\n" + item!!.price + " " + context.getString(R.string.coins)
        }
        infoText.text = info
    }

    /**
     * Converts dp to whole pixels; the cast drops any fraction.
     */
    private fun dp(value: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()

    // A card whose grey cover is scratched off with the finger; the win shows once most of it is gone.
    @SuppressLint("ViewConstructor")
    private class ScratchCard(context: Context, private val onRevealed: () -> Unit) : View(context) {
        private var text = ""
        private var scratchable = false
        private var revealed = false
        // Built in onSizeChanged to match the view, so it is null until the view has a size.
        private var cover: Bitmap? = null
        private var coverCanvas: Canvas? = null
        private var lastX = 0f
        private var lastY = 0f
        // Marks which of the 5 by 5 cells the finger has reached.
        private val scratched = BooleanArray(GRID * GRID)

        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.text_dark)
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24f, context.resources.displayMetrics)
        }
        private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, context.resources.displayMetrics)
        }

        init {
            setBackgroundColor(ContextCompat.getColor(context, R.color.background_light))
        }

        // Resets the grid and repaints the cover grey, so the previous round's scratches vanish
        // before the new text can be seen.
        fun cover(text: String) {
            this.text = text
            scratched.fill(false)
            revealed = false
            scratchable = true
            coverCanvas?.drawColor(Color.GRAY)
            invalidate()
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            if (w > 0 && h > 0) {
                // A new size gives a fresh grey cover, and earlier scratches are lost.
                cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                coverCanvas = Canvas(cover!!).apply { drawColor(Color.GRAY) }
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // Subtracting half of ascent plus descent centres the text vertically on the baseline.
            canvas.drawText(text, width / 2f, height / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
            // Once revealed, the cover is no longer drawn and the whole text shows.
            if (!revealed) cover?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Before cover or after the reveal, touches are not consumed.
            if (!scratchable) return false
            when (event.action) {
                // A press erases a dot; each move erases the line from the previous point.
                MotionEvent.ACTION_DOWN -> scratch(event.x, event.y, event.x, event.y)
                MotionEvent.ACTION_MOVE -> scratch(lastX, lastY, event.x, event.y)
            }
            // Saved for the next move event.
            lastX = event.x
            lastY = event.y
            return true
        }

        private fun scratch(fromX: Float, fromY: Float, toX: Float, toY: Float) {
            // CLEAR paint makes the stroke transparent, letting the text beneath show through.
            coverCanvas?.drawLine(fromX, fromY, toX, toY, erasePaint)
            // Only the end point's cell is marked: x 230 on a 500 wide card gives 2.3, so column
            // 2; coerceIn keeps touches past an edge in range.
            val column = (toX / width * GRID).toInt().coerceIn(0, GRID - 1)
            val row = (toY / height * GRID).toInt().coerceIn(0, GRID - 1)
            scratched[row * GRID + column] = true
            // With 25 cells the threshold is 25 * 6 / 10 = 15 marked cells.
            if (scratched.count { it } >= scratched.size * 6 / 10) {
                revealed = true
                // Turning scratching off means onRevealed fires only once per cover.
                scratchable = false
                onRevealed()
            }
            invalidate()
        }

        companion object {
            private const val GRID = 5
        }
    }
}
