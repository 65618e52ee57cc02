/*
 * Decodes the content array into User objects; the TypeToken carries the element type that erasure
 * would otherwise drop.
 */
package app.response.parsers

import app.model.User
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

internal class UserListParser : BaseResponseParser<List<User>>() {
    override fun parseData(data: JsonElement): List<User> {
        val type = object : TypeToken<List<User>>() {}.type
        return Gson().fromJson(data, type)
    }
}
