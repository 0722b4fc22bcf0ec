/*
 * Sets several shader uniforms in one begin and end pass, picking the float or int setter from
 * each value's runtime type.
 */
package org.galdedor.skyseptima.engine.utils

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3

fun ShaderProgram.setUniform(vararg pairs: Pair<String,*>){
    // All setter calls fall between this begin and the end below.
    begin()
    pairs.forEach {
        val v = it.second
        // Doubles are narrowed to float and Booleans become 1 or 0. Values of any other type set
        // nothing.
        when(v){
            is Vector2 -> setUniformf(it.first, v)
            is Vector3 -> {
                setUniformf(it.first, v)
            }
            is Float -> setUniformf(it.first, v)
            is Double -> setUniformf(it.first, v.toFloat())
            is Color -> {
                setUniformf(it.first, v)
            }
            is Int -> setUniformi(it.first, v)
            is Boolean -> setUniformi(it.first, if(v) 1 else 0)
        }
    }
    end()

}
