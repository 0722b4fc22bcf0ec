/*
 * Returns the actor's x and y as a new Vector2, so changing it leaves the actor where it is.
 */
package org.galdedor.skyseptima.engine.utils

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor

fun Actor.getPosition() : Vector2 {

  return Vector2(x, y)

}
