/*
 * Keeps the local chat message table in step with the server for one conversation partner at a
 * time, identified by foreignUserId. Pages are read from the database first, and
 * ChatRepository.hasChat decides whether the rest of a short page is fetched from the server. An
 * outgoing shop-item message is built, a chat is created for it, and deliverMessage charges the
 * current user and stores it. flushPendingMessages then posts every pending message in one batch
 * and applies the server's per-message results. The current user's coins are changed locally at
 * send time and overwritten by the server's totals after the batch.
 */
package app.relations

import android.content.Context
import android.text.TextUtils
import app.analytics.Analytics
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsParam
import app.api.FetchMessagesRequest
import app.api.SendMessageRequest
import app.api.Callback
import com.alvira.datingapp.network.response.ErrorCode
import app.dialogs.DeviceIdUtils
import app.events.MessageRemovedEvent
import app.events.MessageUpdatedEvent
import app.social.ItemType
import app.model.Message
import app.model.ShopItem
import app.social.UpsertResult
import app.model.User
import com.alvira.datingapp.network.response.model.SendMessageBackendResponse
import com.alvira.datingapp.network.response.model.SendMessageResponse
import com.alvira.datingapp.network.response.model.PagedResult
import com.alvira.datingapp.storage.db.AppDatabase
import org.greenrobot.eventbus.EventBus

class MessageRepository(context: Context) : BaseRepository(context) {

    fun deleteConversation(userId: String) {
        runInBackground { clearMessages(userId) }
    }

    fun storeLocalMessage(message: Message) {
        runInBackground { storeMessage(message) }
    }

    fun loadMessages(
        userId: String,
        before: Long,
        limit: Int,
        callback: ResultCallback<PagedResult<Message>>
    ) {
        runInBackground { fetchMessages(before, userId, limit, callback) }
    }

    fun saveMessage(message: Message): UpsertResult {
        // A message without a partner id is rejected with FAILED and never reaches the database.
        if (TextUtils.isEmpty(message.foreignUserId)) {
            return UpsertResult.FAILED
        }
        // Texts marked with "<server>" are stored empty
        if (!TextUtils.isEmpty(message.text) && message.text!!.contains("<server>")) {
            message.text = ""
        }
        // The dao's upsert result is returned unchanged.
        return AppDatabase.getDatabase(appContext).chatMessageDao().upsert(message)
    }

    fun sendShopItem(receiver: User, shopItem: ShopItem, callback: ResultCallback<SendMessageResponse>?) {
        val currentUser = UserRepository(appContext).currentUser
        // Requires a current user; the non-null assertion throws when none is stored.
        sendShopItemWithText(currentUser!!, receiver, shopItem, "", callback)
    }

    fun sendShopItemWithText(
        myUser: User,
        receiver: User,
        shopItem: ShopItem,
        text: String,
        callback: ResultCallback<SendMessageResponse>?
    ) {
        runInBackground { buildShopMessage(text, myUser, shopItem, receiver, callback) }
    }

    private fun clearMessages(userId: String) {
        AppDatabase.getDatabase(appContext).chatMessageDao().deleteByUser(userId)
    }

    private fun storeMessage(message: Message) {
        val dao = AppDatabase.getDatabase(appContext).chatMessageDao()
        // Despite its name, this path removes the message, announces the removal, and then
        // refreshes the chat's last-message preview.
        dao.delete(message)
        EventBus.getDefault().post(MessageRemovedEvent(message))
        // Reads the single newest remaining message; if the conversation is now empty, firstOrNull
        // passes null as the new last message.
        val latestMessages = dao.getLatest(message.foreignUserId, 1)
        ChatRepository(appContext).updateLastMessage(message.foreignUserId, latestMessages.firstOrNull())
    }

