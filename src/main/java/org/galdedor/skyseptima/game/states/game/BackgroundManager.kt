/*
 * Keeps a parallax layer chosen by zone plus a list of background drawables, and draws the
 * parallax first, then each drawable in list order. The add, remove and clear calls only launch
 * coroutines on RenderDispatch.scope, so the list changes later, when that scope runs them, not
 * during the call.
 */
package org.galdedor.skyseptima.game.states.game

import app.render.RenderDispatch
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.galdedor.skyseptima.game.graphics.backgrounds.BackgroundDrawable
import org.galdedor.skyseptima.game.graphics.parallax.Parallax
import org.galdedor.skyseptima.game.resources.data.levels.Zone

class BackgroundManager(val zone: Zone, assets: AssetManager) {
    /**
     * Only the clouds and space zones get a parallax; any other zone leaves it null, and draw then
     * skips it.
     */
    private val parallax = when(zone) {
        Zone.clouds -> assets.get<Parallax>("parallax_2")
        Zone.space -> assets.get<Parallax>("parallax_3")
        else -> null
    }
    private val list: MutableList<BackgroundDrawable> = arrayListOf()
    /**
     * Handle to the latest clear coroutine, so a later clear can cancel one that has not finished.
     */
    private var clearJob: Job? = null

    fun add(drawable: BackgroundDrawable) {
        RenderDispatch.scope.launch {
            list += drawable
        }
    }

    fun clear() {
        // Cancel a still running clear before scheduling a new one
        clearJob?.let {
            if (it.isActive)
                it.cancel()
            clearJob = null
        }

        clearJob = RenderDispatch.scope.launch {
            list.forEach(BackgroundDrawable::dispose)
            list.clear()
        }
    }

    fun draw(batch: DecalBatch, cameraX: Float, cameraY: Float, viewportWidth: Float, viewportHeight: Float) {
        parallax?.draw(batch, zone, cameraX, cameraY, viewportWidth, viewportHeight)
        for (i in 0 until list.size) {
            list[i].draw(batch)
        }
    }

    fun remove(predicate: (BackgroundDrawable) -> Boolean) {
        RenderDispatch.scope.launch {
            // Matches are copied out first, then disposed and removed, so the list is not changed
            // while it is being filtered.
            val list = list.filter(predicate)
            list.forEach {
                it.dispose()
            }
            this@BackgroundManager.list.removeAll(list)
        }
    }
}
