/*
 * Pairs a bitmap font with a color and an offset.
 */
package org.galdedor.skyseptima.engine.ui.skin

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont

class ColoredFont(val font: BitmapFont, val color: Color, val offsetX: Float = 0f, val offsetY: Float = 0f)
