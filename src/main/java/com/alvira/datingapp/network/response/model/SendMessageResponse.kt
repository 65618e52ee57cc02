package com.alvira.datingapp.network.response.model

import app.model.Message
import app.model.User

class SendMessageResponse(val sentMessage: Message, val myUser: User) {
    val message: Message get() = sentMessage
    val user: User get() = myUser
}
