/*
 * Plays a list of comic acts screen by screen and draws the current screen into a fixed 960 by 600
 * viewport. Each frame the host calls act(delta) to advance every timed action of the current
 * screen and draw(batch) to render it. It calls proceed() to move on, and isReadyToProceed reports
 * when the screen's one-shot actions have finished. The two index setters rebuild the background
 * and the action-to-timer map whenever a screen or act changes. isDone turns true once proceed()
 * has stepped past the last act.
 */
package org.galdedor.skyseptima.game.comix

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Interpolation

import org.galdedor.skyseptima.engine.utils.draw
import org.galdedor.skyseptima.game.comix.common.ActsBuilder
import org.galdedor.skyseptima.game.comix.common.acts
import org.galdedor.skyseptima.game.utils.manaskin

class Comix(val assetManager: AssetManager, val acts: List<Act>) {
    constructor(assetManager: AssetManager, builderOfActs: ActsBuilder.() -> Unit) : this(
        assetManager,
        acts(builderOfActs)
    )

    /**
     * Change these only through setActIndex and setScreenIndex, which keep backgroundCache and
     * actionsCache in step with them.
     */
    private var actIndex = 0
    private var screenIndex = 0

    /**
     * Written by act(). It is true when every non-repeating timed action of the screen is done,
     * and each screen change resets it to false.
     */
    var isReadyToProceed = false
        private set


    private val borders = assetManager.manaskin.comixBorder
    /**
     * A role's texture is loaded the first time that role is drawn and reused after that.
     */
    private val roleTextures = mutableMapOf<Role, TextureRegion>()
    private val emotionRenderer = EmotionRenderer(assetManager)
    private var backgroundCache: TextureRegion? = null
    val viewport = ComixViewport(960f, 600f)

    /**
     * Maps each action of the current screen to its timer. If one action instance is listed twice,
     * associateBy keeps only its last timer.
     */
    private var actionsCache = emptyMap<ComixAction, TimedActorAction>()

    /**
     * Loads act 0 at screen 0. With an empty acts list this leaves a null background and an empty
     * cache, and isDone is true at once.
     */
    init {
        setActIndex(0)
    }

