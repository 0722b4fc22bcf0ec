/*
 * Per-entity logic that declares the component ids it uses; init and update do nothing by default,
 * and the disposal check returns true.
 */
package org.galdedor.skyseptima.engine.ecs

@Suppress("PropertyName")
interface System {

    val id: Int

    val usingComponents: Set<Int>

    fun init(context: Context) {}

    fun isReadyToDispose(context: Context): Boolean {
        return true
    }

    fun update(delta: Float, context: Context) {}

}
