/*
 * Event class holding one Message for the updated-message notification.
 */
package app.events

import app.model.Message

class MessageUpdatedEvent(val message: Message)