    fun draw(batch: Batch) {
        // The caller must have begun the batch. It is ended here so the projection can be swapped,
        // then begun again and left begun with the viewport's projection.
        batch.end()
        // Passing true centres the camera in the resized viewport.
        viewport.update(Gdx.graphics.width, Gdx.graphics.height, true)
        batch.projectionMatrix = viewport.camera.combined
        batch.begin()
        // The background is drawn first and the borders last, so actors appear between them.
        backgroundCache?.let { batch.draw(it, viewport) }
        getCurrentScreen()?.run {
            for (i in 0 until actions.size) {
                val (actor, action) = actions[i]
                // The actor's alpha tints the whole sprite. The colour is reset to opaque white
                // before the borders are drawn.
                batch.setColor(1f, 1f, 1f, actor.alpha)
                val roleTexture =
                    roleTextures.getOrPut(actor.role) { actor.role.texture.toTexture(assetManager = assetManager) }
                // Mirroring uses a negative width and shifts x right by one role width, so the
                // flipped sprite keeps the same centre as the unflipped one.
                if (actor.reflect) {
                    batch.draw(
                        roleTexture,
                        actor.x + actor.role.width,
                        actor.y,
                        actor.role.width * -.5f,
                        actor.role.height * .5f,
                        -actor.role.width,
                        actor.role.height,
                        actor.scaleX,
                        actor.scaleY,
                        0f
                    )
                } else {
                    // The origin is at the sprite centre, so a shrinking scaleX squeezes the
                    // sprite toward its middle.
                    batch.draw(
                        roleTexture,
                        actor.x,
                        actor.y,
                        actor.role.width * .5f,
                        actor.role.height * .5f,
                        actor.role.width,
                        actor.role.height,
                        actor.scaleX,
                        actor.scaleY,
                        0f
                    )
                }
                actionsCache[action]?.let { timedAction ->
                    if (actor.emotionStatus != null) {
                        // Drawn only when the action has a timer and the actor has an emotion
                        // status. The bubble is anchored at three quarters of the role's width and
                        // height. The factor is 1 while staying, eases up with swingOut while
                        // showing and eases down with swingIn while hiding. For example, HIDE at
                        // progress 1 gives 1 minus 1, which is 0.
                        emotionRenderer.draw(
                            batch,
                            actor.emotions,
                            when (actor.emotionStatus) {
                                ComixActor.EmotionStatus.STAY -> 1f
                                ComixActor.EmotionStatus.SHOW -> Interpolation.swingOut.apply(timedAction.progress)
                                ComixActor.EmotionStatus.HIDE -> 1f - Interpolation.swingIn.apply(timedAction.progress)
                                else -> 0f
                            },
                            actor.x + actor.role.width * .75f,
                            actor.y + actor.role.height * .75f
                        )
                    }
                }
            }
            // Repeating actions are drawn after the one-shot actions, so their actors end up on
            // top.
            for (i in 0 until repeatActions.size) {
                val (actor, action) = repeatActions[i]
                batch.setColor(1f, 1f, 1f, actor.alpha)
                val roleTexture =
                    roleTextures.getOrPut(actor.role) { actor.role.texture.toTexture(assetManager = assetManager) }
                if (actor.reflect) {
                    batch.draw(
                        roleTexture,
                        actor.x + actor.role.width,
                        actor.y,
                        actor.role.width * -.5f,
                        actor.role.height * .5f,
                        -actor.role.width,
                        actor.role.height,
                        actor.scaleX,
                        actor.scaleY,
                        0f
                    )
                } else {
                    batch.draw(
                        roleTexture,
                        actor.x,
                        actor.y,
                        actor.role.width * .5f,
                        actor.role.height * .5f,
                        actor.role.width,
                        actor.role.height,
                        actor.scaleX,
                        actor.scaleY,
                        0f
                    )
                }
                actionsCache[action]?.let { timedAction ->
                    if (actor.emotionStatus != null) {
                        emotionRenderer.draw(
                            batch,
                            actor.emotions,
                            when (actor.emotionStatus) {
                                ComixActor.EmotionStatus.STAY -> 1f
                                ComixActor.EmotionStatus.SHOW -> Interpolation.swingOut.apply(timedAction.progress)
                                ComixActor.EmotionStatus.HIDE -> 1f - Interpolation.swingIn.apply(timedAction.progress)
                                else -> 0f
                            },
                            actor.x + actor.role.width * .75f,
                            actor.y + actor.role.height * .75f
                        )
                    }
                }
            }
        }
        // Resets the colour so the last actor's alpha does not fade the borders.
        batch.setColor(1f, 1f, 1f, 1f)
        borders.draw(batch, viewport)
        batch.flush()
    }

    private fun getCurrentAct() = acts.getOrNull(actIndex)

    private fun getCurrentScreen() = getCurrentAct()?.screens?.getOrNull(screenIndex)

    private fun setActIndex(value: Int) {
        // getOrNull returns null past the last act, so stepping beyond the end clears the
        // background.
        backgroundCache = acts.getOrNull(value)?.background?.toTexture(assetManager = assetManager)
        actIndex = value
        setScreenIndex(0)
    }

    private fun setScreenIndex(value: Int) {
        isReadyToProceed = false
        // An index past the end of the screen list gives an empty cache.
        actionsCache = getCurrentAct()?.screens?.getOrNull(value)
            ?.toTimedActions()
            ?.associateBy { it.action } ?: emptyMap()
        screenIndex = value
    }

    fun act(delta: Float) {
        // Every timer is ticked, even after the result has become false. Repeating actions never
        // hold the screen back, and an empty cache gives true. For example, one repeating action
        // plus one unfinished one-shot action gives false.
        isReadyToProceed = actionsCache.entries.run {
            var result = true
            for ((_, action) in this) {
                action.act(delta)
                result = result and (action.isRepeat || action.isDone)
            }
            return@run result
        }
    }

    /**
     * Also true for an empty acts list.
     */
    val isDone: Boolean get() = actIndex < 0 || actIndex >= acts.size

    /**
     * Example: an act has two screens and screenIndex is 1. setScreenIndex(2) finds no screen, so
     * setActIndex moves to the next act at screen 0. Once past the last act, getCurrentAct is null
     * and this does nothing.
     */
    fun proceed() {
        getCurrentAct()?.also { act ->
            setScreenIndex(screenIndex + 1)
            if (screenIndex >= act.screens.size) {
                setActIndex(actIndex + 1)
                setScreenIndex(0)
            }
        }
    }
}
