/*
 * Staggers group time along screen y minus x, so nodes start in a sweep. prepare records that
 * value's range over the nodes; provide delays each node by (1 - speed) times its position in the
 * range, then eases the rest over speed.
 */
package org.galdedor.skyseptima.engine.ui.animation

import com.badlogic.gdx.math.Interpolation
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.common.getScreenX
import org.galdedor.skyseptima.engine.ui.common.getScreenY
import kotlin.math.max
import kotlin.math.min

open class WaveProvider(val speed: Float = 0.75f) : GroupAnimation.Provider {
    var min: Float = 0f
    var max: Float = 0f

    // Position of the distance within the prepared [min, max] range, 0..1
    fun weightedDistance(d: Float): Float = if (max == min) 0f else (d - min) / (max - min)
    fun delay(weightedDistance: Float, speed: Float) = ((1 - speed) * weightedDistance).coerceIn(0f, 1f)
    /**
     * Speed 0.75: the far end starts at t 0.25, the near end finishes at t 0.75.
     */
    fun alpha(t: Float, delay: Float, speed: Float) = ((t - delay) / speed).coerceIn(0f, 1f)
    fun distance(node: Node) = node.getScreenY() - node.getScreenX()
    override fun prepare(nodes: List<Node>) {
        // An empty set keeps the previous range.
        if (nodes.isEmpty()) return
        min = distance(nodes.first())
        max = min
        for (i in 1 until nodes.size) {
            val distance = distance(nodes[i])
            min = min(min, distance)
            max = max(max, distance)
        }
    }

    override fun provide(node: Node, t: Float): Float {
        val alpha = alpha(t, delay(weightedDistance(distance(node)), speed), speed)
        return Interpolation.pow2.apply(alpha)
    }
}
