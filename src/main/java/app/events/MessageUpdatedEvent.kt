package app.events

import app.model.Message2

class MessageUpdatedEvent(val message: Message2)