    private fun fetchMessages(
        before: Long,
        userId: String,
        limit: Int,
        callback: ResultCallback<PagedResult<Message>>
    ) {
        val dao = AppDatabase.getDatabase(appContext).chatMessageDao()
        // A before value of 0 or less means there is no cursor, so the newest messages are read
        // instead of older ones.
        var cursor = before
        var messages =
            if (cursor > 0L) dao.getBefore(userId, limit, cursor) else dao.getLatest(userId, limit)
        val hasChat = ChatRepository(appContext).hasChat(userId)

        if (messages.isNotEmpty()) {
            // The dao's order is reversed before dispatch, and the cursor for any server request
            // is taken from the first element after that reversal.
            messages = messages.reversed()
            // With limit 20 and 7 local rows, reachedEnd is true only when hasChat is true.
            // Otherwise it is false, and the server is asked for the missing 13.
            val reachedEnd = hasChat && messages.size < limit
            // The callback can be called twice for one load: once with this local page and again
            // with the server page.
            callback.dispatchResult(PagedResult(messages, reachedEnd))
            cursor = messages.first().timestamp
        }

        // Missing messages are loaded from the server
        if (messages.size < limit && !hasChat) {
            // When no local rows exist, target equals limit and the cursor is still the caller's
            // before value.
            val target = limit - messages.size
            FetchMessagesRequest(appContext, userId, cursor, target).execute(object : Callback<List<Message>> {
                override fun onSuccess(result: List<Message>) {
                    // A null appContext drops the server result, and the callback receives
                    // nothing.
                    if (appContext == null) {
                        return
                    }
                    // Fewer rows than requested (for example 5 of 13) means the server has no
                    // more, so the chat is blocked and the page is marked as the end.
                    val fullyLoaded = target > result.size
                    if (fullyLoaded) {
                        ChatRepository(appContext).blockChat(userId)
                    }
                    for (message in result) {
                        // Server messages get the partner id set so that saveMessage does not
                        // reject them as FAILED.
                        message.foreignUserId = userId
                        saveMessage(message)
                    }
                    callback.dispatchResult(PagedResult(result, fullyLoaded))
                }

                override fun onError(errorCodes: List<Int>) {
                    callback.dispatchErrorCodes(errorCodes)
                }

                override fun onFailure(e: Exception) {
                    callback.dispatchException(e)
                }
            })
        }
    }

    private fun buildShopMessage(
        text: String,
        currentUser: User,
        shopItem: ShopItem,
        receiver: User,
        callback: ResultCallback<SendMessageResponse>?
    ) {
        // The receiver is stored as sender, and the item's name, description and badge go into
        // translatedText, senderName and note. expiresAt equals the creation time.
        val message = Message()
        message.clientMessageId = DeviceIdUtils.generateId()
        message.text = text
        message.timestamp = System.currentTimeMillis()
        message.expiresAt = message.timestamp
        message.userId = currentUser.userId
        message.isUnread = true
        message.attachment = shopItem
        message.imageUrl = shopItem.imageUrl
        // Throws if the shop item has no type.
        message.kind = shopItem.type!!
        message.shopItemId = shopItem.itemId
        message.sender = receiver
        message.foreignUserId = receiver.userId
        message.translatedText = shopItem.name
        message.senderName = shopItem.description
        message.note = shopItem.badge
        // The chat for the receiver is created with this message before the message is handed to
        // sendMessage.
        ChatRepository(appContext).createChat(receiver.userId, message, receiver)
        sendMessage(message, callback)
    }

    fun sendMessage(message: Message, callback: ResultCallback<SendMessageResponse>?) {
        runInBackground { deliverMessage(message, callback) }
    }

    private fun deliverMessage(message: Message, callback: ResultCallback<SendMessageResponse>?) {
        val db = AppDatabase.getDatabase(appContext)
        // A missing sender is looked up by foreignUserId, and a missing attachment by shopItemId.
        // If either is still null, the caller gets an exception and nothing is stored.
        if (message.sender == null) {
            val storedUser = db.userDao().getUser(message.foreignUserId)
            message.sender = storedUser
        }
        if (message.attachment == null) {
            message.attachment = db.shopItemDao().getItem(message.shopItemId)
        }
        if (message.sender == null || message.attachment == null) {
            callback?.dispatchException(Exception("Cannot send message - User or ShopItem invalid"))
            return
        }

        message.sent = false
        message.status = 0
        val userRepository = UserRepository(appContext)
        val currentUser = userRepository.currentUser!!

        // Support users are not charged, and the current user is not saved for them.
        if (!message.sender!!.isSupport) {
            // If no free item is consumed, coins are used. With price 5 and 12 coins, coins become
            // 7 and sent stays false. With 3 coins, the balance is untouched and sent becomes
            // true, the same flag the batch result sets for NOT_ENOUGH_COINS.
            if (!currentUser.consumeItem(message.attachment!!)) {
                if (currentUser.coinsCount >= message.attachment!!.price) {
                    currentUser.coinsCount = currentUser.coinsCount - message.attachment!!.price
                } else {
                    message.sent = true
                }
                // status keeps the price only when the message was paid for rather than taken from
                // free items; the batch handler reads status > 0 as a paid kiss.
                message.status = message.attachment!!.price
            }
            userRepository.saveUser(currentUser)
        }

        // The caller is answered before the message is written and before the batch send starts.
        callback?.dispatchResult(SendMessageResponse(message, currentUser))
        AppDatabase.getDatabase(appContext).chatMessageDao().upsert(message)
        sendPendingMessages()
    }

