/*
 * Marks a type whose opacity can be read and changed.
 */
package org.galdedor.skyseptima.engine.ui

interface Opaque {
    var opacity: Float
}
