package app.chat.dao

import app.model.Chat
import app.social.UpsertResult

/** Chats (table `Chat`, joined with `User`); implemented by [ChatDaoImpl]. */
interface ChatDao {
    fun findByUserId(chatWithUserId: String?): Chat?

    fun insertChat(chat: Chat)

    /** The page of chats whose last message is older than [oldestMessageTimeInChat]. */
    fun getChatsAfter(oldestMessageTimeInChat: Long, count: Int): MutableList<Chat?>

    /** The chats still active at [activeFrom] (column `active` holds the activeTo time). */
    fun getChatsFrom(activeFrom: Long = System.currentTimeMillis()): MutableList<Chat?>

    fun findChat(chatWithUserId: String?): Chat?

    fun delete(chat: Chat)

    fun get(count: Int): MutableList<Chat?>

    fun update(chat: Chat): Int

    /**
     * Inserts a new chat or updates the stored one; without [overwrite] older data (an earlier
     * last message) does not replace newer. What only this device knows (all messages loaded)
     * and a chat id the given chat lacks are kept.
     */
    fun upsert(chat: Chat, overwrite: Boolean): UpsertResult {
        // The chat is matched by the other user's id, so there is one chat per user.
        val stored = findByUserId(chat.chatWithUserId)
        if (stored == null) {
            insertChat(chat)
            return UpsertResult.INSERTED
        }
        // An equal time still updates. Only an older last message is refused.
        if (!overwrite && chat.lastMessageTime < stored.lastMessageTime) {
            return UpsertResult.FAILED
        }
        // 0 means the given chat has no id, so the stored id is kept.
        if (chat.chatId == 0L) chat.chatId = stored.chatId
        // Once all messages were loaded, the flag stays set.
        chat.isMessagesFullyLoaded = chat.isMessagesFullyLoaded || stored.isMessagesFullyLoaded
        return if (update(chat) > 0) UpsertResult.UPDATED else UpsertResult.FAILED
    }
}
