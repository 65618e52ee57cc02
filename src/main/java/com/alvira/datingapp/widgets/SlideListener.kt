package com.alvira.datingapp.widgets

/** A [SlidingImageView] stopped on its image. */
interface SlideListener {
    /**
     * Called when the sliding image has come to rest.
     */
    fun onSlideFinished()
}
