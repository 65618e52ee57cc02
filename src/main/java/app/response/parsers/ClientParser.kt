package app.response.parsers

import app.model.AdTracking as Client
import com.google.gson.Gson
import com.google.gson.JsonElement

class ClientParser : BaseResponseParser<Client>() {
    override fun parseData(data: JsonElement): Client {
        return Gson().fromJson(data, Client::class.java)
    }
}
