package app.events

import app.model.Message2

class MessageRemovedEvent(val message: Message2)
