package org.galdedor.skyseptima.engine.utils

import c.b.a.g
import c.b.a.t.b_2
import c.b.a.t.w.q
import c.b.a.v.m
import c.b.a.v.n

/**
 * All uploads go between one begin() and end() pair. Values of any type not listed below are
 * ignored without error.
 */
fun q.setUniform(vararg pairs: Pair<String,*>){
    begin()
    pairs.forEach {
        val v = it.second
        when(v){
            is m -> a(it.first, v)
            is n -> {
                val gl = g.g_2
                h()
                gl.a(b(it.first), v.c_3, v.d, v.e)
            }
            is Float -> a(it.first, v)
            is Double -> a(it.first, v.toFloat())
            is b_2 -> {
                val gl = g.g_2
                h()
                gl.a(b(it.first), v.a_3, v.b, v.c_3, v.d)
            }
            is Int -> a(it.first, v)
            is Boolean -> a(it.first, if(v) 1 else 0)
        }
    }
    end()

}
