/*
 * Horizontal alignment choices, used for Gdx flags and anchor offsets.
 */
package org.galdedor.skyseptima.engine.ui.common

enum class HorAlign {
    LEFT,
    CENTER,
    RIGHT
}
