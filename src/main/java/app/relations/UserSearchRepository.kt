package app.relations

import android.content.Context
import app.api.SearchLocationRequest
import com.alvira.datingapp.storage.model.SearchLocation as LocationResult

class UserSearchRepository(context: Context) : BaseRepository(context) {

    fun searchUsers(search: String, callback: ResultCallback<List<LocationResult>>) {
        send(SearchLocationRequest(appContext, search), callback)
    }
}
