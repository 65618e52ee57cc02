/*
 * Event class holding one Message for the added-message notification.
 */
package app.events

import app.model.Message

class MessageAddedEvent(val message: Message)
