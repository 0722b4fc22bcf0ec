/*
 * Base type for skin styles; DEFAULT keys each class's fallback style.
 */
package org.galdedor.skyseptima.engine.ui.skin

abstract class BaseStyle {
    companion object {
        const val DEFAULT = "#"
    }
}
