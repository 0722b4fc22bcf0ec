/*
 * Supplies levels for one zone: a fixed boss level, a first level, an empty fallback, and
 * generated levels. generate cycles through that zone's dictionary levels in shuffled order and
 * reshuffles the list each time it wraps around.
 */
package org.galdedor.skyseptima.game.states.game.levels.tools

import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.levels.Level
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.data.levels.dictionary.LevelDictionary
import org.galdedor.skyseptima.game.states.game.levels.CloudsBossLevel
import org.galdedor.skyseptima.game.states.game.levels.FirstLevel
import org.galdedor.skyseptima.game.states.game.levels.SpaceBossLevel
import org.galdedor.skyseptima.game.states.game.levels.TownBossLevel

class LevelGenerator(val zone: Zone, dictionary: LevelDictionary) {
    /**
     * The pool is shuffled once, then grouped, so each zone's list starts in random order. Zones
     * with no levels get no key.
     */
    private val set = dictionary.levelsPool.shuffled().groupBy { it.zone }.toMutableMap()
    private var current = 0

    fun boss(): Level {
        return when(zone){
            Zone.town -> TownBossLevel()
            Zone.clouds -> CloudsBossLevel()
            Zone.space -> SpaceBossLevel()
        }
    }

    /**
     * A plain 20-unit level with no objects. Only the town zone gets a background texture.
     */
    fun empty(): Level{
        return when(zone) {
            Zone.town -> Level(Zone.town,
                Level.Background(TextureAsset.ZONE1_BACKGROUND), 20f, emptyList())
            Zone.clouds,
            Zone.space -> Level(zone, Level.Background(null), 20f, emptyList())
        }
    }

    fun first(): Level {
        return when(zone){
            Zone.town -> FirstLevel()
            Zone.clouds,
            Zone.space -> empty()
        }
    }

    fun generate(): Level {
        // A zone with no dictionary levels falls back to empty().
        if(set[zone] == null) return empty()
        // The post-increment compares the old index. With 3 levels, the returned indices run 1, 2,
        // then 0 from a fresh shuffle, then 1, 2 again. With one level, every call reshuffles and
        // returns index 0.
        if(current++ >= set.getValue(zone).size - 1){
            current = 0
            set[zone] = set.getValue(zone).shuffled()
        }
        return set.getValue(zone)[current]
    }
}
