package app.login

/**
 * Told by a [LoginHandler] how a sign-in ended: with a provider token (and maybe a server auth
 * code), with e-mail and password (a One-Tap saved password), or cancelled.
 */
interface LoginListener {
    fun onLogin(token: String?, authCode: String?, email: String?, password: String?, isOneTap: Boolean = false)

    fun onCancel()
}
