package app.chat.dao

import app.model.Message
import app.social.UpsertResult

/** Chat messages (table `ChatMessage`); implemented by [ChatMessageDaoImpl]. */
interface ChatMessageDao {
    fun insert(msg: Message)

    fun delete(msg: Message)

    fun update(msg: Message)

    /** Counts one more send attempt for every message not yet accepted by the server. */
    fun resetPending()

    /** The messages waiting to be sent, oldest first. */
    fun getPending(): List<Message>

    fun getLatest(userId: String?, limit: Int): List<Message>

    fun getBefore(userId: String?, limit: Int, before: Long): List<Message>

    fun markAllRead(userId: String?)

    fun deleteByUser(userId: String?)

    fun findByIdOrClientId(userId: String?, messageId: Long, clientId: String?): Message?

    /** Inserts the message, or updates the stored one with the same server id or client id. */
    fun upsert(msg: Message): UpsertResult {
        // Matching by server id or client id makes a message sent from here and echoed by the
        // server one row.
        val stored = findByIdOrClientId(msg.foreignUserId, msg.messageId, msg.clientMessageId)
        if (stored == null) {
            insert(msg)
            return UpsertResult.INSERTED
        }
        // The stored row's local id makes update() hit that row.
        msg.localId = stored.localId
        update(msg)
        return UpsertResult.UPDATED
    }
}
