/*
 * Converts wall-clock time and millisecond counts to seconds and back. toLong drops fractions
 * before scaling.
 */
package org.galdedor.skyseptima.engine.utils

fun currentSeconds(): Double = System.currentTimeMillis() * 0.001

fun <T : Number> T.millsToSeconds() = (toLong() * 0.001).toFloat()
fun <T : Number> T.secondToMills(): Long = toLong() * 1000
