package com.alvira.datingapp.widgets

import app.model.User

/**
 * Events of the [DragLayout] card stack.
 */
interface DragListener {
    /** The top card is being dragged towards [dir]; [progress] 0..100. */
    fun onDrag(duration: Long, dir: SwipeDirection, progress: Float)

    /** Few or no cards are left: load more. */
    fun onCardsEmpty()

    /** The top card was tapped. */
    fun onCardClick(user: User)

    /** The top card left the stack towards [dir]. */
    fun onSwipe(dir: SwipeDirection, user: User?)
}
