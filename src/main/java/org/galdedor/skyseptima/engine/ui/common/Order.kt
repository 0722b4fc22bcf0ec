/*
 * Two layout directions for items: vertical or horizontal.
 */
package org.galdedor.skyseptima.engine.ui.common

enum class Order {
    VERTICAL,
    HORIZONTAL
}
