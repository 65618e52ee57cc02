/*
 * Sends a GET to /location/searchLocation for the search text; SearchLocationListParser turns the
 * reply into a list of SearchLocation.
 */
package app.api

import android.content.Context
import com.alvira.datingapp.storage.model.SearchLocation
import app.response.parsers.SearchLocationListParser

class SearchLocationRequest(
    context: Context,
    search: String
) : RequestExecutor<List<SearchLocation>>(
    context = context,
    method = "GET",
    path = "/location/searchLocation",
    parser = SearchLocationListParser()
) {
    init {
        addString("search", search)
        // The result limit is fixed at 5, and callers cannot change it.
        addInt("limit", 5)
    }
}
