/*
 * Builds lists by repeating an action a fixed number of times or while a predicate holds, and
 * picks random floats or elements with a new Random on each call.
 */
package org.galdedor.skyseptima.engine.utils

import java.util.Random

import kotlin.ranges.ClosedFloatingPointRange

fun <E> accumulate(times: Int, action: () -> E) = (0 until times).fold(mutableListOf()) { list: MutableList<E>, _ ->
  list.add(action())
  list
}

fun <E> accumulateWhile(predicate: () -> Boolean, action: () -> E) : List<E> {
  val list = mutableListOf<E>()
  while (predicate()) list.add(action())
  return list
}

fun ClosedFloatingPointRange<Float>.random() : Float {
  // For 2f..4f, nextFloat in [0,1) gives a value from 2 up to, but not including, 4.
  return start + Random().nextFloat() * (endInclusive - start)
}

/**
 * An empty iterable makes nextInt(0) throw.
 */
fun <T> Iterable<T>.random() = elementAt(Random().nextInt(count()))
