/*
 * Holds a value that can poll a source, pass through a rule and glide toward new targets. Values
 * from set and from watches go through mutateData. With a mutation configured, they only move the
 * goal, which act then approaches step by step. Without one, they apply at once through setData,
 * the only place the rule runs and change callbacks fire.
 */
package org.galdedor.skyseptima.engine.ui.reactive

import com.badlogic.gdx.math.Interpolation
import org.galdedor.skyseptima.engine.tools.animator.Mutator

class WatchProperty<T>(initial: T, onChange: ((T, T) -> Unit)? = null) {
    /**
     * This is the value get and invoke return. During a transition it holds the in-between value,
     * not the goal.
     */
    private var data: T
    private var watchCallback: (() -> T)? = null
    private var ruleCallback: ((T) -> T?)? = null
    private val changeCallbacks: MutableList<(T, T) -> Unit> = mutableListOf()

    // mutation
    private val goalChangeCallbacks: MutableList<(T, T) -> Unit> = mutableListOf()
    private var mutateGoal: T
    private var mutateCallback: ((T, T, Float) -> T)? = null
    private var mutateDuration = 0f
    private var mutateAcc = 0f

    init {
        data = initial
        mutateGoal = initial

        // The initial callback is also registered, so it fires here once with (initial, initial)
        // and again on every later change.
        if (onChange != null) {
            onChangeOld(onChange)
            onChange.invoke(initial, initial)
        }
    }

    private fun mutateData(newValue: T) {
        if (mutateCallback != null) {
            if (newValue != mutateGoal) {
                for (i in 0 until goalChangeCallbacks.size) goalChangeCallbacks[i].invoke(data, newValue)
                // Example for the progress reset below: with duration 0.1 and 0.05 elapsed,
                // progress drops to 0.0305. With 0.1 elapsed it restarts at 0.
                mutateGoal = newValue
                // a finished transition restarts, a running one keeps part of its progress
                mutateAcc = if (mutateAcc >= mutateDuration) 0f else mutateAcc * 0.61f
            }
        } else {
            if (newValue != data) {
                for (i in 0 until goalChangeCallbacks.size) goalChangeCallbacks[i].invoke(data, newValue)
                setData(newValue)
            }
        }
    }

    private fun setData(newValue: T) {
        val rule = ruleCallback
        // A rule may rewrite the value or return null to veto it, which leaves data unchanged and
        // fires no change callbacks.
        val rawValue = if (rule != null) rule.invoke(newValue) ?: return else newValue

        // Callbacks still see the old value as data, because data is assigned only after they all
        // run.
        for (i in 0 until changeCallbacks.size) changeCallbacks[i].invoke(data, rawValue)
        data = rawValue
    }

    infix fun watch (watch: () -> T): WatchProperty<T> {
        // The first value goes straight through setData, so it skips the mutation and the goal
        // callbacks. Later polls in act go through mutateData.
        setData(watch())
        watchCallback = watch
        return this
    }

    fun <C1, C2> transitiveWatch (
        generate1: () -> C1, generate2: () -> C2, transform: (C1, C2) -> T
    ): WatchProperty<T> {
        var compare1 = generate1()
        var compare2 = generate2()
        mutateData(transform(compare1, compare2))
        // Transform re-runs only when a generated input changes by equality. Otherwise the
        // callback returns the current goal or data, which mutateData treats as no change.
        watchCallback = {
            val compare1New = generate1()
            val compare2New = generate2()
            if (compare1 == compare1New && compare2 == compare2New) {
                if (mutateCallback != null) mutateGoal else data
            } else {
                compare1 = compare1New
                compare2 = compare2New
                transform(compare1, compare2)
            }
        }
        return this
    }

    fun <C> transitiveWatch(generate: () -> C, transform: (C) -> T): WatchProperty<T> {
        var compare = generate()
        mutateData(transform(compare))
        watchCallback = {
            val c = generate()

            if (compare != c) {
                compare = c
                transform(compare)
            } else {
                if (mutateCallback != null) mutateGoal else data
            }
        }
        return this
    }

    fun withRule (rule: (T) -> T?): WatchProperty<T> {
        ruleCallback = rule
        return this
    }

    fun withMutation (duration: Float = 0.1f, mutation: (T, T, Float) -> T): WatchProperty<T> {
        mutateCallback = mutation
        mutateDuration = duration
        return this
    }

    fun withMutation(
        duration: Float = 0.1f, mutator: Mutator<T>, interpolation: Interpolation = Interpolation.linear
    ): WatchProperty<T> {
        mutateCallback = { old, new, t ->
            mutator.mutate(old, new, interpolation.apply(t))
        }
        mutateDuration = duration
        return this
    }

    fun onChangeOld(callback: (T, T) -> Unit): WatchProperty<T> {
        changeCallbacks.add(callback)
        return this
    }

    fun onChange (callback: (T) -> Unit): WatchProperty<T> {
        changeCallbacks.add { _, n -> callback(n) }
        return this
    }

    fun onGoalChange (callback: (T, T) -> Unit): WatchProperty<T> {
        goalChangeCallbacks.add(callback)
        return this
    }
    
    fun act(delta: Float) {
        val watch = watchCallback
        if (watch != null) {
            mutateData(watch())
        }

        val callback = mutateCallback
        if (callback != null && mutateAcc < mutateDuration) {
            mutateAcc += delta
            // Data already holds the previous step's output, so each step blends from the current
            // value toward the goal. With duration 0.1 and delta 0.05, progress goes 0.5, then
            // 1.0, then stepping stops.
            val t = callback(data, mutateGoal, (mutateAcc / mutateDuration).coerceIn(0f, 1f))
                ?: return
            setData(t)
        }
    }

    operator fun invoke() = data

    fun get() = data

    fun set(data: T): WatchProperty<T> {
        mutateData(data)
        return this
    }
}
