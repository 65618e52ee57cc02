package app.relations

import android.content.Context
import app.api.SearchLocationRequest
import app.model.LocationResult

class UserSearchRepository(context: Context) : BaseRepository(context) {

    fun searchUsers(search: String, callback: ResultCallback<List<LocationResult>>) {
        send(SearchLocationRequest(appContext, search), callback)
    }
}
