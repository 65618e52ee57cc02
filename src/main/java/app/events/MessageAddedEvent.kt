package app.events

import app.model.Message2

class MessageAddedEvent(val message: Message2)
