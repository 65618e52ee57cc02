package app.chat.dao

import app.model.UserState
import app.social.RelationType

/**
 * Relations to other users (table `RelationItem`, each row with a copy of the user):
 * the likes, visits and favorites lists the server sent, and the relations this user made
 * that still wait to be sent. Implemented by [RelationDaoImpl].
 */
interface RelationDao {
    /** Stores the relation, replacing an older one of the same user and state. */
    fun insert(relation: UserState)

    /** The relations this user made that wait to be sent (like, dislike, visit, block, favorite), oldest first. */
    fun getAll(): List<UserState>

    /** Deletes one of the relations [getAll] returned, once the server took it. */
    fun delete(relation: UserState)

    /**
     * Removes every relation of the user in any state, pending ones included.
     */
    fun deleteByUserId(userId: String)

    /** Takes the user's relation of the [state] out of the stored ones (a favorite the server removed). */
    fun updateState(userId: String, state: RelationType)

    /** The newest [limit] relations of the [state]. */
    fun findByState(state: RelationType, limit: Int): List<UserState>

    /** The next [limit] relations of the [state] not newer than [before] (others stamped in the same millisecond as the
     *  page's last one come again; the list keeps each user once). */
    fun findByStateSince(state: RelationType, limit: Int, before: Long): List<UserState>
}
