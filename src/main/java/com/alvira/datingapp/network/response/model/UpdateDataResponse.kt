/*
 * Gson model of an update payload that holds chats, messages and three user lists with their
 * counts, a timestamp, and the account state below. Every field has a default, so any key missing
 * from the payload leaves that default in place.
 */
package com.alvira.datingapp.network.response.model

import app.model.Chat
import app.model.Message
import app.model.User
import com.google.gson.annotations.SerializedName

class UpdateDataResponse {
    @SerializedName("chats")
    var chats: ArrayList<Chat> = ArrayList()

    @SerializedName("newMessageCount")
    var countMessages: Int = 0

    @SerializedName("profileVisitors")
    var countVisitors: Int = 0

    /**
     * This count is read from "matchMeCount", while the likes list further down has its own key.
     */
    @SerializedName("matchMeCount")
    var countLikes: Int = 0

    @SerializedName("messages")
    var messages: ArrayList<Message> = ArrayList()

    @SerializedName("likes")
    var likes: ArrayList<User> = ArrayList()

    @SerializedName("visitors")
    var visitors: ArrayList<User> = ArrayList()

    @SerializedName("favs")
    var favs: ArrayList<User> = ArrayList()

    @SerializedName("timestamp")
    var timestamp: Long = 0

    // The state of the own account that comes with the update
    @SerializedName("coinsCount")
    var coinsCount: Int = 0

    @SerializedName("timezone")
    var timezone: String = ""

    /**
     * The flag stays true when the key is missing, since Gson keeps the initializer value for
     * absent keys.
     */
    @SerializedName("hasPassword")
    var hasPassword: Boolean = true

    @SerializedName("active")
    var active: Boolean = true
}
