/*
 * Loads the assets named in a Data request through the asset manager, shows the progress, then
 * hands off to the next state. onCreate queues every asset in the container plus the level
 * dictionary. onUpdate polls the manager each frame; once the manager reports it is done, onUpdate
 * registers the sounds and music with the mixer and calls switchWith. onDispose undoes both the
 * queueing and the mixer registration when the container asks for it.
 */
package org.galdedor.skyseptima.game.states.loading

import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Progress
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.engine.utils.load
import org.galdedor.skyseptima.engine.utils.toStringPercent
import org.galdedor.skyseptima.engine.utils.unload
import org.galdedor.skyseptima.game.graphics.seamless.SeamlessBackground
import org.galdedor.skyseptima.game.resources.data.levels.dictionary.LevelDictionary
import org.galdedor.skyseptima.game.resources.data.levels.dictionary.LevelDictionaryLoader
import org.galdedor.skyseptima.game.states.BaseSimpleState
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.ui.skin.SeamlessBackgroundStyle
import org.galdedor.skyseptima.game.utils.manaskin
import org.galdedor.skyseptima.game.utils.seamlessBackground

class LoadingState(statePackage: StatePackage): BaseSimpleState<Data>(statePackage)
{
    override var isAnimatingUi = false
    override val ui = LoadingUi(assetManager.manaskin)
    val background = assetManager.seamlessBackground(SeamlessBackgroundStyle.LOADING)

    /**
     * Kept from onCreate so onUpdate and onDispose can reach the container; if it is still null,
     * onDispose returns early and onUpdate does nothing.
     */
    private var data: Data? = null
    /**
     * Stays false until an update finds work remaining, so the bar and the text read 0 until then.
     */
    private var isLoading = false

    override fun onCreate(data: Data)
    {
        super.onCreate(data)

        this.data = data

        ui.querySingle<Progress>("!progress")?.let {
            it.value?.watch { if (isLoading) assetManager.progress else 0f }
        }

        ui.querySingle<Text>("progress!text")?.let {
            // The text watches the same value as the bar and formats it as a percentage.
            it.text?.transitiveWatch({ if (isLoading) assetManager.progress else 0f }) {
                it.toStringPercent()
            }
        }

        with(data.container)
        {
            enqueuedTextures.load(assetManager)
            enqueuedMusic.load(assetManager)
            enqueuedSounds.load(assetManager)
            enqueuedShader.load(assetManager)

            other.forEach {
                assetManager.load(it)
            }
        }

        with(assetManager)
        {
            // The level dictionary is queued whatever the container holds, with the levels
            // parameter; onDispose unloads it by the same name.
            load("level-dictionary", LevelDictionary::class.java, LevelDictionaryLoader.Parameters("levels"))
        }
    }

    override fun onDispose()
    {
        super.onDispose()

        val data = data ?: return

        if (data.container.unloadOnStateDispose)
        {
            with(assetManager)
            {
                data.container.enqueuedTextures.unload(assetManager)
                data.container.enqueuedMusic.unload(assetManager)
                data.container.enqueuedSounds.unload(assetManager)
                data.container.enqueuedShader.unload(assetManager)
                data.container.other.forEach { unload(it.fileName) }
                unload("level-dictionary")
            }

            // Drops the mixer entries that onUpdate registered, and only under the same flag as
            // the asset unloads above.
            data.container.enqueuedSounds.forEach { mixer.unloadSound(it) }
            data.container.enqueuedMusic.forEach { mixer.unloadMusic(it) }
        }
    }

    override fun onPausedRender() = Unit

    override fun onRender()
    {
        // The viewport is applied and its camera set on the batch before drawing, so the
        // background and the UI share one projection.
        ui.viewport.apply()
        batch.projectionMatrix = ui.viewport.camera.combined

        batch.begin()
        background.draw(batch, ui.viewport)
        ui.draw(batch)
        batch.end()
    }

    override fun onUpdate(delta: Float)
    {
        super.onUpdate(delta)

        // When update() returns true, the mixer gets the sounds and music before the switch; otherwise
        // isLoading turns on the progress watchers.
        if (assetManager.update())
        {
            data?.apply()
            {
                container.enqueuedSounds.forEach { mixer.loadSound(it) }
                container.enqueuedMusic.forEach { mixer.loadMusic(it) }

                switchWith(manager)
            }
        }
        else
        {
            isLoading = true
        }
    }
}
