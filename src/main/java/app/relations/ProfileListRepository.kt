/*
 * Loads lists of user profiles. Most methods build one request and pass its outcome straight to
 * the callback through directlyResponse. loadByState instead pages a relation list for a
 * RelationType from the local database first, then tops a short page up from the server.
 * ListLoadCallback turns the returned users into saved UserState entries. It also records in
 * AppContainer when the likes, visitors or favorites list is complete, so later calls stop asking
 * the server.
 */
package app.relations

import android.content.Context
import android.text.TextUtils
import app.api.CityStreamRequest
import app.api.RadiusStreamRequest
import app.api.FilteredStreamRequest
import app.api.HotspotsRequest
import app.api.NewUsersRequest
import app.api.RelationsRequest
import app.api.TopUsersRequest
import app.api.Callback
import com.alvira.datingapp.storage.model.Hotspot
import app.model.SearchPreferences
import app.model.User
import app.model.UserState
import com.alvira.datingapp.network.response.model.PagedResult
import app.state.AppContainer
import app.social.RelationType
import com.alvira.datingapp.storage.db.AppDatabase

class ProfileListRepository(context: Context) : BaseRepository(context) {

    fun loadByCity(city: String, country: String, modifiedOnly: Boolean, offset: Int, limit: Int, callback: ResultCallback<List<User>>) {
        // An empty city switches to the radius stream, and the country is then unused.
        if (TextUtils.isEmpty(city)) {
            val request = RadiusStreamRequest(appContext, modifiedOnly, limit, offset)
            directlyResponse(request, callback)
        } else {
            val request = CityStreamRequest(appContext, city, country, modifiedOnly, limit, offset)
            directlyResponse(request, callback)
        }
    }

    fun loadByState(state: RelationType, cursor: Long, limit: Int, callback: ResultCallback<PagedResult<UserState>>) {
        runInBackground {
            var lastTimestamp = cursor
            val dao = AppDatabase.getDatabase(appContext).relationDao()
            val states: List<UserState>
            // A positive cursor goes to findByStateSince as the timestamp bound. Zero or below
            // reads the first stored page.
            if (lastTimestamp > 0L) {
                states = dao.findByStateSince(state, limit, lastTimestamp)
            } else {
                states = dao.findByState(state, limit)
            }

            val container = AppContainer.get(appContext)
            var endReached = false
            // Only these three types have a completion flag. For any other type, endReached stays
            // false, so a short page is always topped up from the server.
            if (state === RelationType.GET_LIKE) {
                endReached = container.likesComplete
            } else if (state === RelationType.GET_VISIT) {
                endReached = container.visitorsComplete
            } else if (state === RelationType.FAVORITE) {
                endReached = container.favoritesComplete
            }

            // Stored entries go out first; the rest of the page is fetched from the server
            if (!states.isEmpty()) {
                // The page counts as final only if the list is complete and fewer than limit
                // entries were stored, e.g. limit 20 with 12 stored and likesComplete true.
                val dbResult = PagedResult(states, endReached && states.size < limit)
                callback.dispatchResult(dbResult)

                // The server request then continues from the last stored entry's timestamp.
                lastTimestamp = states.last().timestamp
            }

            when {
                // For example, limit 20 with 12 stored and the list incomplete asks the server for
                // 8. The callback then hears twice: the stored page first, then the server page.
                states.size < limit && !endReached -> {
                    val remaining = limit - states.size
                    val remoteReq = RelationsRequest(appContext, state, lastTimestamp, remaining)
                    val remoteCallback = ListLoadCallback(remaining, state, container, this, callback)
                    remoteReq.execute(remoteCallback)
                }
                // Nothing stored and the list complete gives one empty final page.
                states.isEmpty() -> callback.dispatchResult(PagedResult(states, true))
            }
        }
    }

    fun loadHotspots(callback: ResultCallback<List<Hotspot>>) {
        val request = HotspotsRequest(appContext)
        directlyResponse(request, callback)
    }

    fun loadNewUsers(callback: ResultCallback<List<User>>) {
        val request = NewUsersRequest(appContext)
        directlyResponse(request, callback)
    }

    fun loadByFilter(offset: Int, limit: Int, callback: ResultCallback<List<User>>, filter: SearchPreferences?, modifiedOnly: Boolean) {
        // Without a filter, the user's saved filter is loaded first, and the request goes out only
        // after loadUser reports.
        if (filter == null) {
            val userRepository = UserRepository(appContext)
            userRepository.loadUser(object : ResultCallback<User>() {
                override fun onAnyResult(result: User) {
                    val request = FilteredStreamRequest(appContext, result.filter, offset, limit, modifiedOnly)
                    directlyResponse(request, callback)
                }
            })
        } else {
            val request = FilteredStreamRequest(appContext, filter, offset, limit, modifiedOnly)
            directlyResponse(request, callback)
        }
    }

    fun loadTopUsers(offset: Int, limit: Int, callback: ResultCallback<List<User>>) {
        val request = TopUsersRequest(appContext, offset, limit)
        directlyResponse(request, callback)
    }

    class ListLoadCallback(private val remaining: Int, private val state: RelationType, private val appContainer: AppContainer, private val repository: ProfileListRepository, private val callback: ResultCallback<PagedResult<UserState>>) : Callback<List<User>> {

        override fun onFailure(e: Exception) {
            callback.dispatchException(e)
        }

        override fun onError(errorCodes: List<Int>) {
            callback.dispatchErrorCodes(errorCodes)
        }

        override fun onSuccess(result: List<User>) {
            // Fewer users than asked means the server list is exhausted. Asking for 8 and getting
            // 5 sets the type's completion flag.
            val endReached = result.size < remaining
            if (endReached) {
                if (state === RelationType.GET_LIKE) appContainer.likesComplete = true
                else if (state === RelationType.GET_VISIT) appContainer.visitorsComplete = true
                else if (state === RelationType.FAVORITE) appContainer.favoritesComplete = true
            }
            val states = ArrayList<UserState>()
            val rrs = RelationRepository(repository.appContext)
            for (user in result) {
                val userState = UserState.create(state, user)
                states.add(userState)

                // Each entry is saved as it is built, before the page is delivered.
                rrs.saveRelation(userState)
            }

            callback.dispatchResult(PagedResult(states, endReached))
        }
    }

}
