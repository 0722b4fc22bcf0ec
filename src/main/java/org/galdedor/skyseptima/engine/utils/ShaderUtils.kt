package org.galdedor.skyseptima.engine.utils

import com.badlogic.gdx.graphics.Color as b_2
import com.badlogic.gdx.graphics.glutils.ShaderProgram as q
import com.badlogic.gdx.math.Vector2 as m
import com.badlogic.gdx.math.Vector3 as n

/**
 * All uploads go between one begin() and end() pair. Values of any type not listed below are
 * ignored without error.
 */
fun q.setUniform(vararg pairs: Pair<String,*>){
    begin()
    pairs.forEach {
        val v = it.second
        when(v){
            is m -> setUniformf(it.first, v)
            is n -> {
                setUniformf(it.first, v)
            }
            is Float -> setUniformf(it.first, v)
            is Double -> setUniformf(it.first, v.toFloat())
            is b_2 -> {
                setUniformf(it.first, v)
            }
            is Int -> setUniformi(it.first, v)
            is Boolean -> setUniformi(it.first, if(v) 1 else 0)
        }
    }
    end()

}
