/*
 * Keeps one libGDX effect pool per particle asset and hands pooled effects to two emitter kinds:
 * one for world entities, and one UI element drawn in screen space. Each emitter obtains an effect
 * from the shared pool list, keeps it in its own list while `act` advances it, draws it each
 * frame, and frees it back to the pool once it completes. Access to the pools is synchronized on
 * the `pools` list. The UI emitter also guards its own effect list with a spin flag, so `emit`,
 * `act` and `draw` can be called from different threads.
 */
package org.galdedor.skyseptima.game.graphics.particles

import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect
import java.util.concurrent.atomic.AtomicBoolean
import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.common.getScreenX
import org.galdedor.skyseptima.engine.ui.common.getScreenY
import org.galdedor.skyseptima.game.ecs.components.ParticleComponent
import org.galdedor.skyseptima.game.resources.assets.ParticleAsset

/**
 * The particle effect repository.
 * All the particles are preloaded into the bank,
 * one effect pool per particle asset, indexed by the asset's ordinal.
 */
class ParticleBank(
    assetManager: AssetManager,
    assets: Collection<ParticleAsset>,
) {

    /**
     * Raised with a message naming the missing asset.
     */
    inner class IllegalAssetException(asset: ParticleAsset) :
        IllegalArgumentException("Can't find \"$asset\" in ParticleEmitter. Try to declare it first")

    /**
     * `CLS` is the style class reported by every UI `Emitter`.
     */
    companion object {
        const val CLS = "particle"
    }

    // Ordinals skipped between consecutive assets are padded with nulls
    val pools: ArrayList<ParticleEffectPool?> = run {
        // Tracks the last ordinal seen so the gap before each asset can be filled; with ordinals 0
        // and 3 the list becomes [pool0, null, null, pool3].
        var previousOrdinal = -1
        ArrayList(
            assets
                .flatMap { it ->
                    val prevIndex = it.ordinal - previousOrdinal - 1
                    previousOrdinal = it.ordinal
                    val emptyParticles = (0 until prevIndex).map { null }

                    // Each pool starts with capacity 1 and keeps at most 20 free effects.
                    emptyParticles + ParticleEffectPool(
                        it.toResource(assetManager),
                        1,
                        20,
                    )
                }
        )
    }

    /**
     * A null slot throws here; an ordinal past the end of the list makes the `ArrayList` lookup
     * throw `IndexOutOfBoundsException` instead.
     */
    private fun getParticle(asset: ParticleAsset) = pools[asset.ordinal]
        ?: throw IllegalArgumentException("no known particle for $asset")

    /** WorldUnit emitter for in game entities */
    inner class EntityEmitter(val scale: Float) : ParticleComponent.Emitter {
        // Effects currently playing; they stay here until complete.
        private val effects = mutableListOf<PooledEffect>()

        override fun emit(particle: ParticleAsset, x: Float, y: Float) {
            // Obtaining from the pool is locked because all emitters share the pools;
            // `reset(true)` restarts a reused effect before it is scaled and placed.
            synchronized(pools) { getParticle(particle).obtain() }.apply {
                reset(true)
                scaleEffect(scale, scale, scale)
                setPosition(x, y)
                effects += this
            }
        }

        fun act(delta: Float) {
            // Each effect is updated, then removed and freed to its pool once `isComplete` is
            // true.
            effects.removeAll {
                it.update(delta)
                it.isComplete.also { complete ->
                    if (complete) synchronized(pools) { it.free() }
                }
            }
        }

        fun draw(batch: SpriteBatch) {
            effects.forEach {
                it.draw(batch)
            }
        }
    }

    /** Ui emitter for ui elements */
    inner class Emitter(override val id: String? = null) : Element(), Opaque {
        override var stl: String? = null
        override var opacity = 1f
        override val cls = CLS

        private val effects = mutableListOf<PooledEffect>()
        /**
         * Spin flag that gives `emit`, `act` and `draw` exclusive use of `effects`.
         */
        private val guard = AtomicBoolean()

        fun emit(asset: ParticleAsset, scale: Float = 1f) {
            synchronized(pools) { getParticle(asset).obtain() }.apply {
                reset(true)
                scaleEffect(scale, scale, scale)
                // The effect takes the element's screen position at emit time and does not follow
                // the element if it moves later.
                setPosition(getScreenX(), getScreenY())
                while (!guard.compareAndSet(false, true));
                effects += this
                guard.set(false)
            }
        }

        override fun act(delta: Float) {
            while (!guard.compareAndSet(false, true));
            // Effects are advanced and freed while the flag is held, so `draw` never iterates a
            // list that is being changed.
            effects.removeAll {
                it.update(delta)
                it.isComplete.also { complete ->
                    if (complete) synchronized(pools) { it.free() }
                }
            }
            guard.set(false)
        }

        override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
            while (!guard.compareAndSet(false, true));
            effects.forEach {
                it.draw(batch)
            }
            guard.set(false)
        }
    }
}
