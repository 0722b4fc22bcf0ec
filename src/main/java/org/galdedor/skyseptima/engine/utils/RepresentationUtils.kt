/*
 * Formats floats as rounded decimal text, whole milliseconds, percentages and zero-padded
 * hours:minutes:seconds strings.
 */
package org.galdedor.skyseptima.engine.utils

import kotlin.math.pow
import kotlin.math.round
import kotlin.math.roundToInt

fun Float.roundString(n: Int): String {
    // Scales by 10^n before rounding, so 1.2345 with n=2 becomes 123.45, then 123, then 1.23.
    val variable = 10f.pow(n)
    return (round(this * variable) / variable).toString()
}

fun Float.toStringMs() = "${(this * 1000).roundToInt()}ms"

fun Float?.toStringPercent(): String{
    if (this != null) {
        return "${(this * 100).roundToInt()}%"
    }
    return "0%"
}

fun Float.toStringTime() : String{
    var fi = this
    // For example, 3725 seconds gives h=1, a remainder of 125, min=2 and sec=5, which prints as
    // 01:02:05.
    val h = (this / 3600).toInt()

    fi -= h * 3600
    val min = (fi / 60).toInt()
    return "${h.toString().padStart(2, '0')}:${min.toString().padStart(2, '0')}:${(fi - min * 60).toInt().toString().padStart(2, '0')}"
}
