package com.alvira.datingapp.network.response.model

import app.model.Message2 as ChatMessage
import app.model.User

class SendMessageResponse(val sentMessage: ChatMessage, val myUser: User) {
    val message: ChatMessage get() = sentMessage
    val user: User get() = myUser
}
