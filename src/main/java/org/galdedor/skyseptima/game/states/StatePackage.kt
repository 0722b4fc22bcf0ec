/*
 * Bundles the state manager and the shared services it holds, so each state built through
 * SimpleState.associatedConstruction receives them as one value.
 */
package org.galdedor.skyseptima.game.states

import com.badlogic.gdx.assets.AssetManager
import org.galdedor.skyseptima.engine.resources.music.Mixer
import org.galdedor.skyseptima.game.resources.data.profile.ProfileManager
import org.galdedor.skyseptima.game.resources.data.settings.SettingsFile

data class StatePackage(
    val manager: StateManager,
    val assetManager: AssetManager,
    val mixer: Mixer,
    val settings: SettingsFile,
    val profileManager: ProfileManager
)
