/*
 * Gives game screens a Root base whose default viewport extends from a 1200 by 2000 world.
 */
package org.galdedor.skyseptima.game.ui

import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.badlogic.gdx.utils.viewport.Viewport
import org.galdedor.skyseptima.engine.ui.Root

abstract class BaseUi(viewport: Viewport = ExtendViewport(1200f, 2000f)) : Root(viewport)
