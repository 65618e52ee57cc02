package com.alvira.datingapp.widgets

import app.navigation.Screen

/** Click on a button of the [FloatingActionMenu]. */
interface FabClickListener {
    /**
     * [screen] is the destination of the clicked menu button.
     */
    fun onItemClicked(screen: Screen)
}
