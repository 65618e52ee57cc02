package app.api

import android.content.Context
import com.alvira.datingapp.storage.model.SearchLocation
import app.response.parsers.ProfileListParser

class SearchLocationRequest(
    context: Context,
    search: String
) : ApiRequest<List<SearchLocation>>(
    context = context,
    method = "GET",
    path = "/location/searchLocation",
    parser = ProfileListParser()
) {
    init {
        addString("search", search)
        addInt("limit", 5)
    }
}
