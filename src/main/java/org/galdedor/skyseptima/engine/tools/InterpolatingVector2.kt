package org.galdedor.skyseptima.engine.tools

import com.badlogic.gdx.math.Vector2

class InterpolatingVector2
{
  private val currentVector : Vector2=Vector2()
  
  private val targetVector : Vector2=Vector2()
  
  /**
   * Fraction of the remaining distance covered on each interpolation call
   * (higher is faster)
   */
  var interpolationRate : Float=0.5f
  
  /**
   * Is interpolation enabled
   * If interpolation is turned on when it was off before, the next interpolation call jumps straight to the target
   */
  var isInterpolating : Boolean=false
    set(value)
    {
      // Only an off-to-on switch arms the jump, so setting true while already true keeps the
      // smooth motion going.
      if (!field&&value)
      {
        isFirstInterpolation=true
      }
      field=value
    }
  
  private var isFirstInterpolation : Boolean=false
  
  // Only the target changes here; x and y keep their old values until interpolate() runs.
  fun set(x : Float, y : Float)
  {
    targetVector.x=x
    targetVector.y=y
  }
  
  val x : Float
    get() = currentVector.x
  
  val y : Float
    get() = currentVector.y
  
  fun interpolate()
  {
    // While interpolation is off, every call takes this same jump path.
    if (isFirstInterpolation||!isInterpolating)
    {
      currentVector.set(targetVector)
      isFirstInterpolation=false
    }
    else
    {
      currentVector.add((targetVector.x-currentVector.x)*interpolationRate,(targetVector.y-currentVector.y)*interpolationRate)
    }
  }
}
