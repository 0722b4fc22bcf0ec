package org.galdedor.skyseptima.game.utils

import c.b.a.p.e_2

import org.galdedor.skyseptima.game.graphics.particles.ParticleBank
import org.galdedor.skyseptima.game.states.game.config.GameConfig
import org.galdedor.skyseptima.game.ui.skin.Manaskin

/**
 * Each getter looks its asset up by key on every access, so keys must match those used when
 * loading.
 */
val e_2.config: GameConfig get() = b("save/config.json")

val e_2.manaskin: Manaskin get() = b("manaskin")

val e_2.particleBank: ParticleBank get() = b("particle")
