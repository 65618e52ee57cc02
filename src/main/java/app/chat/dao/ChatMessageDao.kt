package app.chat.dao

import app.model.Message2
import app.social.UpsertResult

/** Chat messages (table `ChatMessage`); implemented by [ChatMessageDaoImpl]. */
interface ChatMessageDao {
    fun insert(msg: Message2)

    fun delete(msg: Message2)

    fun update(msg: Message2)

    /** Counts one more send attempt for every message not yet accepted by the server. */
    fun resetPending()

    /** The messages waiting to be sent, oldest first. */
    fun getPending(): List<Message2>

    fun getLatest(userId: String?, limit: Int): List<Message2>

    fun getBefore(userId: String?, limit: Int, before: Long): List<Message2>

    fun markAllRead(userId: String?)

    fun deleteByUser(userId: String?)

    fun findByIdOrClientId(userId: String?, messageId: Long, clientId: String?): Message2?

    /** Inserts the message, or updates the stored one with the same server id or client id. */
    fun upsert(msg: Message2): UpsertResult {
        val stored = findByIdOrClientId(msg.foreignUserId, msg.messageId, msg.clientMessageId)
        if (stored == null) {
            insert(msg)
            return UpsertResult.INSERTED
        }
        msg.localId = stored.localId
        update(msg)
        return UpsertResult.UPDATED
    }
}
