/*
 * Builds a vertical stack of levels for one zone, keeping levelHeight as the offset where the next
 * level starts. generateLevels calls generateNextLevel while the caller's predicate accepts the
 * current height. generateNextLevel chooses a first, empty, boss or regular level from the
 * generator. empty() appends a filler level outside that loop.
 */
package org.galdedor.skyseptima.game.states.game.levels.tools

import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.states.game.levels.LevelProxy

class LevelProvider(
    val zone: Zone, private val generator: LevelGenerator, var levelHeight: Float = 0f
) {
    var genBoss = false
    var genEmpty = false
    var isEnabled = true
    /**
     * Reused buffer: generateLevels clears it on every call and returns this same list, so callers
     * who keep a result must copy it.
     */
    private var levelsArray = ArrayList<LevelProxy>()

    fun empty(): LevelProxy {
        val level = generator.empty()
        levelHeight += level.height
        // The proxy starts at the height before this level was added.
        return LevelProxy(level, levelHeight - level.height)
    }

    fun generateLevels(generateWhile: (heightDistance: Float) -> Boolean): List<LevelProxy> {
        // When disabled, nothing is generated and levelHeight stays unchanged.
        if (!isEnabled) return listOf()

        levelsArray.clear()
        while (generateWhile(levelHeight))
            levelsArray += generateNextLevel()

        return levelsArray
    }

    fun generateNextLevel(): LevelProxy {
        val level =
            if (levelHeight <= 0f) generator.first()
            else if (genEmpty) generator.empty()
            else if (genBoss || levelHeight >= zone.height) generator.boss()
            else generator.generate()

        val levelProxy = LevelProxy(level, levelHeight)
        // Unlike empty(), this advance includes background.y. For example, from height 0, a level
        // with height 500 and background.y 20 moves the next start to 520.
        levelHeight += level.background.y + level.height
        return levelProxy
    }
}
