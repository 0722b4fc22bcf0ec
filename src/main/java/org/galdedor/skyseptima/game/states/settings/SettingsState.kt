/*
 * Runs the settings screen: onCreate fills its sliders, lists and check box from the stored
 * settings, and exitRequest writes them back, saves, and returns. Volume sliders push each change
 * straight to the mixer while the screen is open; language, control scheme and beat visual are
 * read from their widgets only on exit. The Data flag hides the offset, game and game-title
 * groups.
 */
package org.galdedor.skyseptima.game.states.settings

import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.Check
import org.galdedor.skyseptima.engine.ui.widget.Slider
import org.galdedor.skyseptima.game.resources.data.localization.Language
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.states.BaseSimpleState
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.states.offset.BeatOffsetState
import org.galdedor.skyseptima.game.ui.widget.CompactList
import org.galdedor.skyseptima.game.ui.widget.ImageCompactList
import org.galdedor.skyseptima.game.utils.manaskin

class SettingsState(statePackage: StatePackage) : BaseSimpleState<SettingsState.Data>(statePackage) {
    class Data(
        val minimalSettings: Boolean
    )
    override val ui = SettingsUi(
        assetManager.manaskin
    )

    enum class ControlOptions {
        CLASSIC,
       FLOW;

        /**
         * Builds the lookup key from the lowercased constant name, so CLASSIC reads
         * controls_classic and FLOW reads controls_flow; renaming a constant changes its key.
         */
        fun stringify(strings: Strings): String {
            return strings["controls_${name.lowercase()}"]
        }
    }

    override fun onCreate(data: Data) {
        super.onCreate(data)

        ui.querySingle<Slider>("music_volume!slider")
            ?.also {
                // The stored volume is set before the listener is attached, so this first set
                // cannot reach the mixer through onChange.
                it.value.set(settings.musicVolume)
                it.value.onChange { mixer.musicVolume = it }
            }
        ui.querySingle<Slider>("sound_volume!slider")
            ?.also {
                it.value.set(settings.soundVolume)
                it.value.onChange { mixer.soundVolume = it }
            }

        ui.querySingle<ImageCompactList<Language>>("language") {
            // The stored value is selected with animation switched off, and animation is turned
            // back on for the player's own changes.
            isAnimating = false
            selected.set(settings.language)
            isAnimating = true
        }
        ui.querySingle<CompactList<ControlOptions>>("control") {
            isAnimating = false
            // Only a true isClassicControl maps to CLASSIC; false shows FLOW.
            selected.set(if (settings.isClassicControl) ControlOptions.CLASSIC else ControlOptions.FLOW)
            isAnimating = true
        }
        ui.querySingle<Check>("beat-visual") {
            isChecked.set(settings.isBeatVisual)
        }

        ui.querySingle<Button>("offset!button")?.onClick {
            manager.switchTo(BeatOffsetState::class, Unit)
        }
        ui.querySingle<Button>("exit!button")
            ?.onClick { exitRequest() }

        if (data.minimalSettings) {
            ui.querySingle<Group>("beat-offset")?.visibility?.set(Visibility.GONE)
            ui.querySingle<Group>("game-group")?.visibility?.set(Visibility.GONE)
            ui.querySingle<Group>("game-title")?.visibility?.set(Visibility.GONE)
        }
    }

    override fun onPausedRender() {}

    override fun exitRequest() {
        // Volumes come from the mixer, which the sliders already updated on each change.
        settings.soundVolume = mixer.soundVolume
        settings.musicVolume = mixer.musicVolume
        // A missing widget or empty selection leaves the stored language as it was; otherwise the
        // shared language used by Strings switches too.
        ui.querySingle<ImageCompactList<Language>>("language")?.selected?.get()?.let {
            settings.language = it
            Strings.sharedLanguage = settings.language
        }
        ui.querySingle<CompactList<ControlOptions>>("control")?.selected?.get()?.let {
            settings.isClassicControl = it == ControlOptions.CLASSIC
        }
        ui.querySingle<Check>("beat-visual")?.also {
            settings.isBeatVisual = it.isChecked.get()
        }
        // Settings are saved before manager.back leaves this state.
        settings.save()
        manager.back()
    }
}
