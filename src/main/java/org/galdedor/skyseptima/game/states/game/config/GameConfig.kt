/*
 * Holds switches for gameplay and debug output, each with a default, so kotlinx serialization can
 * decode JSON that leaves fields out; FILE_PATH names the JSON file.
 */
package org.galdedor.skyseptima.game.states.game.config

import kotlinx.serialization.Serializable

@Serializable
data class GameConfig(
    val playerCollision: Boolean = true,
    val debug: Boolean = false,
    val generateLevel: Boolean = true,
    val editor: Boolean = false,
    val profiling: Boolean = false,
    val logFps: Boolean = false,
    val logDebug: Boolean = false,
    val renderUi: Boolean = true,
    val bossFirst: Boolean = false,
) {
    companion object {
        const val FILE_PATH = "save/config.json"
    }
}
