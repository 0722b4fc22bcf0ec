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
   * The index that the next next() call decodes, read one step ahead.
   */
  private var current: Int = input.decodeElementIndex(desc)

  /**
   * Turns false once the index read ahead is DECODE_DONE.
   */
  override fun hasNext() = current != CompositeDecoder.DECODE_DONE

  override fun next() = decode(current).also { current = input.decodeElementIndex(desc) }

}
