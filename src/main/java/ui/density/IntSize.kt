package ui.density

/**
 * A two-dimensional size packed into a 64-bit value.
 */
@JvmInline
value class IntSize(@PublishedApi internal val packedValue: Long) {
    /**
     * Returns the size of the horizontal side.
     */
    inline val width: Int
        get() = (packedValue shr 32).toInt()

    /**
     * Returns the size of the vertical side.
     */
    inline val height: Int
        get() = (packedValue and 0xFFFFFFFFL).toInt()

    /**
     * Width sits in the high 32 bits and height in the low 32; a packed 0 gives zero for both.
     */
    companion object {
        /**
         * An [IntSize] with zero width and height components.
         */
        val Zero: IntSize = IntSize(0L)
    }
}
