package org.galdedor.skyseptima.engine.states

/**
 * An interface made of basic state functions.
 */
@Suppress("UNUSED")
interface BaseState<T> {
    /** Called when this state is created. */
    fun onCreate(data: T)

    /** Called when this state is resumed (being used on the top of the screen). */
    fun onResume()

    /** Render this state. */
    fun onRender()

    /** Called when this state needs to be updated. The parameter `delta` is the difference in seconds between the last and current frame. */
    fun onUpdate(delta: Float)

    /** Called when this state has been resized. */
    fun onResize(width: Int, height: Int)

    /** Called when this state is paused (The player shouldn't be able to interact with it). */
    fun onPause()

    /** Called when this state needs to be rendered, but not interacted with. */
    fun onPausedRender()

    /** Called when this state is disposed. */
    fun onDispose()
}
