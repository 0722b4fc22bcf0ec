/*
 * Holds level-building errors as nested Exception subclasses under one sealed grouping.
 */
package org.galdedor.skyseptima.game.resources.data.levels.parser

import org.galdedor.skyseptima.game.resources.data.levels.Level

sealed class ParserException {
    /**
     * The message names the object and the level's zone and height.
     */
    class WrongLevelHeight(rootObject: Level.RootObject, level: Level) : Exception(
        "Can't emplace new RootObject $rootObject in level ${level.zone} with height ${level.height}"
    )
}
