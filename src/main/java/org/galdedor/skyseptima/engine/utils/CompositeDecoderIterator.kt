package org.galdedor.skyseptima.engine.utils

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder

/**
 * Iterator for [CompositeDecoder.decodeElementIndex]
 */
class CompositeDecoderIterator<T>(

  private val input: CompositeDecoder,
  private val desc: SerialDescriptor,
  private val decode: (Int) -> T

) : Iterator<T> {

  /**
   * Starts at 0, so hasNext is true before the first read.
   */
  private var current: Int = 0

  /**
   * This reflects the index from the previous next() call. It turns false only after a next() has
   * read DECODE_DONE.
   */
  override fun hasNext() = current != CompositeDecoder.DECODE_DONE

  override fun next() = decode(input.decodeElementIndex(desc).also { current = it })

}
