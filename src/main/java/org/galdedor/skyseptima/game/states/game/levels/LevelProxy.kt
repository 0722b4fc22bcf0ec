package org.galdedor.skyseptima.game.states.game.levels

import org.galdedor.skyseptima.game.resources.data.levels.Level

// позволяет свободно спавнить любые уровни и объекты в любом месте
open class LevelProxy(val level: Level, val yOffset: Float = 0f)
class RootObjectProxy(val obj: Level.RootObject, val yOffset: Float = 0f)

/**
 * Proxy for one object of the given type at x, y; yOffset stays 0.
 */
fun newObjectProxy(type: String, x: Float, y: Float, mirror: Boolean = false): RootObjectProxy{
    return RootObjectProxy(Level.RootObject(x, y, type, mirror))
}
