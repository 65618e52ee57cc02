package app.response.parsers

import app.model.Client
import com.google.gson.Gson
import com.google.gson.JsonElement

class ClientParser : BaseResponseParser<Client>() {
    override fun parseData(data: JsonElement): Client {
        return Gson().fromJson(data, Client::class.java)
    }
}
