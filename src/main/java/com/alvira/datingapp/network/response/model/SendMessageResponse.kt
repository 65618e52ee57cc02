package com.alvira.datingapp.network.response.model

import app.model.Message2 as ChatMessage
import app.model.User

class SendMessageResponse(val message: ChatMessage, val user: User)
