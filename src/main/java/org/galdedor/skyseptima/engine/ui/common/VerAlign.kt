/*
 * Enumerates three vertical alignment values: top, center and bottom.
 */
package org.galdedor.skyseptima.engine.ui.common

enum class VerAlign {
    TOP, CENTER, BOTTOM
}
