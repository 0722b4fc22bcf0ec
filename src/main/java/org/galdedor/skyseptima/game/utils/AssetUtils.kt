/*
 * Typed shortcuts that fetch already loaded assets from an AssetManager by fixed key; each one
 * needs that key loaded with the matching type first.
 */
package org.galdedor.skyseptima.game.utils

import com.badlogic.gdx.assets.AssetManager

import org.galdedor.skyseptima.game.graphics.particles.ParticleBank
import org.galdedor.skyseptima.game.states.game.config.GameConfig
import org.galdedor.skyseptima.game.ui.skin.Manaskin

val AssetManager.config: GameConfig get() = get("save/config.json")

val AssetManager.manaskin: Manaskin get() = get("manaskin")

val AssetManager.particleBank: ParticleBank get() = get("particle")
