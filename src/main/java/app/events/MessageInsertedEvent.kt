package app.events

import app.model.Message

class MessageInsertedEvent(val message: Message)
