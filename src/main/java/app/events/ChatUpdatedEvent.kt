/*
 * Carries a chat whose stored data changed to its listeners.
 */
package app.events

import app.model.Chat

class ChatUpdatedEvent(val chat: Chat)
