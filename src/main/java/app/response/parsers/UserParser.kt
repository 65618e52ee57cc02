/*
 * Decodes the content object into a User by matching JSON keys to User fields.
 */
package app.response.parsers

import app.model.User
import com.google.gson.Gson
import com.google.gson.JsonElement

internal class UserParser : BaseResponseParser<User>() {
    override fun parseData(data: JsonElement): User {
        return Gson().fromJson(data, User::class.java)
    }
}
