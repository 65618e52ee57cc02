package app.relations

import android.content.Context
import app.api.SearchLocationRequest
import com.alvira.datingapp.storage.model.SearchLocation

class UserSearchRepository(context: Context) : BaseRepository(context) {

    fun searchUsers(search: String, callback: ResultCallback<List<SearchLocation>>) {
        send(SearchLocationRequest(appContext, search), callback)
    }
}
