/*
 * Shows a one-to-one chat with a partner passed as JSON in the launching intent, loads history
 * pages into a ChatAdapter and sends text or shop items (kisses, gifts, GIFs) through
 * MessageRepository. Startup is chained: onCreate loads the current user, then parses the partner,
 * binds the header and fetches the chat record, and setupChatView runs from that fetch's callback
 * to create the lateinit messageManager and adapter that later methods use. The composer's state
 * is selectedItem: typing selects the first MESSAGE shop item, pickers select other items, and
 * updateSelection switches the input controls to match. Send responses refresh the coin label and
 * may open PurchaseActivity with request code 1, keeping pendingMessage so onActivityResult can
 * resend it. The @Subscribe handlers merge added, updated and removed messages for this partner,
 * and the typed draft is kept in ChatAppState across pauses.
 */
package com.alvira.datingapp.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.chat.ChatAdapter
import app.dialogs.DialogUtils
import app.dialogs.NetworkUtils
import app.dialogs.ProfileNavigator
import app.model.Chat
import app.model.Message
import app.model.ShopItem
import app.model.User
import app.profile.GifListener
import app.profile.GifPicker
import app.relations.ChatRepository
import app.relations.MessageRepository
import app.relations.RelationRepository
import app.relations.ResultCallback
import app.relations.ShopItemRepository
import app.relations.UserRepository
import app.state.AppContainer
import app.state.ChatAppState

import app.events.MessageAddedEvent
import app.events.MessageRemovedEvent
import app.events.MessageUpdatedEvent

import com.alvira.datingapp.widgets.NetworkImage
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hitperformance.whatsflirt.R

import app.social.ItemType
import app.social.RelationType

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.alvira.datingapp.network.response.model.SendMessageResponse
import com.alvira.datingapp.network.response.model.PagedResult

class ChatActivity : BasicActivity(), GifListener {
    /**
     * Replaced by every send response and by onUserUpdated; its coinsCount is what the coins label
     * shows.
     */
    protected var currentUser: User? = null
    /**
     * Parsed from the "user" extra in onCreate; while it is null, most handlers below return early
     * or do nothing.
     */
    protected var partner: User? = null
    private lateinit var messageManager: MessageRepository

    /**
     * Item the next send delivers; null means the composer is idle. For a MESSAGE item the text
     * comes from the input field.
     */
    private var selectedItem: ShopItem? = null
    /**
     * Message held while PurchaseActivity is open; onActivityResult clears it before resending, so
     * one result triggers at most one resend.
     */
    private var pendingMessage: Message? = null

    /**
     * First non-empty list fetched per item type; element 0 is what gets selected. GIF and GIFT
     * never reach this cache because they open pickers instead.
     */
    private val itemCache: HashMap<ItemType, List<ShopItem>> = HashMap()
    private lateinit var adapter: ChatAdapter
    private var loaded = false
    private var hasMore = false
    private var loading = false
    /**
     * Sum of every dy since setup; updateJumpButton shows the jump button only while this is 10 or
     * less.
     */
    private var scrollOffset = 0

    /**
     * Returns true for any item while partner is null, so the click counts as handled with no
     * action. Block is applied only after the confirmation dialog is accepted, and the dialog is
     * not shown while the activity is finishing. Unknown ids return false so other handlers can
     * take them.
     */
    private fun handleMenuItem(menuItem: MenuItem): Boolean {
        val user = partner ?: return true
        return when (menuItem.itemId) {
            R.id.block -> {
                if (!isFinishing) {
                    DialogUtils
                        .showBlockConfirm(this@ChatActivity) { _, _ ->
                            RelationRepository(this@ChatActivity).createRelation(RelationType.BLOCK, user)
                        }
                }
                true
            }
            R.id.report_user -> {
                ProfileNavigator.reportUser(this@ChatActivity, user)
                true
            }
            else -> false
        }
    }

