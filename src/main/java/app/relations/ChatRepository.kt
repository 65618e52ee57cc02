/*
 * Keeps the local chat list in the app database and fills it from the server when the device is
 * online. Reads and writes go through the database's chat DAO. loadChats, loadChatPage, getChat
 * and removeChat wrap their work in runInBackground, while hasChat, saveChat, blockChat,
 * clearUnreadCount, createChat and updateLastMessage touch the database on the caller's thread.
 * Changes are announced on the default EventBus as inserted, updated or deleted chat events.
 * loadCandidates chains the user, profile list and message repositories to pick one user out of a
 * filtered profile list.
 */
package app.relations

import android.content.Context
import android.text.TextUtils
import app.events.ChatDeletedEvent
import app.events.ChatInsertedEvent
import app.events.ChatUpdatedEvent
import com.alvira.datingapp.storage.db.AppDatabase
import app.model.Chat
import app.model.Message
import app.model.User
import app.social.UpsertResult
import app.state.AppContainer
import app.dialogs.DateUtils
import app.api.ChatPageRequest
import app.api.DeleteChatRequest
import app.api.RequestExecutor
import kotlin.random.Random
import app.api.Callback
import org.greenrobot.eventbus.EventBus
import com.alvira.datingapp.network.response.model.PagedResult

class ChatRepository(context: Context) : BaseRepository(context) {

    // Walks the candidates until one is found whose conversation has more messages.
    private fun findFirstUserWithChat(users: ArrayList<User?>?, callback: ResultCallback<User>?) {
        if (users!!.isNotEmpty()) {
            val user = users.removeAt(0)!!
            val repo = MessageRepository(appContext)
            repo.loadMessages(user.userId, 0, 1, object : ResultCallback<PagedResult<Message>>(true) {
                override fun onFirstResult(data: PagedResult<Message>) {
                    if (!data.allLoaded) {
                        findFirstUserWithChat(users, callback)
                    } else {
                        callback!!.dispatchResult(user)
                    }
                }

                override fun onFinish() {
                    callback!!.dispatchResult(user)
                }
            })
        } else {
            callback!!.dispatchException(Exception("Cannot find user without chat"))
        }
    }

    /**
     * The whole stored list is dispatched at once, with null rows dropped.
     */
    fun loadChats(callback: ResultCallback<List<Chat>>) {
        runInBackground {
            callback.dispatchResult(AppDatabase.getDatabase(appContext).chatDao().getChatsFrom().filterNotNull())
        }
    }

    /**
     * The callback can fire twice, first with the local rows and then with the server rows.
     * Example: limit 20 with 8 chats stored locally. The 8 are dispatched first, and the cursor
     * moves to the last chat's lastMessageTime. Then 12 are requested from the server. If it
     * returns 5, which is fewer than 12, the end flag is set and saved.
     */
    fun loadChatPage(lastId: Long, limit: Int, callback: ResultCallback<PagedResult<Chat>>) {
        runInBackground {
            var fromId = lastId
            val chatDao = AppDatabase.getDatabase(appContext).chatDao()
            var page: MutableList<Chat?>?
            page = if (fromId > 0) {
                chatDao.getChatsAfter(fromId, limit)
            } else {
                chatDao.get(limit)
            }
            val container: AppContainer = AppContainer.get(appContext)
            if (!page!!.isEmpty()) {
                // The page is marked final only when offline and short, because online the rest is
                // still fetched below.
                callback.dispatchResult(PagedResult(page.filterNotNull(), container.isOffline && page.size < limit))
                val chat: Chat? = page.last()
                // If the page is empty, the cursor stays at lastId.
                fromId = chat!!.lastMessageTime
            }
            // Not enough chats stored locally: load the rest from the server.
            if (page.size < limit && !container.isOffline) {
                val count = limit - page.size
                RequestExecutor.execute(ChatPageRequest.create(appContext, fromId, count), object : Callback<List<Chat>> {
                    override fun onSuccess(data: List<Chat>) {
                        // A reply shorter than the requested count means the server has nothing
                        // more, so endReached is persisted in the container.
                        val isEnd = data.size < count
                        if (isEnd) {
                            container.endReached = true
                            container.save()
                        }
                        for (entry in data) {
                            // Each server chat is saved before dispatch, so its user and activeTo
                            // are merged into the database.
                            saveChat(entry)
                        }
                        callback.dispatchResult(PagedResult(data, isEnd))
                    }

                    override fun onFailure(exception: Exception?) {
                        callback.dispatchException(exception)
                    }

                    override fun onError(errorCodes: List<Int>) {
                        callback.dispatchErrorCodes(errorCodes)
                    }
                })
            }
        }
    }

    /**
     * Nothing happens for an empty id or when no local chat exists; in that case the server delete
     * is not sent either. Otherwise the local row is removed and the deletion is announced first.
     * Then the server request, the conversation's messages and the relation cache follow.
     */
    fun removeChat(userId: String) {
        if (!TextUtils.isEmpty(userId)) {
            runInBackground {
                val chatDao = AppDatabase.getDatabase(appContext).chatDao()
                val chat = chatDao.findByUserId(userId)
                if (chat != null) {
                    chatDao.delete(chat)
                    EventBus.getDefault().post(ChatDeletedEvent(chat))
                    RequestExecutor.execute(DeleteChatRequest(appContext, userId))
                    MessageRepository(appContext).deleteConversation(userId)
                    RelationRepository(appContext).clear()
                }
            }
        }
    }

