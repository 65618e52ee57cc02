package app.auth

/** How a user connects with /auth/newConnect; [type] is the backend's loginType. */
enum class AuthProvider(val type: String) {
    REGISTER("register"),
    LOGIN("login"),
    FACBEOOK("facebook"),
    GOOGLE("google"),
    PAYPAL("paypal")
}
