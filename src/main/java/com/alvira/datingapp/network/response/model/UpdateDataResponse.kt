package com.alvira.datingapp.network.response.model

import com.alvira.datingapp.storage.model.Chat
import com.alvira.datingapp.storage.model.ChatMessage
import com.alvira.datingapp.storage.model.User
import com.google.gson.annotations.SerializedName

class UpdateDataResponse {
    @SerializedName("chats")
    var chats: ArrayList<Chat> = ArrayList()

    @SerializedName("newMessageCount")
    var countMessages: Int = 0

    @SerializedName("profileVisitors")
    var countVisitors: Int = 0

    @SerializedName("matchMeCount")
    var countLikes: Int = 0

    @SerializedName("messages")
    var messages: ArrayList<ChatMessage> = ArrayList()

    @SerializedName("likes")
    var likes: ArrayList<User> = ArrayList()

    @SerializedName("visitors")
    var visitors: ArrayList<User> = ArrayList()

    @SerializedName("favs")
    var favs: ArrayList<User> = ArrayList()

    @SerializedName("timestamp")
    var timestamp: Long = 0
}