    /**
     * When no chat is found, the callback gets a null exception rather than a result.
     */
    fun getChat(userId: String, callback: ResultCallback<Chat>) {
        runInBackground {
            val chatDao = AppDatabase.getDatabase(appContext).chatDao()
            val chat: Chat? = chatDao.findChat(userId)
            if (chat != null) {
                callback.dispatchResult(chat)
            } else {
                callback.dispatchException(null)
            }
        }
    }

    /**
     * Returns true only for a stored chat whose isMessagesFullyLoaded flag is set, which blockChat
     * also sets.
     */
    fun hasChat(userId: String): Boolean {
        val chatDao = AppDatabase.getDatabase(appContext).chatDao()
        val chat: Chat? = chatDao.findByUserId(userId)
        return chat != null && chat.isMessagesFullyLoaded
    }

    /**
     * The user's filter is overridden to ages 18–80 in memory before the search.
     * Random.nextInt(10, 100) yields a value from 10 to 99. Candidates are dispatched before the
     * search runs, and the search gets a copy of them, so the dispatched list is not emptied.
     */
    fun loadCandidates(callbackUser: ResultCallback<User>, callbackCandidates: ResultCallback<List<User>>) {
        val userRepo = UserRepository(appContext)
        userRepo.loadUser(object : ResultCallback<User?>(true) {
            override fun onAnyResult(me: User?) {
                me!!.filter.minAge = 18
                me.filter.maxAge = 80
                val repo = ProfileListRepository(appContext)
                repo.loadByFilter(20, Random.nextInt(10, 100), object : ResultCallback<List<User>>(true) {
                    override fun onErrorCodes(errorCodes: List<Int>) {
                        callbackUser.dispatchErrorCodes(errorCodes)
                    }

                    override fun onException(exception: Exception?) {
                        callbackUser.dispatchException(exception)
                    }

                    override fun onFirstResult(data: List<User>) {
                        callbackCandidates.dispatchResult(data)
                        findFirstUserWithChat(ArrayList<User?>(data), callbackUser)
                    }
                }, me.filter, true)
            }
        })
    }

    /**
     * The chat's own user id, when present, is saved as a relation and overrides chatWithUserId.
     * Without any id, the result is FAILED and nothing is written.
     */
    fun saveChat(chat: Chat, fromUserProfile: Boolean = false): UpsertResult? {
        if (!TextUtils.isEmpty(chat.user.userId)) {
            RelationRepository(appContext).saveUser(chat.user)
            chat.chatWithUserId = chat.user.userId
        }
        if (!TextUtils.isEmpty(chat.chatWithUserId)) {
            val chatDao = AppDatabase.getDatabase(appContext).chatDao()
            val activeChat = chatDao.findByUserId(chat.chatWithUserId)
            if (activeChat != null) {
                // The later of the two activeTo values is kept, so a save never shortens an
                // existing chat's active period.
                chat.activeTo = maxOf(chat.activeTo, activeChat.activeTo)
            }
            return chatDao.upsert(chat, fromUserProfile)
        }
        return UpsertResult.FAILED
    }

    fun blockChat(userId: String) {
        val chatDao = AppDatabase.getDatabase(appContext).chatDao()
        val chat: Chat? = chatDao.findByUserId(userId)
        // Only updates the row when the flag is not already set, which avoids a redundant write.
        if (chat != null && !chat.isMessagesFullyLoaded) {
            chat.isMessagesFullyLoaded = true
            chatDao.update(chat)
        }
    }

    /**
     * Returns the unread count that was cleared, for example 3 to 3, and also marks that
     * conversation's messages read. Returns 0 when there is no chat or nothing unread, without
     * writing.
     */
    fun clearUnreadCount(userId: String): Int {
        val db = AppDatabase.getDatabase(appContext)
        val chatDao = db.chatDao()
        val chat = chatDao.findByUserId(userId)
        if (chat != null && chat.countNewMessages > 0) {
            val count = chat.countNewMessages
            chat.countNewMessages = 0
            chatDao.update(chat)
            db.chatMessageDao().markAllRead(userId)
            return count
        }
        return 0
    }

    /**
     * Builds a fresh chat whose activeTo comes from DateUtils.addOneWeek applied to the last
     * message time. It is saved with fromUserProfile true, then announced.
     */
    fun createChat(foreignUserId: String, newMessage: Message? = null, foreignUser: User? = null) {
        if (!TextUtils.isEmpty(foreignUserId)) {
            val chat = Chat()
            chat.chatWithUserId = foreignUserId
            if (foreignUser != null) {
                chat.user = foreignUser
            }
            chat.updateLastMessage(newMessage)
            chat.activeTo = DateUtils.addOneWeek(chat.lastMessageTime)
            val result = saveChat(chat, true)
            if (result != UpsertResult.FAILED) {
                // Any non-FAILED result other than INSERTED, including null, posts an updated
                // event.
                if (result == UpsertResult.INSERTED) {
                    EventBus.getDefault().post(ChatInsertedEvent(chat))
                } else {
                    EventBus.getDefault().post(ChatUpdatedEvent(chat))
                }
            }
        }
    }

    // The chat shows the given message as its last one (none left: the last message is cleared).
    fun updateLastMessage(userId: String, message: Message?) {
        val chatDao = AppDatabase.getDatabase(appContext).chatDao()
        val chat = chatDao.findByUserId(userId)
        if (chat != null) {
            chat.updateLastMessage(message)
            chatDao.update(chat)
            EventBus.getDefault().post(ChatUpdatedEvent(chat))
        }
    }
}
