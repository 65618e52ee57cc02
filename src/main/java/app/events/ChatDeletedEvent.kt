/*
 * Carries a chat that was deleted to whoever listens for it.
 */
package app.events

import app.model.Chat

class ChatDeletedEvent(val chat: Chat)
