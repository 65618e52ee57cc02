package app.api

import android.content.Context
import com.alvira.datingapp.storage.model.SearchLocation as LocationResult
import app.response.parsers.ProfileListParser

class SearchLocationRequest(
    context: Context,
    search: String
) : ApiRequest<List<LocationResult>>(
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