    fun sendPendingMessages(callback: ResultCallback<Boolean>? = null) {
        runInBackground { flushPendingMessages(callback) }
    }

    private fun flushPendingMessages(callback: ResultCallback<Boolean>?) {
        val dao = AppDatabase.getDatabase(appContext).chatMessageDao()
        dao.resetPending()
        // The pending rows are copied into a list so that its indices can be matched one-to-one
        // with result.messages.
        val pendingMessages = ArrayList(dao.getPending())

        if (pendingMessages.isNotEmpty()) {
            SendMessageRequest(appContext, pendingMessages).execute(object : Callback<SendMessageBackendResponse> {
                override fun onSuccess(result: SendMessageBackendResponse) {
                    val userRepository = UserRepository(appContext)
                    val currentUser = userRepository.currentUser
                    if (currentUser != null) {
                        // The server's coin count and free items replace the values deducted
                        // locally in deliverMessage.
                        currentUser.coinsCount = result.remainingUserCoins
                        currentUser.freeItems = ArrayList(result.remainingFreeItems)
                        userRepository.saveUser(currentUser)
                    }

                    // Results come in the same order as the sent messages
                    if (result.messages.size == pendingMessages.size) {
                        // If the counts differ, no message is updated, but the callback still
                        // receives true.
                        for (index in pendingMessages.indices) {
                            val batchItem = result.messages[index]
                            val message = pendingMessages[index]
                            // Any error other than NOT_ENOUGH_COINS deletes the local message, and
                            // no event is posted for it.
                            if (batchItem.errors.isNotEmpty() && !batchItem.errors.contains(ErrorCode.NOT_ENOUGH_COINS.errorNumber)) {
                                dao.delete(message)
                            } else {
                                // Only messages the server accepted take its id and timestamp and
                                // are tracked. A NOT_ENOUGH_COINS message keeps sent = true.
                                message.sent = batchItem.errors.contains(ErrorCode.NOT_ENOUGH_COINS.errorNumber)
                                if (!message.sent) {
                                    message.messageId = batchItem.messageId
                                    message.timestamp = batchItem.timestamp
                                    var eventName = AnalyticsEvent.SEND_MESSAGE
                                    if (message.kind == ItemType.KISS) {
                                        eventName = if (message.status > 0) AnalyticsEvent.SEND_PAID_KISS else AnalyticsEvent.SEND_FREE_KISS
                                    } else if (message.kind == ItemType.GIFT) {
                                        eventName = AnalyticsEvent.SEND_GIFT
                                    }
                                    Analytics.track(
                                        appContext,
                                        eventName,
                                        AnalyticsParam("foreignUserId", message.foreignUserId)
                                    )
                                }
                                // sequence is raised on every update, whether the message
                                // succeeded or ran out of coins, before the row is saved and
                                // MessageUpdatedEvent is posted.
                                message.sequence = message.sequence + 1
                                dao.update(message)
                                EventBus.getDefault().post(MessageUpdatedEvent(message))
                            }
                        }
                    }
                    callback?.dispatchResult(true)
                }

                override fun onError(errorCodes: List<Int>) {
                    callback?.dispatchErrorCodes(errorCodes)
                }

                override fun onFailure(e: Exception) {
                    callback?.dispatchException(e)
                }
            })
        } else {
            // With nothing pending, no request is made and the callback succeeds at once.
            callback?.dispatchResult(true)
        }
    }
}
