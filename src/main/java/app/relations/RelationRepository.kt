/*
 * Keeps the local record of relations to other users and a user cache, and pushes pending
 * relations to the server. createRelation builds a timestamped record, and saveRelation stores it
 * with its user; for outgoing states it then triggers syncPendingLikes. That method sends every
 * stored relation and deletes the sent rows once the server answers true. The relation table
 * therefore acts as an outbox, and clear wipes the user table after each accepted sync or favorite
 * removal.
 */
package app.relations

import android.content.Context
import app.analytics.Analytics
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsParam
import app.api.ForeignProfileRequest
import app.api.RequestExecutor
import app.api.RemoveFavoritesRequest
import app.api.SetRelationRequest
import app.api.Callback
import app.social.RelationType
import app.model.User
import app.model.UserState
import com.alvira.datingapp.storage.db.AppDatabase

class RelationRepository(context: Context) : BaseRepository(context) {

    /**
     * Stores two records, but only the SEND_FAVORITE one starts a sync; the FAVORITE one does not
     * trigger a sync on its own.
     */
    fun addFavorite(user: User) {
        createRelation(RelationType.SEND_FAVORITE, user)
        createRelation(RelationType.FAVORITE, user)
    }

    /**
     * Acts only when state is FAVORITE; any other value does nothing. The local state changes only
     * after the request reports success, and failures leave it as it was.
     */
    fun setFavorite(userId: String, state: RelationType) {
        if (state == RelationType.FAVORITE) {
            runInBackground {
                val request = RemoveFavoritesRequest(appContext, listOf(userId))
                RequestExecutor.execute(request, object : Callback<Boolean> {
                    override fun onSuccess(result: Boolean) {
                        AppDatabase.getDatabase(appContext).relationDao().updateState(userId, state)
                        clear()
                    }

                    override fun onFailure(e: Exception?) {}
                    override fun onError(errorCodes: List<Int>) {}
                })
            }
        }
    }

    fun clear() {
        runInBackground {
            AppDatabase.getDatabase(appContext).userDao().deleteAll()
        }
    }

    /**
     * A successful response that carries no user becomes an exception. A returned user is cached
     * before the callback receives it.
     */
    fun fetchUser(userId: String, callback: ResultCallback<User>) {
        val request = ForeignProfileRequest(appContext, userId)
        RequestExecutor.execute(request, object : Callback<User> {
            override fun onFailure(e: Exception?) {
                callback.dispatchException(e)
            }

            override fun onError(errorCodes: List<Int>) {
                callback.dispatchErrorCodes(errorCodes)
            }

            override fun onSuccess(result: User?) {
                result?.also {
                    AppDatabase.getDatabase(appContext).userDao().insertOrUpdate(it)
                    callback.dispatchResult(it)
                } ?: callback.dispatchException(Exception("Cannot get User"))
            }
        })
    }

    /**
     * Returns the same object handed to saveRelation, stamped with the current time in
     * milliseconds.
     */
    fun createRelation(state: RelationType, user: User): UserState {
        val relation = UserState()
        relation.user = user
        relation.foreignUserId = user.userId
        relation.timestamp = System.currentTimeMillis()
        relation.state = state
        saveRelation(relation)
        return relation
    }

    fun saveRelation(relation: UserState) {
        runInBackground {
            val dao = AppDatabase.getDatabase(appContext).relationDao()
            saveUser(relation.user)
            // Blocking removes the chat and every earlier relation row for that user before the
            // BLOCK row is inserted.
            if (relation.state == RelationType.BLOCK) {
                ChatRepository(appContext).removeChat(relation.foreignUserId)
                dao.deleteByUserId(relation.foreignUserId)
            }
            dao.insert(relation)
            // Other states, such as FAVORITE, are stored without starting a sync.
            if (relation.state == RelationType.LIKE
                || relation.state == RelationType.DISLIKE
                || relation.state == RelationType.VISIT
                || relation.state == RelationType.BLOCK
                || relation.state == RelationType.SEND_FAVORITE
            ) {
                syncPendingLikes()
            }
        }
    }

    fun saveUser(user: User) {
        AppDatabase.getDatabase(appContext).userDao().insertOrUpdate(user)
    }

    // Sends locally stored relations to the server and removes them once the server accepted them.
    fun syncPendingLikes(callback: ResultCallback<Boolean>? = null) {
        runInBackground {
            val dao = AppDatabase.getDatabase(appContext).relationDao()
            val likes = dao.getAll()
            if (likes.isNotEmpty()) {
                val request = SetRelationRequest(appContext, likes)
                RequestExecutor.execute(request, object : Callback<Boolean> {
                    override fun onSuccess(result: Boolean) {
                        likes.forEach {
                            // A like is tracked in analytics only when the server returned true.
                            if (result && it.state == RelationType.LIKE) {
                                Analytics.track(appContext, AnalyticsEvent.LIKE, AnalyticsParam("foreignUserId", it.foreignUserId))
                            }
                        }
                        if (result) {
                            likes.forEach { dao.delete(it) }
                            clear()
                        }
                        callback?.dispatchResult(result)
                    }

                    override fun onFailure(e: Exception?) {
                        callback?.dispatchException(e)
                    }

                    override fun onError(errorCodes: List<Int>) {
                        callback?.dispatchErrorCodes(errorCodes)
                    }
                })
            } else {
                callback?.dispatchResult(true)
            }

        }
    }
}
