/*
 * Carries a newly inserted chat to whoever listens for it.
 */
package app.events

import app.model.Chat

class ChatInsertedEvent(val chat: Chat)
