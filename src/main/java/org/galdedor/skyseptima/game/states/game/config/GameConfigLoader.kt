package org.galdedor.skyseptima.game.states.game.config

import c.b.a.p.c_2
import c.b.a.p.g.e_2
import c.b.a.p.g.n
import c.b.a.z.a

class GameConfigLoader(resolver: e_2) : n<GameConfig, c_2<GameConfig>>(resolver) {

    override fun getDependencies(
        fileName: String,
        file: c.b.a.s.a,
        parameter: c_2<GameConfig>?
    ): a<c.b.a.p.a<Any>> {
        return a(arrayOf<c.b.a.p.a<Any>>())
    }

    override fun load(
        manager: c.b.a.p.e_2,
        fileName: String,
        file: c.b.a.s.a,
        parameter: c_2<GameConfig>?
    ): GameConfig {
        // When file.b() is true the config is decoded from file.p(); otherwise a default
        // GameConfig is encoded with the same serializer and handed to file.a.
        return if (file.b()) b.b.e0.a.d.a().a(GameConfig.serializer(), file.p()) else GameConfig().apply {
            file.a(b.b.e0.a.d.a().a(GameConfig.serializer(), this), false)
        }
    }
}
