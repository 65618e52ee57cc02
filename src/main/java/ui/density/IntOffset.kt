package ui.density

/**
 * A two-dimensional position packed into a 64-bit value.
 */
@JvmInline
value class IntOffset(@PublishedApi internal val packedValue: Long) {
    /**
     * Returns the x component of the position.
     */
    inline val x: Int
        get() = (packedValue shr 32).toInt()

    /**
     * Returns the y component of the position.
     */
    inline val y: Int
        get() = (packedValue and 0xFFFFFFFFL).toInt()

    /**
     * x sits in the high 32 bits and y in the low 32, so x=1, y=-1 packs to 0x00000001FFFFFFFF.
     */
    companion object {
        /**
         * An [IntOffset] with zero x and y components.
         */
        val Zero: IntOffset = IntOffset(0, 0)
    }
}
