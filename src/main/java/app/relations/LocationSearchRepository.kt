/*
 * Sends the search text to the server as a SearchLocationRequest and hands the list of matching
 * locations to the caller's callback.
 */
package app.relations

import android.content.Context
import app.api.SearchLocationRequest
import com.alvira.datingapp.storage.model.SearchLocation

class LocationSearchRepository(context: Context) : BaseRepository(context) {

    fun searchLocations(search: String, callback: ResultCallback<List<SearchLocation>>) {
        send(SearchLocationRequest(appContext, search), callback)
    }
}
