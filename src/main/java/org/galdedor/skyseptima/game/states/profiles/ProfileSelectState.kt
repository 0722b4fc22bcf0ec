/*
 * Drives a screen of three profile slots, binding each slot's widgets to the profile manager with
 * watch and transitiveWatch so that names, progress and button visibility follow whatever slot i
 * holds. Each slot's buttons make its profile current and go back, remove it, or switch to
 * CreateProfileState with that slot's index. Leaving is allowed only once a current profile
 * exists. On resume, profiles are reloaded and any menu track at zero volume is faded in by the
 * animator, which is advanced on each update.
 */
package org.galdedor.skyseptima.game.states.profiles

import com.badlogic.gdx.Gdx
import org.galdedor.skyseptima.engine.tools.animator.FloatMutator
import org.galdedor.skyseptima.engine.tools.animator.TaskAnimator
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.engine.utils.toStringPercent
import org.galdedor.skyseptima.game.resources.assets.MusicAsset
import org.galdedor.skyseptima.game.states.BaseSimpleState
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.ui.widget.IconButton
import org.galdedor.skyseptima.game.utils.manaskin

class ProfileSelectState(statePackage: StatePackage) : BaseSimpleState<ProfileSelectState.Data>(statePackage) {
    override val ui = ProfileSelectUi(assetManager.manaskin)
    private val animator = TaskAnimator()

    /**
     * Gates onPausedRender; it is replaced by the value from Data in onCreate and set back to true
     * when the create button opens CreateProfileState.
     */
    private var drawPaused = true

    override fun onUpdate(delta: Float) {
        super.onUpdate(delta)
        // Advancing the animator here is what runs the volume fades started in onResume.
        animator.act(Gdx.graphics.deltaTime)
    }

    override fun exitRequest() {
        // With no current profile the request is ignored, so the screen cannot be left until a
        // profile is chosen.
        if(profileManager.currentProfile != null) {
            manager.back()
        }
    }

    override fun onCreate(data: Data) {
        super.onCreate(data)
        drawPaused = data.drawPaused

        // Slot i pairs the widget group "profile-i" with profileManager index i; a missing group
        // or child is skipped by the safe calls.
        for(i in 0..2) {
            val profile = ui.querySingle<OrderedGroup>("profile-$i")
            profile?.querySingle<Text>("name")?.text?.watch {
                profileManager.at(i)?.name ?: ""
            }
            // An empty slot reads as 0f, which toStringPercent then formats for display.
            profile?.querySingle<Text>("progress")?.text?.transitiveWatch({
                profileManager.at(i)?.statistics?.campaignProgress ?: 0f
            }) {
                it.toStringPercent()
            }
            profile?.querySingle<OrderedGroup>("progress!orderedgroup")?.visibility?.transitiveWatch({
                profileManager.has(i)
            }) { if(it) Visibility.VISIBLE else Visibility.GONE }
            profile?.querySingle<IconButton>("play") {
                // The play button is disabled for the slot that is already current.
                isDisabled.watch { profileManager.at(i)?.isCurrent == true }
                visibility.transitiveWatch({
                    profileManager.has(i)
                }) { if(it) Visibility.VISIBLE else Visibility.GONE }
                onClick {
                    profileManager.at(i)?.asCurrent()
                    manager.back()
                }
            }
            profile?.querySingle<IconButton>("delete") {
                onClick { profileManager.remove(i) }
                visibility.transitiveWatch({
                    profileManager.has(i)
                }) { if(it) Visibility.VISIBLE else Visibility.GONE }
            }
            profile?.querySingle<IconButton>("create") {
                onClick {
                    drawPaused = true
                    manager.switchTo(CreateProfileState::class, CreateProfileState.Data(i))
                }
                // The mapping is inverted from play and delete, so create shows only while the
                // slot is empty.
                visibility.transitiveWatch({
                    profileManager.has(i)
                }) { if(it) Visibility.GONE else Visibility.VISIBLE }
            }
        }

        ui.querySingle<Text>("warning")?.visibility?.transitiveWatch({
            profileManager.currentProfile == null
        }) { if(it) Visibility.VISIBLE else Visibility.GONE }

        ui.querySingle<Button>("exit") {
            visibility.transitiveWatch({ profileManager.currentProfile != null }) {
                if(it) Visibility.VISIBLE else Visibility.GONE
            }
            onClick { exitRequest() }
        }
    }

    override fun onPausedRender() {
        if(drawPaused) super.onPausedRender()
    }

    override fun onResume() {
        super.onResume()

        profileManager.load()
        for(ac in listOf(mixer.music(MusicAsset.MENU_INTRO), mixer.music(MusicAsset.MENU))) {
            // Only tracks sitting at zero volume get a fade, animated from 0f to 1f, so audible
            // music is left as it is.
            if(ac.volume == 0f) {
                animator.mutate(0f, 1f, 2f, FloatMutator) {
                    ac.volume = it
                }
            }
        }
    }

    /**
     * Carries the flag that decides whether the paused state beneath is rendered.
     */
    class Data(val drawPaused: Boolean)
}
