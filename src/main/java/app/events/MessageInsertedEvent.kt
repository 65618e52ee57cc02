package app.events

import app.model.Message2

class MessageInsertedEvent(val message: Message2)
