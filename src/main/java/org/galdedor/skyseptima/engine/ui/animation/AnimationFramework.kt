/*
 * Runs animations on one node through handles advanced by act each frame. Each handle plays its
 * combined animations in parallel: it counts down delay, then applies each with time as a fraction
 * of duration and a fade-scaled strength. When a non-repeating animation passes its duration the
 * handle stops, runs after() for all its animations and hands its place to the handle queued by
 * andThen.
 */
package org.galdedor.skyseptima.engine.ui.animation

import org.galdedor.skyseptima.engine.ui.Node

class AnimationFramework<N : Node>(private val node: N) {
    private val handles: MutableList<Handle> = mutableListOf()

    /**
     * Indexes with getOrNull because a handle's stop can remove it from the list during this loop.
     */
    fun act(delta: Float) = handles.indices.forEach { i ->
        handles.getOrNull(i)?.act(delta)
    }

    fun getSize(): Int {
        return handles.size
    }

    /**
     * Handles are active from creation; before() runs now, not when time first advances.
     */
    fun new(animation: Animation<N>, delay: Float = 0f, fadeIn: Float = 0f, fadeOut: Float = 0f, repeat: Boolean = false) =
        Handle(animation, delay, fadeIn, fadeOut, repeat).also {
            handles += it
            animation.before(node)
        }

    class DelayedAnimation<A>(
        val animation: A,
        var delay: Float = 0f,
        val fadeIn: Float = 0f,
        val fadeOut: Float = 0f,
        val repeat: Boolean = false
    ) {
        // A negative delay starts the animation part-way through
        var acc: Float = if (delay < 0f) -delay else 0f
        var isFirst: Boolean = true
    }

    inner class Handle internal constructor(
        animation: Animation<N>,
        delay: Float,
        fadeIn: Float,
        fadeOut: Float,
        repeat: Boolean
    ) {
        private val animations: MutableList<DelayedAnimation<Animation<N>>> = mutableListOf()
        /**
         * Holds at most one follower, which is added to the active list only when this handle
         * stops.
         */
        private var chain: Handle? = null
        private var isPaused: Boolean = false

        fun act(delta: Float) {
            if (isPaused || animations.isEmpty()) return
            animations.indices.forEach { i ->
                val animation = animations[i]
                if (animation.delay > 0f) {
                    animation.delay -= delta
                } else if (animation.acc >= animation.animation.duration) {
                    if (animation.repeat) {
                        animation.acc -= animation.animation.duration
                        if (animation.isFirst) animation.isFirst = false
                    } else {
                        // A finished animation stops the whole handle, combined animations
                        // included.
                        stop()
                        return
                    }
                } else {
                    var power = 1f
                    if (animation.fadeIn > 0f && animation.isFirst && animation.acc <= animation.fadeIn) {
                        // Power ramps linearly: fadeIn 0.5 at acc 0.25 gives 0.5.
                        power *= 1 - (1 - animation.acc / animation.fadeIn)
                    }
                    if (animation.fadeOut > 0f && !animation.repeat) {
                        val leftTime = animation.animation.duration - animation.acc
                        if (leftTime <= animation.fadeOut) {
                            // Duration 2, fadeOut 0.4, acc 1.8: leftTime 0.2 lowers power by 0.5.
                            power -= 1 - leftTime / animation.fadeOut
                        }
                    }
                    // t is sampled before acc advances, so the first applied frame uses t 0.
                    animation.animation.apply(node, animation.acc / animation.animation.duration, power)
                    animation.acc += delta
                }
            }
        }

        init {
            this.animations += DelayedAnimation(animation, delay, fadeIn, fadeOut, repeat)
        }

        fun andThen(animation: Animation<N>, delay: Float = 0f, fadeIn: Float = 0f, fadeOut: Float = 0f, repeat: Boolean = false) =
            Handle(animation, delay, fadeIn, fadeOut, repeat).also {
                // Replaces any earlier follower; before() for the follower runs now, not when it
                // starts.
                this.chain = it
                animation.before(node)
            }

        fun combineWith(animation: Animation<N>, delay: Float = 0f, fadeIn: Float = 0f, fadeOut: Float = 0f, repeat: Boolean = false) =
            this.also {
                this.animations += DelayedAnimation(animation, delay, fadeIn, fadeOut, repeat)
                animation.before(node)
            }

        fun isComplete() = !handles.contains(this)
        fun pause() {
            isPaused = true
        }

        fun resume() {
            isPaused = false
        }

        fun stop() {
            if (!handles.contains(this)) return
            animations.indices.forEach { i -> animations[i].animation.after(node) }
            handles.remove(this)
            chain?.let { handles += it }
        }

    }
}
