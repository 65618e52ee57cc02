/*
 * Event class holding one Message for the removed-message notification.
 */
package app.events

import app.model.Message

class MessageRemovedEvent(val message: Message)
