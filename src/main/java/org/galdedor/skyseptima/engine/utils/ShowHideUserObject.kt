package org.galdedor.skyseptima.engine.utils

import com.badlogic.gdx.scenes.scene2d.Actor as a
import com.badlogic.gdx.scenes.scene2d.Group as d_2
import com.badlogic.gdx.scenes.scene2d.ui.Cell as b_2

/**
 * Records where a hidden actor sat, so show() can put it back.
 */
class ShowHideUserObject(val parent: d_2, val actor: a, val index: Int, val cell: b_2<*>?)
