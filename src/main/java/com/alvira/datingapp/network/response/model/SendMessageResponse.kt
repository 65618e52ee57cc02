/*
 * Plain pair of a Message and a User returned together.
 */
package com.alvira.datingapp.network.response.model

import app.model.Message
import app.model.User

class SendMessageResponse(val message: Message, val user: User)
