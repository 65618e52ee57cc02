/*
 * Holds a flat float buffer whose length is the product of the shape's dimensions.
 */
package app.tensor

import kotlin.math.min

class FloatTensor(shape: IntArray) {

	private lateinit var shape: IntArray
	private var size = 0
	private lateinit var data: FloatArray

	init {
		this.shape = shape
		size = shape.product()
		data = FloatArray(size)
	}

	val rank get() = shape.size
	fun getDim(dimIndex: Int) = shape[dimIndex]

	// Keeps as many leading values as fit into the new total size
	fun reshape(shape: IntArray) {
		this.shape = shape

		val newSize = shape.product()
		val newData = FloatArray(newSize)

		System.arraycopy(data, 0, newData, 0, min(size, newSize))
		data = newData
		size = newSize
	}

	fun getData(): FloatArray = data

	/**
	 * reduce throws on an empty shape, so rank must be at least one; the shape [2,3,4] gives 24.
	 */
	private fun IntArray.product() = reduce { acc, i -> acc * i }
}
