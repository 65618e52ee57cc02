package com.alvira.datingapp.network.response.model

import com.alvira.datingapp.storage.model.ChatMessage
import com.alvira.datingapp.storage.model.User

class SendMessageResponse(val sentMessage: ChatMessage, val myUser: User)
