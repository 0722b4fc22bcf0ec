package org.galdedor.skyseptima.engine.tools

import c.b.a.v.m

class InterpolatingVector2
{
  private val currentVector : m=m()
  
  private val targetVector : m=m()
  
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
    targetVector.c=x
    targetVector.d=y
  }
  
  val x : Float
    get() = currentVector.c
  
  val y : Float
    get() = currentVector.d
  
  fun interpolate()
  {
    // While interpolation is off, every call takes this same jump path.
    if (isFirstInterpolation||!isInterpolating)
    {
      currentVector.c(targetVector)
      isFirstInterpolation=false
    }
    else
    {
      currentVector.a((targetVector.c-currentVector.c)*interpolationRate,(targetVector.d-currentVector.d)*interpolationRate)
    }
  }
}
