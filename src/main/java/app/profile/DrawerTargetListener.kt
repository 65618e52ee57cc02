package app.profile

import app.navigation.Screen

/** A screen was picked in the side menu (drawer). */
interface DrawerTargetListener {
    fun onTargetSelected(target: Screen)
}