    /**
     * Builds the message list, wires every composer control and loads the first page; it must run
     * before anything touches messageManager or adapter. random and simulated are passed straight
     * to ChatAdapter.
     */
    private fun setupChatView(random: Boolean, simulated: Boolean) {
        messageManager = MessageRepository(this)

        val linearLayoutManager = LinearLayoutManager(this)

        val recyclerView = findViewById<RecyclerView>(R.id.chat_list)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setHasFixedSize(false)

        // With no item animator, replaceItems and updateMessage redraw rows at once instead of
        // animating them.
        recyclerView.itemAnimator = null

        adapter = ChatAdapter(
            this, currentUser!!, simulated, random, partner!!,
            getSettings().chatShowProfileImage(),
            object : ChatAdapter.ChatListener {
                override fun onPrimaryAction(message: Message?) {
                    // Primary row action stores the message locally through the repository.
                    messageManager.storeLocalMessage(message!!)
                }

                override fun onSecondaryAction(message: Message?) {
                    // Secondary row action goes through resendMessage, including its connectivity
                    // check.
                    resendMessage(message!!)
                }
            },
        )

        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy
                updateJumpButton()
            }
        })

        // Asks for the page before the adapter's first item time, that is, older history.
        findViewById<Button>(R.id.jump_button)?.setOnClickListener {
            loadMessages()
        }

        findViewById<ConstraintLayout>(R.id.partner_bar).setOnClickListener {
            partner?.let {
                BaseProfileActivity.launch(this, getSettings(), it)
            }
        }

        // Uses request code 1, the same as the send flows; with no pendingMessage,
        // onActivityResult only updates the coins label.
        findViewById<LinearLayout>(R.id.coins_layout)?.setOnClickListener {
            ActivityCompat.startActivityForResult(this, PurchaseActivity.createIntent(this), 1, null)
        }

        // Like and send buttons both send; onCreate makes exactly one of them visible.
        findViewById<AppCompatImageButton>(R.id.like_button).setOnClickListener {
            sendSelected()
        }

        findViewById<AppCompatImageButton>(R.id.send_button).setOnClickListener {
            sendSelected()
        }

        findViewById<AppCompatImageView>(R.id.kiss_button).setOnClickListener {
            chooseItemType(ItemType.KISS)
        }

        findViewById<AppCompatImageView>(R.id.gift_button).setOnClickListener {
            chooseItemType(ItemType.GIFT)
        }

        findViewById<AppCompatImageView>(R.id.gif_button).setOnClickListener {
            chooseItemType(ItemType.GIF)
        }

        // updateSelection(null) falls back to the MESSAGE item when the input still holds text, so
        // cancelling only drops kiss, gift or GIF selections.
        findViewById<AppCompatImageView>(R.id.cancel).setOnClickListener {
            updateSelection(null)
        }

        // Initial visibility only; updateSelection later recomputes these buttons from the
        // settings and the partner's isSupport flag.
        if (!getSettings().giftActive()) {
            findViewById<AppCompatImageView>(R.id.gift_button).visibility = View.GONE
        }
        if (!(getSettings().gifActive() && !TextUtils.isEmpty("YOUR_API_KEY"))) {
            findViewById<AppCompatImageView>(R.id.gif_button).visibility = View.GONE
        }

        findViewById<EditText>(R.id.act_chat_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            // Non-blank text with nothing selected picks the MESSAGE item; text becoming blank
            // drops a MESSAGE selection but leaves a kiss, gift or GIF selected.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (charSequence != null) {
                    if (!charSequence.isBlank() && selectedItem == null) {
                        chooseItemType(ItemType.MESSAGE)
                    } else if (charSequence.isBlank() && selectedItem != null) {
                        if (selectedItem!!.type === ItemType.MESSAGE) {
                            updateSelection(null)
                        }
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        // Delete on an already empty input clears a non-message selection; returning false lets
        // the EditText handle the key as usual.
        findViewById<EditText>(R.id.act_chat_input).setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                val editable = findViewById<EditText>(R.id.act_chat_input).text
                if (editable.isEmpty()) {
                    if (selectedItem != null) {
                        if (selectedItem!!.type !== ItemType.MESSAGE) {
                            updateSelection(null)
                        }
                    }
                }
            }

            false
        }

        loadMessages()
    }

    /**
     * Requests 20 messages older than the adapter's first item and replaces the list with the
     * result. Scrolling to the bottom happens only when the adapter was empty before, that is, on
     * the first page.
     */
    private fun loadMessages() {
        if (partner == null) {
            return
        }

        messageManager.loadMessages(
            partner!!.userId, adapter.getFirstItemTime(), 20,
            object : ResultCallback<PagedResult<Message>>() {
                // Runs when the request ends, so the jump button state is recomputed even when no
                // page arrived.
                override fun onFinish() {
                    loading = false

                    updateJumpButton()
                }

                override fun onAnyResult(data: PagedResult<Message>) {
                    val animate = adapter.items.size <= 0

                    adapter.replaceItems(data.items)

                    if (animate) {
                        scrollToBottom()
                    }

                    // allLoaded true means no older pages remain, which keeps the jump button
                    // hidden.
                    hasMore = !data.allLoaded
                    loading = false
                    loaded = true

                    updateJumpButton()
                }
            },
        )
    }

    /**
     * Without a connection, it shows an error dialog unless finishing and sends nothing. Only the
     * first result of the send is handled.
     */
    private fun resendMessage(message: Message) {
        if (NetworkUtils.isConnected(this)) {
            messageManager.sendMessage(message, object : ResultCallback<SendMessageResponse>() {
                override fun onFirstResult(data: SendMessageResponse) {
                    // The response carries the updated sender, so the coin label follows the
                    // server's balance.
                    currentUser = data.user

                    val coins = findViewById<TextView>(R.id.coins)

                    if (coins != null) {
                        coins.text = currentUser!!.coinsCount.toString()
                    }

                    adapter.updateMessage(data.message)

                    // When the returned message's sent flag is true, it is kept as pending and the
                    // purchase screen opens with request code 1.
                    if (data.message.sent) {
                        pendingMessage = data.message

                        val intent = PurchaseActivity.createIntent(this@ChatActivity)

                        ActivityCompat.startActivityForResult(this@ChatActivity, intent, 1, null)
                    }
                }
            })
        } else if (!isFinishing) {
            DialogUtils.showConnectionError(this@ChatActivity)
        }
    }

    /**
     * GIF and GIFT open pickers that report back through onGifSelected; other types select element
     * 0 of the cached or fetched list. Example: the first KISS tap fetches the items, and an empty
     * result caches nothing and leaves the selection unchanged, so the next tap fetches again.
     */
    private fun chooseItemType(type: ItemType) {
        when (type) {
            ItemType.GIF -> {
                val gifPicker = GifPicker(this)
                gifPicker.pickGif(this)
            }
            ItemType.GIFT -> {
                DialogUtils.showGiftPicker(this, this)
            }
            else -> {
                if (itemCache.containsKey(type)) {
                    val items = itemCache[type]!!
                    val first = items[0]

                    updateSelection(first)
                } else {
                    ShopItemRepository(this)
                        .fetchItems(type, object : ResultCallback<List<ShopItem>>() {
                            override fun onAnyResult(data: List<ShopItem>) {
                                if (!data.isEmpty()) {
                                    itemCache[type] = data
                                    updateSelection(itemCache[type]!![0])
                                }
                            }
                        })
                }
            }
        }
    }

    /**
     * Shows the controls that fit the selection. A null value while the input holds text is
     * redirected to the MESSAGE item, so typed text keeps a selection to be sent with. Example: a
     * GIFT item hides kiss, GIF and the input, shows cancel, and shows the item image from
     * imageUrl.
     */
    private fun updateSelection(value: ShopItem?) {
        if (value == null && !findViewById<EditText>(R.id.act_chat_input).text.toString().isBlank()) {
            chooseItemType(ItemType.MESSAGE)

            return
        }

        // The GIF panel is closed on every selection change.
        findViewById<FrameLayout>(R.id.gif_layout).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.kiss_button).visibility =
            if (value == null && partner?.isSupport != true) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(R.id.gift_button).visibility =
            if (getSettings().giftActive() && partner?.isSupport != true && (value == null || value.type === ItemType.GIFT)) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(R.id.gif_button).visibility =
            if (getSettings().gifActive() && partner?.isSupport != true && (value == null || value.type === ItemType.GIF)) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(R.id.cancel).visibility =
            if (value == null || value.type === ItemType.MESSAGE) View.GONE else View.VISIBLE
        findViewById<EditText>(R.id.act_chat_input).visibility =
            if (value == null || value.type === ItemType.MESSAGE) View.VISIBLE else View.GONE
        // This view is shown only for GIF items.
        findViewById<AppCompatImageView>(R.id.inputView).visibility =
            if (value == null || value.type != ItemType.GIF) View.GONE else View.VISIBLE

        if (value == null || value.type === ItemType.MESSAGE) {
            findViewById<NetworkImage>(R.id.gift).visibility = View.GONE
        } else {
            findViewById<NetworkImage>(R.id.gift).visibility = View.VISIBLE

            findViewById<NetworkImage>(R.id.gift).setImageUrl(value.imageUrl)
        }

        // Assigned last, so the visibility checks above and the early return see the previous
        // selection.
        selectedItem = value
    }

    /**
     * Needs currentUser, partner and a selection; otherwise nothing is sent.
     */
    private fun sendSelected() {
        if (currentUser == null || partner == null || selectedItem == null) {
            return
        }

        val sender = currentUser!!
        val item = selectedItem!!
        var text = ""

        if (selectedItem!!.type === ItemType.MESSAGE) {
            text = findViewById<EditText>(R.id.act_chat_input).text.toString()
            // Clearing the input fires onTextChanged with blank text, which drops the MESSAGE
            // selection while the request is still running; item was already captured above.
            findViewById<EditText>(R.id.act_chat_input).setText("")
        }

        messageManager.sendShopItemWithText(
            sender, partner!!,
            item, text,
            object : ResultCallback<SendMessageResponse>() {
                // Any result, not just the first, appends the message, scrolls down and resets the
                // composer.
                override fun onAnyResult(data: SendMessageResponse) {
                    currentUser = data.user

                    val coins = findViewById<TextView>(R.id.coins)

                    if (coins != null) {
                        coins.text = currentUser!!.coinsCount.toString()
                    }

                    pendingMessage = data.message

                    adapter.addMessage(data.message)

                    scrollToBottom()

                    updateSelection(null)

                    if (data.message.sent) {
                        pendingMessage = data.message

                        val intent = PurchaseActivity.createIntent(this@ChatActivity)

                        ActivityCompat.startActivityForResult(this@ChatActivity, intent, 1, null)
                    }
                }
            },
        )
    }

    private fun updateJumpButton() {
        // Example: hasMore true, scrollOffset 0, loaded true, loading false gives VISIBLE; the
        // same state with scrollOffset 40 gives GONE.
        val visibility = if (hasMore && scrollOffset <= 10 && loaded && !loading) View.VISIBLE else View.GONE
        val jumpButton = findViewById<Button>(R.id.jump_button)

        // Writes visibility only when it changes; with no button in the layout the safe call makes
        // this a no-op.
        if (jumpButton == null || visibility != jumpButton.visibility) {
            findViewById<Button>(R.id.jump_button)?.visibility = visibility
        }
    }

    /**
     * Fills the header from partner and restores a saved draft; a draft selects the MESSAGE item,
     * otherwise the composer starts idle.
     */
    protected fun bindUserViews() {
        if (partner == null) {
            return
        }

        val photo = findViewById<NetworkImage>(R.id.act_chat_image)
        photo.loadImage(partner!!)

        val name = findViewById<AppCompatTextView>(R.id.user_name)
        name.text = partner!!.name

        val onlineStatus = findViewById<AppCompatImageView>(R.id.user_online_status)

        onlineStatus.setImageResource(
            if (partner!!.isOnline) R.drawable.online_indicator else R.drawable.offline_indicator
        )

        val onlineLabel = findViewById<AppCompatTextView>(R.id.user_online_label)

        onlineLabel.text = getString(if (partner!!.isOnline) R.string.online else R.string.offline)

        val draft = ChatAppState.getInstance(this).getMessage(partner!!.userId)

        if (!TextUtils.isEmpty(draft)) {
            findViewById<EditText>(R.id.act_chat_input).setText(draft)

            chooseItemType(ItemType.MESSAGE)
        } else {
            updateSelection(null)
        }
    }

    /**
     * Up navigation shares onBackPressed, so it also closes pickers and selections before leaving.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()

        return true
    }

    override fun onUserUpdated(user: User) {
        currentUser = user

        // Refreshes the coins label from the new user.
        findViewById<TextView>(R.id.coins)?.text = currentUser!!.coinsCount.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_chat)

        findViewById<Toolbar>(R.id.toolbar).title = null
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { item ->
            handleMenuItem(item)
        }

        // chatButtonIncluded decides which one of like and send is visible; the other is hidden.
        findViewById<AppCompatImageButton>(R.id.like_button).visibility =
            if (getSettings().chatButtonIncluded()) View.VISIBLE else View.GONE
        findViewById<AppCompatImageButton>(R.id.send_button).visibility =
            if (getSettings().chatButtonIncluded()) View.GONE else View.VISIBLE

        findViewById<AppCompatImageView>(R.id.user_badge).setImageResource(getSettings().getCoinIcon())

        // Everything that needs the current user or partner runs inside this callback, after the
        // user has loaded.
        UserRepository(this).loadUser(object : ResultCallback<User>() {
            override fun onAnyResult(data: User) {
                currentUser = data

                findViewById<TextView>(R.id.coins)?.text = currentUser!!.coinsCount.toString()

                val bundle = intent.extras
                val partnerValue = bundle?.getString("user")

                if (partnerValue != null) {
                    // Throws if the extra is not a JSON object; see parseUser.
                    partner = parseUser(partnerValue)

                    bindUserViews()
                    startUserRefresh()
                }

                val random = bundle?.getBoolean("random") ?: false
                val repository = ChatRepository(this@ChatActivity)

                // With no partner this queries an empty id. Both callbacks call setupChatView;
                // onAnyResult marks the chat as simulated only when the chat is an icebreaker.
                repository.getChat(partner?.userId ?: "", object : ResultCallback<Chat?>() {
                    override fun onAnyResult(data: Chat?) {
                        setupChatView(random, data?.isIcebreaker == true)
                    }

                    // no stored chat with this user yet
                    override fun onFinish() {
                        setupChatView(random, false)
                    }
                })
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.foreign_profile, menu)

        return true
    }

    /**
     * Each handler applies an event only when the message's foreignUserId equals this partner's
     * userId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageRemovedEvent) {
        if (partner != null) {
            if (partner!!.userId == event.message.foreignUserId) {
                adapter.removeMessage(event.message)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageAddedEvent) {
        if (partner != null) {
            if (partner!!.userId == event.message.foreignUserId) {
                adapter.addMessage(event.message)
                scrollToBottom()
                // An incoming message also refreshes the partner's presence.
                startUserRefresh()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageUpdatedEvent) {
        if (partner != null) {
            if (partner!!.userId == event.message.foreignUserId) {
                adapter.updateMessage(event.message)
            }
        }
    }

    /**
     * Skipped on an empty list, where the last position would be -1.
     */
    fun scrollToBottom() {
        if (adapter.itemCount > 0) {
            findViewById<RecyclerView>(R.id.chat_list).scrollToPosition(adapter.itemCount - 1)
        }
    }

    /**
     * Captures partner before starting, and refreshPresence runs on a new plain thread, off the
     * main thread.
     */
    private fun startUserRefresh() {
        val user = partner
        if (user != null) {
            Thread(Runnable {
                AppContainer.get(this@ChatActivity).presenceService
                    .refreshPresence(this@ChatActivity, user.userId)
            }).start()
        }
    }

    override fun onPause() {
        super.onPause()
        if (partner != null) {
            // Saves the input as this partner's draft, which bindUserViews restores next time.
            ChatAppState.getInstance(this).setMessage(partner!!.userId, findViewById<EditText>(R.id.act_chat_input)?.text.toString())
        }
    }

    /**
     * Picker selections go through the same display logic as any other item.
     */
    override fun onGifSelected(item: ShopItem) {
        updateSelection(item)
    }

    /**
     * Request code 1 covers both the coins button and the purchase flow after a send. The coins
     * extra defaults to the partner's coinsCount; pendingMessage is cleared first and resent only
     * when coins is at least its status.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            if (partner != null) {
                val coins = data.getIntExtra("coins", partner!!.coinsCount)

                findViewById<TextView>(R.id.coins)?.text = coins.toString()

                val message = pendingMessage

                if (message != null) {
                    pendingMessage = null

                    if (coins >= message.status) {
                        resendMessage(message)
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Back works in stages: it closes the GIF panel first, then clears a non-message selection,
     * and only then finishes with the partner's userId in the result intent.
     */
    override fun onBackPressed() {
        if (findViewById<FrameLayout>(R.id.gif_layout).visibility == View.VISIBLE) {
            findViewById<FrameLayout>(R.id.gif_layout).visibility = View.GONE

            return
        }

        if (selectedItem != null) {
            if (selectedItem!!.type !== ItemType.MESSAGE) {
                updateSelection(null)

                return
            }
        }

        val resultIntent = Intent()

        if (partner != null) {
            resultIntent.putExtra("userId", partner!!.userId)
        }

        setResult(RESULT_OK, resultIntent)

        finish()
    }

    companion object {
        /**
         * Reverses createIntent's JSON; malformed input or a non-object value throws instead of
         * returning a user.
         */
        fun parseUser(json: String): User {
            return Gson().fromJson<User>(JsonParser().parse(json).asJsonObject, User::class.java)
        }

        /**
         * The "user" and "random" keys are the ones onCreate reads back.
         */
        fun createIntent(
            context: Context,
            user: User,
            random: Boolean = false,
        ): Intent {
            val json = Gson().toJson(user)

            val intent = Intent(context, ChatActivity::class.java)

            intent.putExtra("user", json)
            intent.putExtra("random", random)

            return intent
        }

        /**
         * Same as createIntent followed by startActivity, with no result expected.
         */
        fun start(
            context: Context,
            user: User,
            random: Boolean = false,
        ) {
            val intent = createIntent(context, user, random)

            context.startActivity(intent)
        }
    }
}
