/*
 * Keeps a stack of game states with the active one on top, drives their lifecycle callbacks and
 * forwards update, render and resize calls to them. Navigation methods push, pop or replace
 * entries and build new states through constructState, which may reuse an instance prebuilt by
 * cache(). Each assignment of the current state restarts the update timer and fires the callback
 * registered with onChange.
 */
package org.galdedor.skyseptima.game.states

import com.badlogic.gdx.assets.AssetManager
import java.util.ArrayDeque
import kotlin.reflect.KClass
import org.galdedor.skyseptima.engine.resources.music.Mixer
import org.galdedor.skyseptima.engine.utils.millsToSeconds
import org.galdedor.skyseptima.game.resources.data.profile.ProfileManager
import org.galdedor.skyseptima.game.resources.data.settings.SettingsFile

class StateManager(
    val assetManager: AssetManager,
    val mixer: Mixer,
    val settings: SettingsFile,
    val profileManager: ProfileManager
) {
    /**
     * The setter runs the callback before storing the value, so during the callback this property
     * still holds the previous state.
     */
    var currentState: SimpleState<*>? = null
        private set(value) {
            lastTimestamp = System.currentTimeMillis()
            changeCallback(value as SimpleState<*>)
            field = value
        }
    /**
     * Milliseconds of the last update or state change; updateCurrent measures elapsed time from
     * here.
     */
    var lastTimestamp = 0L
        private set
    /**
     * Instances prebuilt by cache(); constructState takes a matching one and then empties the
     * list.
     */
    private val stateCache = mutableListOf<SimpleState<*>>()
    /**
     * push and first both act on the head, so the head is the current state and the tail is the
     * oldest.
     */
    private val stateStack = ArrayDeque<SimpleState<*>>()
    private var changeCallback: (SimpleState<*>) -> Unit = {}


    /**
     * Example: called 250 ms after a state change, the current state receives those 250 ms
     * converted by millsToSeconds.
     */
    fun updateCurrent() {
        val now = System.currentTimeMillis()
        val diff = now - lastTimestamp
        lastTimestamp = now
        currentState?.onUpdate(diff.millsToSeconds())
    }

    private fun <T>constructState(state: KClass<out SimpleState<T>>, data: T) {
        val sp = StatePackage(this, assetManager, mixer, settings, profileManager)
        // Reuse a cached instance of the requested state if there is one, otherwise build a new one
        val it = popCache(state)?.apply { onPause() } ?: SimpleState.associatedConstruction(state, sp).apply {
            // onCreate runs only for a new instance, so a reused cached one ignores data and keeps
            // what cache() gave it.
            onCreate(data)
        }
        // Any other cached instances are discarded here, so a cache serves only the next
        // constructed state.
        dropCache()
        it.cacheChild()
        it.onResume()
        it.cacheChild()
        stateStack.push(it)
        currentState = it
    }

    private fun <T> popCache(state: KClass<out SimpleState<T>>): SimpleState<T>?
    {
        // Matches the exact runtime class, not subclasses, and takes the first match if several
        // were cached.
        val target = stateCache.firstOrNull { it::class == state } ?: return null

        stateCache.remove(target)
        return target as SimpleState<T>
    }

    fun back() {
        // onDispose returns Unit, so the elvis branch fires only when there is no current state.
        currentState?.onDispose() ?: throw StateManagerExceptions.NoCurrentState()
        if (stateStack.size <= 1)
            throw StateManagerExceptions.NoStatesInStack()

        // Example: with stack [B, A], B is disposed and popped, then A becomes current and is
        // resumed.
        stateStack.pop()
        currentState = stateStack.first
        currentState?.onResume()
    }

    fun <T>backTo(state: KClass<out SimpleState<T>>) {
        if (stateStack.isEmpty())
            throw StateManagerExceptions.NoStatesInStack()
        // The top entry is skipped, so naming only the current state's class throws StateNotFound.
        if (stateStack.drop(1).none { c -> c::class == state})
            throw StateManagerExceptions.StateNotFound(state)

        // Disposes and pops until the nearest lower state of the requested class is on top; the
        // check above guarantees the loop ends.
        do {
            stateStack.first.onDispose()
            stateStack.pop()
        } while (stateStack.first::class != state)

        stateCache.clear()
        currentState = stateStack.first
        currentState?.onResume()
    }

    fun <T>cache(state: KClass<out SimpleState<T>>, data: T) {
        val sp = StatePackage(this, assetManager, mixer, settings, profileManager)
        val target = SimpleState.associatedConstruction(state, sp)

        target.onCreate(data)
        stateCache.add(target)
    }

    fun dropCache() {
        stateCache.clear()
    }

    fun onChange(callback: (SimpleState<*>) -> Unit) {
        this.changeCallback = callback
    }

    fun renderCurrent() {
        // Paused states are drawn from the bottom of the stack upward, and the current one last so
        // it appears over them.
        stateStack.drop(1).reversed().forEach { it.onPausedRender() }
        currentState?.onRender()
    }

    fun <T>replaceBy(state: KClass<out SimpleState<T>>, data: T) {
        // Disposes every state, so the new one becomes the only entry.
        while (stateStack.peek() != null) {
            stateStack.first.onDispose()
            stateStack.pop()
        }
        constructState(state, data)
    }

    fun <T>replaceCurrentBy(state: KClass<out SimpleState<T>>, data: T) {
        currentState?.onDispose() ?: throw StateManagerExceptions.NoCurrentState()
        stateStack.pop()
        constructState(state, data)
    }

    fun resize(width: Int, height: Int) {
        stateStack.forEach { it.onResize(width, height) }
    }

    /**
     * With the default true the same class can be stacked twice; with false, a request for the
     * current class returns without change.
     */
    fun <T>switchTo(state: KClass<out SimpleState<T>>, data: T, forceDuplicate: Boolean = true) {
        currentState?.apply {
            if (this::class == state && !forceDuplicate) return
            onPause()
        }
        constructState(state, data)
    }

    fun watchClassStack(): Array<KClass<out SimpleState<*>>> = stateStack.map { it::class }.toTypedArray()
}
