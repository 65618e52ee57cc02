/*
 * Fetches changes since the stored lastDataUpdate and applies them locally. SyncCallback copies
 * account fields into the user and container, then saves the user. It upserts chats and messages
 * through their repositories and creates relation entries for new likes, visitors and favorites.
 * It posts an EventBus event for each change before reporting true.
 */
package app.relations

import android.content.Context
import app.api.UpdateDataRequest
import app.api.Callback
import app.events.ChatInsertedEvent
import app.events.ChatUpdatedEvent
import app.events.MessageAddedEvent
import app.events.MessageUpdatedEvent
import app.events.RelationChangedEvent
import app.model.UserState
import com.alvira.datingapp.network.response.model.UpdateDataResponse
import app.state.AppContainer
import app.social.RelationType
import app.social.UpsertResult
import org.greenrobot.eventbus.EventBus

class SyncRepository(context: Context) : BaseRepository(context) {

    fun sync(callback: ResultCallback<Boolean>? = null) {
        val container = AppContainer.get(appContext)
        val lastUpdate = container.lastDataUpdate
        val req = UpdateDataRequest(appContext, lastUpdate)

        req.execute(SyncCallback(container, this, callback), false)
    }

    class SyncCallback(private val container: AppContainer, private val repository: SyncRepository, private val callback: ResultCallback<Boolean>?) : Callback<UpdateDataResponse> {

        override fun onFailure(e: Exception) {
            callback?.dispatchException(e)
        }

        override fun onError(errorCodes: List<Int>) {
            callback?.dispatchErrorCodes(errorCodes)
        }

        override fun onSuccess(response: UpdateDataResponse) {
            // Needs container.user to be set; each !! throws NullPointerException if it is null.
            container.user!!.coinsCount = response.coinsCount
            container.user!!.timezone = response.timezone
            container.user!!.hasPassword = response.hasPassword

            container.accountActive = response.active
            // The server's timestamp becomes the starting point of the next sync.
            container.lastDataUpdate = response.timestamp

            UserRepository(repository.appContext).saveUser(container.user!!)

            val chatRepository = ChatRepository(repository.appContext)
            var result: UpsertResult?
            val bus = EventBus.getDefault()
            // Chat events are posted as each chat is saved, not after the whole batch.
            for (chatResponse in response.chats) {
                result = chatRepository.saveChat(chatResponse)
                // A FAILED upsert posts nothing. INSERTED posts an insert event, and any other
                // result posts an update event.
                if (result != UpsertResult.FAILED) {
                    bus.post(if (result == UpsertResult.INSERTED) ChatInsertedEvent(chatResponse) else ChatUpdatedEvent(chatResponse))
                }
            }

            val messageRepository = MessageRepository(repository.appContext)
            for (messageResponse in response.messages) {
                result = messageRepository.saveMessage(messageResponse)
                if (result != UpsertResult.FAILED) {
                    bus.post(if (result == UpsertResult.INSERTED) MessageAddedEvent(messageResponse) else MessageUpdatedEvent(messageResponse))
                }
            }

            val relationRepository = RelationRepository(repository.appContext)
            val likes = ArrayList<UserState>()
            for (user in response.likes) {
                likes.add(relationRepository.createRelation(RelationType.GET_LIKE, user))
            }
            // One event per relation type carries all new entries, and it is posted only when
            // there is at least one.
            if (!likes.isEmpty()) {
                bus.post(RelationChangedEvent(RelationType.GET_LIKE, likes))
            }

            val visits = ArrayList<UserState>()
            for (user in response.visitors) {
                visits.add(relationRepository.createRelation(RelationType.GET_VISIT, user))
            }
            if (!visits.isEmpty()) {
                bus.post(RelationChangedEvent(RelationType.GET_VISIT, visits))
            }

            val favorites = ArrayList<UserState>()
            for (user in response.favs) {
                favorites.add(relationRepository.createRelation(RelationType.FAVORITE, user))
            }
            if (!favorites.isEmpty()) {
                bus.post(RelationChangedEvent(RelationType.FAVORITE, favorites))
            }

            // Reports true once all items are processed. A failed chat or message upsert does not
            // change the answer.
            callback?.dispatchResult(true)
        }
    }

}
