package app.fragments

import app.model.User

// Told by LoginRegisterFragment when the user has registered or logged in.
interface LoginCallback {
    /**
     * Receives the user who just registered or logged in.
     */
    fun onLoggedIn(user: User)
}
