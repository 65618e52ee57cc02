/*
 * Carries a user that was just saved to its listeners.
 */
package app.events

import app.model.User

class UserSavedEvent(val user: User)
