package com.alvira.datingapp.widgets

/** Where a card of the [DragLayout] goes; BACK = back to its place. */
enum class SwipeDirection {
    LEFT,
    RIGHT,
    UP,
    /**
     * BACK ends a drag without the card leaving the stack.
     */
    BACK
}
