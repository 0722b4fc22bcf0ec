package org.galdedor.skyseptima.game.resources.data.levels.dictionary

import c.b.a.p.c_2
import c.b.a.p.g.e_2
import c.b.a.p.g.n

class LevelDictionaryLoader(resolver: e_2) : n<LevelDictionary, LevelDictionaryLoader.Parameters>(resolver) {

    /**
     * Always an empty array; the dictionary declares no other assets it depends on.
     */
    override fun getDependencies(
        fileName: String?,
        file: c.b.a.s.a?,
        parameter: Parameters?
    ): c.b.a.z.a<c.b.a.p.a<Any>> = c.b.a.z.a()

    /**
     * Ignores fileName and file; the directory comes only from parameter.levelsPath, so parameters
     * are required.
     */
    override fun load(
        manager: c.b.a.p.e_2?,
        fileName: String?,
        file: c.b.a.s.a?,
        parameter: Parameters
    ): LevelDictionary = LevelDictionary(resolve(parameter.levelsPath))

    class Parameters(val levelsPath: String) : c_2<LevelDictionary>()
}
