package ui.density

/**
 * Default [Density] implementation.
 */
private data class DensityImpl(
    override val density: Float,
    override val fontScale: Float
) : Density
