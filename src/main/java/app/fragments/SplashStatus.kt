package app.fragments

// What the splash screen shows: its buttons, the progress, or the login/register fragment.
enum class SplashStatus {
    DEFAULT,
    LOADING,
    FRAGMENT
}
