/*
 * Records where a hidden actor sat, with its parent group, child index and table cell, so show()
 * can put it back.
 */
package org.galdedor.skyseptima.engine.utils

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Cell

class ShowHideUserObject(val parent: Group, val actor: Actor, val index: Int, val cell: Cell<*>?)
