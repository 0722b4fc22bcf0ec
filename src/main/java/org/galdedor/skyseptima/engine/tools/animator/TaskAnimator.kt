/*
 * Runs timed callbacks from a per-frame act(delta): every, just, mutate and mutateWithReturn each
 * add a Task to the shared tasks list and return a TaskControl over it. A Task adds delta to its
 * time and feeds generated values to its iteration callback while time is below duration. It then
 * runs its end callback and either rewinds for another repeat or marks itself dead. Dead tasks are
 * removed at the end of each act pass.
 */
package org.galdedor.skyseptima.engine.tools.animator

import com.badlogic.gdx.math.Interpolation
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.pow

class TaskAnimator {

    inner class Task<T>(
        var time: Float,
        val duration: Float,
        var repeat: Float = 0f,
        val generateValue: (Float) -> T,
        val taskAtEnd: () -> Unit = {},
        val taskIteration: (T) -> Unit = {}
    ) {

        var isDead = false

        fun act(delta: Float) {
            if (isDead) {
                return
            }

            time += delta

            // The frame that reaches duration runs only the end callback, never an iteration with
            // the final value.
            if (time < duration) {
                taskIteration.invoke(generateValue(time))
            } else {
                taskAtEnd.invoke()
                // Surplus time carries into the next round, e.g. duration 1 and time 1.3 restart
                // at 0.3; an infinite repeat stays infinite after subtracting 1.
                if (repeat >= 1) {
                    time -= duration
                    repeat -= 1
                } else {
                    isDead = true
                }
            }
        }

        fun end() {
            taskAtEnd()
            isDead = true
        }
    }

    inner class TaskControl<T>(val task: Task<T>) {
        val duration get() = task.duration
        val time get() = task.time
        val value get() = task.generateValue(task.time)
        /**
         * Stays true after dismiss or complete until the next act prunes the task.
         */
        val isActive get() = tasks.contains(task)

        fun complete() {
            task.end()
        }

        fun dismiss() {
            task.isDead = true
        }

        fun repeat(count: Int? = null) {
            task.repeat = count?.toFloat() ?: Float.POSITIVE_INFINITY
        }
    }

    val tasks = mutableListOf<Task<*>>()

    fun act(delta: Float) {
        // Acting on a copy lets callbacks add tasks mid-pass; those first act on the next call.
        tasks.toList().forEach { it.act(delta) }
        tasks.removeAll { it.isDead }
    }

    fun clear() = tasks.clear()

    fun endAll() {
        tasks.removeAll {
            it.end()
            true
        }
    }

    /**
     * Time starts at period, so the first act already fires the task.
     */
    fun every(period: Float = 0f, task: () -> Unit) = Task(
        time = period,
        duration = period,
        repeat = Float.POSITIVE_INFINITY,
        generateValue = {},
        taskAtEnd = task
    ).apply {
        tasks.add(this)
    }.let {
        TaskControl(it)
    }

    fun just(delay: Float = 0f, task: () -> Unit) = Task(
        time = 0f,
        duration = delay,
        repeat = 0f,
        generateValue = {},
        taskAtEnd = task
    ).apply {
        tasks.add(this)
    }.let {
        TaskControl(it)
    }

    fun <T> mutate(
        start: T,
        end: T,
        duration: Float = 0f,
        mutator: Mutator<T>,
        interpolation: Interpolation = Interpolation.linear,
        atEnd: (T) -> Unit = {},
        atIteration: (T) -> Unit = {}
    ) = Task(
        time = 0f,
        duration = duration,
        repeat = 0f,
        generateValue = {
            mutator.mutate(start, end, interpolation.apply(min((it / duration), 1f)))
        },
        taskAtEnd = { atEnd(end) },
        taskIteration = { atIteration(it) }
    ).apply {
        tasks.add(this)
    }.let {
        TaskControl(it)
    }

    /**
     * At time 0.5 of 2, linear alpha is 0.5; the value heads back toward start, yet atEnd still
     * receives end.
     */
    fun <T> mutateWithReturn(
        start: T,
        end: T,
        duration: Float = 0f,
        mutator: Mutator<T>,
        interpolation: Interpolation = Interpolation.linear,
        atEnd: (T) -> Unit = {},
        atIteration: (T) -> Unit = {}
    ) = Task(
        time = 0f,
        duration = duration,
        repeat = 0f,
        generateValue = {
            // Progress rises to 1 at half the duration and falls back to 0 at its end
            mutator.mutate(
                start,
                end,
                interpolation.apply((1 - abs(it - duration / 2) * (duration / 2).pow(-1)).coerceIn(0f, 1f))
            )
        },
        taskAtEnd = { atEnd(end) },
        taskIteration = { atIteration(it) }
    ).apply {
        tasks.add(this)
    }.let {
        TaskControl(it)
    }
}
