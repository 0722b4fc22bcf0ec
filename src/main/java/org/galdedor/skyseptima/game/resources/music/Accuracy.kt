/*
 * Turns a hit score into a grade: above 0.6 is GREAT, above 0.4 is GOOD, anything else MEH.
 */
package org.galdedor.skyseptima.game.resources.music

enum class Accuracy {
    GREAT,
    GOOD,
    MEH,
    ;

    companion object {
        @Suppress("UnnecessaryParentheses")
        fun getByPercent(value: Float): Accuracy = when {
            value > 0.6 -> GREAT
            value > 0.4 -> GOOD
            else -> MEH
        }
    }
}
