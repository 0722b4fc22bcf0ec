/*
 * Progress bar style keys; invoking an entry returns its exact enum name.
 */
package org.galdedor.skyseptima.game.ui.skin

enum class ProgressBarStyle {
    LOADING, HEALTH_BAR;

    operator fun invoke(): String {
        return name
    }
}
